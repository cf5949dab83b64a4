/*
 * Builds WebClient for the injection graph from three bindings: an Executor qualified with
 * Threading.Network, an OkHttpClient and a JsonFileAccess. attach looks each one up by key string,
 * getDependencies reports them for graph validation, and get passes their values to the
 * constructor in that order.
 */
package com.norsazo.newton.infrastructure;

import com.norsazo.base.JsonFileAccess;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class WebClient$$InjectAdapter extends Binding<WebClient> implements Provider<WebClient> {
  private Binding<Executor> executor;
  private Binding<OkHttpClient> baseClient;
  private Binding<JsonFileAccess> jsonFileAccess;

  public WebClient$$InjectAdapter() {
    // true marks the binding as singleton, matching the class's @Singleton, so one WebClient is
    // shared.
    super("com.norsazo.newton.infrastructure.WebClient", "members/com.norsazo.newton.infrastructure.WebClient", true, WebClient.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // The key prefix carries the Network qualifier; a plain Executor binding would not satisfy it.
    executor = (Binding<Executor>) linker.requestBinding("@com.norsazo.newton.base.Threading$Network()/java.util.concurrent.Executor", WebClient.class, getClass().getClassLoader());
    baseClient = (Binding<OkHttpClient>) linker.requestBinding("okhttp3.OkHttpClient", WebClient.class, getClass().getClassLoader());
    jsonFileAccess = (Binding<JsonFileAccess>) linker.requestBinding("com.norsazo.base.JsonFileAccess", WebClient.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(executor);
    getBindings.add(baseClient);
    getBindings.add(jsonFileAccess);
  }

  @Override
  public WebClient get() {
    WebClient result = new WebClient(executor.get(), baseClient.get(), jsonFileAccess.get());
    return result;
  }

}
