/*
 * Builds and member-injects MediaBrowserActivity for Dagger's runtime linker. attach resolves a
 * binding for NewsRepository and a members-only binding for BaseActivity. getDependencies reports
 * both as member-injection dependencies. get constructs the activity and injects it, and
 * injectMembers fills newsRepo before delegating to the superclass binding. attach must run before
 * get or injectMembers, because both binding fields stay null until then.
 */
package com.norsazo.newton.media;

import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.media.news.NewsRepository;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Dagger injection adapter for activities.
 */
public final class MediaBrowserActivity$$InjectAdapter extends Binding<MediaBrowserActivity>
        implements Provider<MediaBrowserActivity>, MembersInjector<MediaBrowserActivity> {

    private Binding<NewsRepository> newsRepo;
    private Binding<BaseActivity> supertype;

    public MediaBrowserActivity$$InjectAdapter() {
        // The provide key is the class name and the members key adds the "members/" prefix; the
        // false argument marks the binding as not a singleton.
        super(
                "com.norsazo.newton.media.MediaBrowserActivity",
                "members/com.norsazo.newton.media.MediaBrowserActivity",
                false,
                MediaBrowserActivity.class
        );
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(final Linker linker) {
        newsRepo = (Binding<NewsRepository>) linker.requestBinding(
                "com.norsazo.newton.media.news.NewsRepository",
                MediaBrowserActivity.class,
                getClass().getClassLoader());
        // The supertype is requested by its members key, so only BaseActivity's injected fields
        // are filled and no BaseActivity instance is constructed.
        supertype = (Binding<BaseActivity>) linker.requestBinding(
                "members/com.norsazo.newton.base.BaseActivity",
                MediaBrowserActivity.class,
                getClass().getClassLoader(),
                false,
                true
        );
    }

    @Override
    public void getDependencies(
            final Set<Binding<?>> getBindings,
            final Set<Binding<?>> injectMembersBindings
    ) {
        injectMembersBindings.add(newsRepo);
        injectMembersBindings.add(supertype);
    }

    @Override
    public MediaBrowserActivity get() {
        MediaBrowserActivity result = new MediaBrowserActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(final MediaBrowserActivity object) {
        object.newsRepo = newsRepo.get();
        // The subclass field is set first, then the superclass binding injects the fields it
        // declares on the same object.
        supertype.injectMembers(object);
    }

}
