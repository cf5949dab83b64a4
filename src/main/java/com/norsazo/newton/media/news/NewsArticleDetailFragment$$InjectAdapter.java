/*
 * Dagger binding that creates and fills NewsArticleDetailFragment. attach resolves the repository
 * and BaseFragment member bindings by key string, and getDependencies reports them. get builds the
 * fragment with its no-arg constructor and then calls injectMembers. attach must run before get or
 * injectMembers, because both binding fields are null until then.
 */
package com.norsazo.newton.media.news;

import com.norsazo.newton.base.BaseFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Injection adapter for NewsArticleDetailFragment
 *
 */
public final class NewsArticleDetailFragment$$InjectAdapter extends Binding<NewsArticleDetailFragment>
        implements Provider<NewsArticleDetailFragment>, MembersInjector<NewsArticleDetailFragment> {

    private Binding<NewsRepository> newsRepo;
    private Binding<BaseFragment> supertype;

    public NewsArticleDetailFragment$$InjectAdapter() {
        // The first key is for providing instances and the "members/" key is for member injection;
        // false marks the binding as not singleton.
        super("com.norsazo.newton.media.news.NewsArticleDetailFragment", "members/com.norsazo.newton.media.news.NewsArticleDetailFragment", false, NewsArticleDetailFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        newsRepo = (Binding<NewsRepository>) linker.requestBinding("com.norsazo.newton.media.news.NewsRepository", NewsArticleDetailFragment.class, getClass().getClassLoader());
        // The trailing false, true mark the supertype binding as a library binding that need not
        // have injections of its own.
        supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.norsazo.newton.base.BaseFragment", NewsArticleDetailFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both bindings go only into the member-injection set, since construction takes no
        // injected arguments; getBindings is left untouched.
        injectMembersBindings.add(newsRepo);
        injectMembersBindings.add(supertype);
    }

    @Override
    public NewsArticleDetailFragment get() {
        NewsArticleDetailFragment result = new NewsArticleDetailFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(NewsArticleDetailFragment object) {
        object.newsRepo = newsRepo.get();
        // The fragment's own field is set first, then BaseFragment's injected members are filled
        // through its binding.
        supertype.injectMembers(object);
    }

}
