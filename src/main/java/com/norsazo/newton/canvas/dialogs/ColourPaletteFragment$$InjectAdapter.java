package com.norsazo.newton.canvas.dialogs;

import com.norsazo.newton.base.BaseFragment;
import com.norsazo.newton.base.DataLocalization;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Code-generated "Binding" for the dagger module.
 */
public final class ColourPaletteFragment$$InjectAdapter extends Binding<ColourPaletteFragment> implements Provider<ColourPaletteFragment>, MembersInjector<ColourPaletteFragment> {
  private Binding<DataLocalization> dataLocalisation;
  private Binding<Picasso> picasso;
  private Binding<BaseFragment> supertype;

  public ColourPaletteFragment$$InjectAdapter() {
    // Not a singleton: get() makes a new fragment each time.
    super("com.norsazo.newton.canvas.dialogs.ColourPaletteFragment", "members/com.norsazo.newton.canvas.dialogs.ColourPaletteFragment", NOT_SINGLETON, ColourPaletteFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    dataLocalisation = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.newton.base.DataLocalization", ColourPaletteFragment.class, getClass().getClassLoader());
    picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", ColourPaletteFragment.class, getClass().getClassLoader());
    // The supertype binding is requested with the members/ key so that only BaseFragment fields
    // are injected and no instance is built.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.norsazo.newton.base.BaseFragment", ColourPaletteFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to retrieve bindings/providers for this instance's
   * dependencies. These dependencies can be fulfilled either by this
   * code-generated provider, or any other JIT binding inspected by the ObjectGraph.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(dataLocalisation);
    injectMembersBindings.add(picasso);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-injected instance of {@link ColourPaletteFragment}.
   */
  @Override
  public ColourPaletteFragment get() {
    ColourPaletteFragment result = new ColourPaletteFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects dependencies into instances of {@link ColourPaletteFragment}.
   */
  @Override
  public void injectMembers(ColourPaletteFragment object) {
    object.dataLocalisation = dataLocalisation.get();
    object.picasso = picasso.get();
    // Superclass members are injected after this class's own fields.
    supertype.injectMembers(object);
  }
}
