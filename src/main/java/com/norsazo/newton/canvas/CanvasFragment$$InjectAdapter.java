/*
 * Provides and fills in CanvasFragment instances through Dagger's runtime binding API. The linker
 * first calls attach() to resolve a binding for each of the five injected fields and for
 * BaseFragment's members. getDependencies() then reports all six as members-injection
 * dependencies. After that, get() and injectMembers() read values from those bindings. Both
 * therefore depend on attach() having run, since the binding fields start out null.
 */
package com.norsazo.newton.canvas;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.base.BaseFragment;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.canvas.model.CanvasImageRepository;
import com.norsazo.newton.canvas.model.FontRepository;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CanvasFragment$$InjectAdapter extends Binding<CanvasFragment> implements Provider<CanvasFragment>, MembersInjector<CanvasFragment> {
  private Binding<Bus> bus;
  private Binding<DataLocalization> dataLocalization;
  private Binding<ColourDataRepository> colourDataRepository;
  private Binding<CanvasImageRepository> photoRepository;
  private Binding<FontRepository> fontRepository;
  private Binding<BaseFragment> supertype;

  public CanvasFragment$$InjectAdapter() {
    // The first key provides instances, and the "members/" key injects fields into an existing
    // instance. The false marks the binding as not a singleton, so get() builds a new fragment
    // each time.
    super("com.norsazo.newton.canvas.CanvasFragment", "members/com.norsazo.newton.canvas.CanvasFragment", false, CanvasFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus", CanvasFragment.class, getClass().getClassLoader());
    dataLocalization = (Binding<DataLocalization>)linker.requestBinding("com.norsazo.newton.base.DataLocalization", CanvasFragment.class, getClass().getClassLoader());
    colourDataRepository = (Binding<ColourDataRepository>)linker.requestBinding("com.norsazo.colour.ColourDataRepository", CanvasFragment.class, getClass().getClassLoader());
    photoRepository = (Binding<CanvasImageRepository>)linker.requestBinding("com.norsazo.newton.canvas.model.CanvasImageRepository", CanvasFragment.class, getClass().getClassLoader());
    fontRepository = (Binding<FontRepository>)linker.requestBinding("com.norsazo.newton.canvas.model.FontRepository", CanvasFragment.class, getClass().getClassLoader());
    // This uses the members-injection key for BaseFragment, so supertype fills the inherited
    // fields rather than providing a BaseFragment.
    supertype = (Binding<BaseFragment>)linker.requestBinding("members/com.norsazo.newton.base.BaseFragment", CanvasFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All six bindings go into the members-injection set and none into getBindings, because this
    // adapter only ever assigns fields.
    injectMembersBindings.add(bus);
    injectMembersBindings.add(dataLocalization);
    injectMembersBindings.add(colourDataRepository);
    injectMembersBindings.add(photoRepository);
    injectMembersBindings.add(fontRepository);
    injectMembersBindings.add(supertype);
  }

  @Override
  public CanvasFragment get() {
    CanvasFragment result = new CanvasFragment();
    // The fragment is built with its no-argument constructor, and every field is then set through
    // the same path used for an existing instance.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CanvasFragment object) {
    object.bus = bus.get();
    object.dataLocalization = dataLocalization.get();
    object.colourDataRepository = colourDataRepository.get();
    object.photoRepository = photoRepository.get();
    object.fontRepository = fontRepository.get();
    // The subclass fields are assigned first, and the inherited ones are then filled by
    // BaseFragment's own members injector.
    supertype.injectMembers(object);
  }

}
