package com.norsazo.newton.canvas;

import android.content.res.Resources;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.canvas.model.CanvasRepository;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.io.File;
import java.util.Set;

import javax.inject.Provider;

/**
 * A per-type factory used by Dagger during injection. This type is not necessary for correct dependency
 * injection, however it offers a performance improvement by capturing the binding before it is needed
 * by the application. These type adapters are sometimes invaluable when dealing with depedency cycles; 
 * they can be strategically used to break loops.
 */
public final class DigitalPalettePlugin$$InjectAdapter extends Binding<DigitalPalettePlugin> implements Provider<DigitalPalettePlugin> {
  private Binding<Resources> res;
  private Binding<DataLocalization> dataLocalization;
  private Binding<File> cacheDir;
  private Binding<ColourDataRepository> colourDataRepository;
  private Binding<CanvasRepository> canvasRepo;

  public DigitalPalettePlugin$$InjectAdapter() {
    // The first key is the provides key, the second the members-injection key; false means the
    // binding is not a singleton.
    super("com.norsazo.newton.canvas.DigitalPalettePlugin", "members/com.norsazo.newton.canvas.DigitalPalettePlugin", false, DigitalPalettePlugin.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Every key must match how the dependency is bound in the module, or linking fails at run
    // time.
    res = (Binding<Resources>) linker.requestBinding("android.content.res.Resources", DigitalPalettePlugin.class, getClass().getClassLoader());
    dataLocalization = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.newton.base.DataLocalization", DigitalPalettePlugin.class, getClass().getClassLoader());
    // The qualifier is part of the key, so only the File bound with External is supplied as
    // cacheDir.
    cacheDir = (Binding<File>) linker.requestBinding("@com.norsazo.newton.infrastructure.InfrastructureModule$External()/java.io.File", DigitalPalettePlugin.class, getClass().getClassLoader());
    colourDataRepository = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", DigitalPalettePlugin.class, getClass().getClassLoader());
    canvasRepo = (Binding<CanvasRepository>) linker.requestBinding("com.norsazo.newton.canvas.model.CanvasRepository", DigitalPalettePlugin.class, getClass().getClassLoader());
  }

  /**
   * Used internally gather a complete list of the transitive dependencies
   * of this type's {@link #get() provided value}. This method is only
   * invoked on bindings that are {@link Linker#requestBinding(String, Object) requested}.
   * Bindings that are {@link #attach(Linker) attached} are guaranteed to have
   * their complete dependency graph included, whether or not it is returned.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five are constructor dependencies, so all go into getBindings and none into
    // injectMembersBindings.
    getBindings.add(res);
    getBindings.add(dataLocalization);
    getBindings.add(cacheDir);
    getBindings.add(colourDataRepository);
    getBindings.add(canvasRepo);
  }

  @Override
  public DigitalPalettePlugin get() {
    // Arguments follow the constructor's parameter order; each get is called again on every get of
    // this adapter.
    DigitalPalettePlugin result = new DigitalPalettePlugin(res.get(), dataLocalization.get(), cacheDir.get(), colourDataRepository.get(), canvasRepo.get());
    return result;
  }

}
