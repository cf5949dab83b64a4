package com.norsazo.newton.canvas.dialogs;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.base.DataLocalization;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<MainPaletteDialog>} implementation which satisfies
 * Dagger's infrastructure requirements including: 
 * <ul>
 *   <li>Constructing {@link MainPaletteDialog}.</li>
 *   <li>Injecting the annotated fields: 
 *     <ul>
 *       <li>{@link MainPaletteDialog#colourDataRepository}.</li>
 *       <li>{@link MainPaletteDialog#dataLocalization}.</li>
 *     </ul>
 *   </li>
 *   <li>Injecting the members of the {@link BaseActivity} supertype.</li>
 *   <li>Providing itself when requested.</li>
 * </ul>
 */
public final class MainPaletteDialog$$InjectAdapter extends Binding<MainPaletteDialog> implements Provider<MainPaletteDialog>, MembersInjector<MainPaletteDialog> {
  /**
   * Bindings for the two injected fields and for the BaseActivity members, resolved in attach.
   */
  private Binding<ColourDataRepository> colourDataRepository;
  private Binding<DataLocalization> dataLocalization;
  private Binding<BaseActivity> supertype;

  public MainPaletteDialog$$InjectAdapter() {
    // Registers both the provide key and the members key ("members/" prefix) for the class; false
    // marks it as not a singleton.
    super("com.norsazo.newton.canvas.dialogs.MainPaletteDialog", "members/com.norsazo.newton.canvas.dialogs.MainPaletteDialog", false, com.norsazo.newton.canvas.dialogs.MainPaletteDialog.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    colourDataRepository = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", com.norsazo.newton.canvas.dialogs.MainPaletteDialog.class, getClass().getClassLoader());
    dataLocalization = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.newton.base.DataLocalization", com.norsazo.newton.canvas.dialogs.MainPaletteDialog.class, getClass().getClassLoader());
    // A members binding for the supertype, so BaseActivity's own injected fields are set through
    // its adapter.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.norsazo.newton.base.BaseActivity", com.norsazo.newton.canvas.dialogs.MainPaletteDialog.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to gather a complete list of the requested
   * bindings for field/method injections and providing.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The class is built with its no-arg constructor, so every dependency is a members-injection
    // dependency and getBindings stays empty.
    injectMembersBindings.add(colourDataRepository);
    injectMembersBindings.add(dataLocalization);
    injectMembersBindings.add(supertype);
  }

  /**
   * Used internally to provide objects on request from the graph.
   */
  @Override
  public MainPaletteDialog get() {
    // Creates a fresh instance on every call, then fills its fields.
    com.norsazo.newton.canvas.dialogs.MainPaletteDialog result = new com.norsazo.newton.canvas.dialogs.MainPaletteDialog();
    injectMembers(result);
    return result;
  }

  /**
   * Used internally to set fields on the injected object to values requested
   * from the graph.
   */
  @Override
  public void injectMembers(MainPaletteDialog object) {
    // This class's fields are set before the supertype's members are injected.
    object.colourDataRepository = colourDataRepository.get();
    object.dataLocalization = dataLocalization.get();
    supertype.injectMembers(object);
  }
}
