/*
 * Supplies Dagger with a ready NewsRepository. attach() looks up one binding per constructor
 * argument by key, getDependencies() reports all three as construction-time needs, and get()
 * builds the repository from their current values. attach() must run before get(), because get()
 * reads the three fields that attach() fills.
 */
package com.norsazo.newton.media.news;

import com.norsazo.newton.infrastructure.WebClient;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * This code is generated using dagger-compiler. Do not modify!
 */
public final class NewsRepository$$InjectAdapter extends Binding<NewsRepository> implements Provider<NewsRepository> {
  private Binding<java.util.concurrent.Executor> mainThreadExecutor;
  private Binding<WebClient> webClient;
  private Binding<java.net.URL> newsUrl;

  public NewsRepository$$InjectAdapter() {
    // The arguments are the provide key, the members key, a singleton flag set to true to match
    // the @Singleton class, and the class that asks for the binding.
    super("com.norsazo.newton.media.news.NewsRepository", "members/com.norsazo.newton.media.news.NewsRepository", true, com.norsazo.newton.media.news.NewsRepository.class);
  }

  @Override
  public void attach(Linker linker) {
    // The key joins the qualifier annotation to the type, so only an Executor bound with
    // @Threading.MainThread will match, not any plain Executor.
    mainThreadExecutor = (Binding<java.util.concurrent.Executor>) linker.requestBinding("@com.norsazo.newton.base.Threading$MainThread()/java.util.concurrent.Executor", com.norsazo.newton.media.news.NewsRepository.class, getClass().getClassLoader());
    webClient = (Binding<WebClient>) linker.requestBinding("com.norsazo.newton.infrastructure.WebClient", com.norsazo.newton.media.news.NewsRepository.class, getClass().getClassLoader());
    // This must match the @Named("NewsFeedURL") qualifier on the constructor exactly, down to the
    // "value=" form, or linking fails.
    newsUrl = (Binding<java.net.URL>) linker.requestBinding("@javax.inject.Named(value=NewsFeedURL)/java.net.URL", com.norsazo.newton.media.news.NewsRepository.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Each of the three goes into getBindings because it is passed to the constructor; none is
    // injected into fields.
    getBindings.add(mainThreadExecutor);
    getBindings.add(webClient);
    getBindings.add(newsUrl);
  }

  @Override
  public com.norsazo.newton.media.news.NewsRepository get() {
    // Argument order follows the constructor: executor, client, then URL.
    com.norsazo.newton.media.news.NewsRepository result = new com.norsazo.newton.media.news.NewsRepository(mainThreadExecutor.get(), webClient.get(), newsUrl.get());
    return result;
  }
}
