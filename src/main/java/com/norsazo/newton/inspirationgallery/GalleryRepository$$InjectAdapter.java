/*
 * Wires GalleryRepository into the injection graph from the main-thread Executor, the WebClient
 * and the gallery feed URL. attach must run first to resolve the three bindings by key;
 * getDependencies lists them, and get creates the repository from their current values.
 */
package com.norsazo.newton.inspirationgallery;

import com.norsazo.newton.infrastructure.WebClient;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.net.URL;
import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class GalleryRepository$$InjectAdapter extends Binding<GalleryRepository> implements Provider<GalleryRepository> {
  private Binding<Executor> mainThreadExecutor;
  private Binding<WebClient> webClient;
  private Binding<URL> galleryUrl;

  public GalleryRepository$$InjectAdapter() {
    // true marks the binding as singleton, so every injection point receives the same repository
    // and shares its cached images.
    super("com.norsazo.newton.inspirationgallery.GalleryRepository", "members/com.norsazo.newton.inspirationgallery.GalleryRepository", true, GalleryRepository.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    mainThreadExecutor = (Binding<Executor>) linker.requestBinding("@com.norsazo.newton.base.Threading$MainThread()/java.util.concurrent.Executor", GalleryRepository.class, getClass().getClassLoader());
    webClient = (Binding<WebClient>) linker.requestBinding("com.norsazo.newton.infrastructure.WebClient", GalleryRepository.class, getClass().getClassLoader());
    // Matches @Named("InspirationGalleryFeedURL") on the constructor; the Named value in this key
    // and in the annotation must agree, or the lookup fails.
    galleryUrl = (Binding<URL>) linker.requestBinding("@javax.inject.Named(value=InspirationGalleryFeedURL)/java.net.URL", GalleryRepository.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(mainThreadExecutor);
    getBindings.add(webClient);
    getBindings.add(galleryUrl);
  }

  @Override
  public GalleryRepository get() {
    GalleryRepository result = new GalleryRepository(mainThreadExecutor.get(), webClient.get(), galleryUrl.get());
    return result;
  }

}
