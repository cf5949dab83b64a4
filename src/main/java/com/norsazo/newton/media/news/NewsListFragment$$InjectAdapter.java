/*
 * Dagger binding that creates and fills NewsListFragment. attach resolves the repository, Otto
 * bus, Picasso and BaseListFragment member bindings, and getDependencies reports them for graph
 * validation. get constructs the fragment and then calls injectMembers. attach must run first,
 * since every binding field is null until it does.
 */
package com.norsazo.newton.media.news;

import com.norsazo.newton.base.BaseListFragment;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Injection adapter for NewsListFragment
 *
 */
public final class NewsListFragment$$InjectAdapter extends Binding<NewsListFragment>
    implements Provider<NewsListFragment>, MembersInjector<NewsListFragment> {

    private Binding<NewsRepository> newsRepo;
    private Binding<Bus> bus;
    private Binding<Picasso> picasso;
    private Binding<BaseListFragment> supertype;

    public NewsListFragment$$InjectAdapter() {
        // The provide key and the "members/" key mirror the class name; false makes each get()
        // return a new fragment.
        super("com.norsazo.newton.media.news.NewsListFragment", "members/com.norsazo.newton.media.news.NewsListFragment",
            false, NewsListFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        newsRepo = (Binding<NewsRepository>) linker.requestBinding("com.norsazo.newton.media.news.NewsRepository", NewsListFragment.class,
            getClass().getClassLoader());
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", NewsListFragment.class,
            getClass().getClassLoader());
        picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", NewsListFragment.class,
            getClass().getClassLoader());
        // Marked as a library binding that need not have injections, so BaseListFragment may
        // contribute nothing.
        supertype = (Binding<BaseListFragment>) linker.requestBinding("members/com.norsazo.newton.base.BaseListFragment", NewsListFragment.class,
            getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All four go into the member-injection set, because construction uses only the no-arg
        // constructor.
        injectMembersBindings.add(newsRepo);
        injectMembersBindings.add(bus);
        injectMembersBindings.add(picasso);
        injectMembersBindings.add(supertype);
    }

    @Override
    public NewsListFragment get() {
        NewsListFragment result = new NewsListFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(NewsListFragment object) {
        object.newsRepo = newsRepo.get();
        object.bus = bus.get();
        object.picasso = picasso.get();
        // The subclass fields are assigned first, then BaseListFragment's members through its own
        // binding.
        supertype.injectMembers(object);
    }

}
