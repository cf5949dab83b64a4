/*
 * Dagger adapter that builds a new CanvasSharingService from six other bindings. The linker calls
 * attach first, which looks up each dependency by its key string and stores it in a field.
 * getDependencies then reports those six bindings to the graph, and get reads each one's current
 * value and passes it to the service's constructor. The fields stay null until attach has run, so
 * get depends on that order.
 */
package com.norsazo.newton.canvas;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that constructs {@link CanvasSharingService} through its injectable constructor.
 */
public final class CanvasSharingService$$InjectAdapter extends Binding<CanvasSharingService> implements Provider<CanvasSharingService> {
  /**
   * The key for this binding carries the InfrastructureModule$External qualifier, matching the
   * annotated constructor parameter, so it resolves to a different File than an unqualified one
   * would.
   */
  private Binding<java.io.File> cacheDir;
  private Binding<com.norsazo.newton.base.DataLocalization> dataLocalization;
  private Binding<com.norsazo.colour.ColourDataRepository> colourDataRepository;
  private Binding<com.norsazo.newton.canvas.model.CanvasImageRepository> photoRepository;
  private Binding<com.norsazo.newton.canvas.model.FontRepository> fontRepository;
  private Binding<com.norsazo.newton.base.Analytics> analytics;

  public CanvasSharingService$$InjectAdapter() {
    // The arguments are the provide key, the members key, a false singleton flag and the class
    // that requires the binding.
    super("com.norsazo.newton.canvas.CanvasSharingService", "members/com.norsazo.newton.canvas.CanvasSharingService", false, CanvasSharingService.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    cacheDir = (Binding<java.io.File>) linker.requestBinding("@com.norsazo.newton.infrastructure.InfrastructureModule$External()/java.io.File", CanvasSharingService.class, getClass().getClassLoader());
    dataLocalization = (Binding<com.norsazo.newton.base.DataLocalization>) linker.requestBinding("com.norsazo.newton.base.DataLocalization", CanvasSharingService.class, getClass().getClassLoader());
    colourDataRepository = (Binding<com.norsazo.colour.ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", CanvasSharingService.class, getClass().getClassLoader());
    photoRepository = (Binding<com.norsazo.newton.canvas.model.CanvasImageRepository>) linker.requestBinding("com.norsazo.newton.canvas.model.CanvasImageRepository", CanvasSharingService.class, getClass().getClassLoader());
    fontRepository = (Binding<com.norsazo.newton.canvas.model.FontRepository>) linker.requestBinding("com.norsazo.newton.canvas.model.FontRepository", CanvasSharingService.class, getClass().getClassLoader());
    analytics = (Binding<com.norsazo.newton.base.Analytics>) linker.requestBinding("com.norsazo.newton.base.Analytics", CanvasSharingService.class, getClass().getClassLoader());
  }

  /**
   * Used internally to get dependencies of this object.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only constructor dependencies are listed; injectMembersBindings is left empty because the
    // service has no injected fields or methods.
    getBindings.add(cacheDir);
    getBindings.add(dataLocalization);
    getBindings.add(colourDataRepository);
    getBindings.add(photoRepository);
    getBindings.add(fontRepository);
    getBindings.add(analytics);
  }

  /**
   * Returns the new instance.
   */
  @Override
  public CanvasSharingService get() {
    // The arguments must stay in the constructor's parameter order, because several of them could
    // not be told apart by type alone.
    CanvasSharingService result = new CanvasSharingService(cacheDir.get(), dataLocalization.get(), colourDataRepository.get(), photoRepository.get(), fontRepository.get(), analytics.get());
    return result;
  }

}
