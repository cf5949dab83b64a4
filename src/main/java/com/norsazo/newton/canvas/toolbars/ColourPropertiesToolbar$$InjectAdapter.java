package com.norsazo.newton.canvas.toolbars;

import com.norsazo.colour.ColourDataRepository;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing a field injection.
 */
public final class ColourPropertiesToolbar$$InjectAdapter extends Binding<ColourPropertiesToolbar> implements Provider<ColourPropertiesToolbar>, MembersInjector<ColourPropertiesToolbar> {
  private Binding<ColourDataRepository> colourRepo;
  private Binding<ItemPropertiesToolbar> supertype;

  /**
   * The members key is the class name with a "members/" prefix, and false marks the binding as not
   * a singleton.
   */
  public ColourPropertiesToolbar$$InjectAdapter() {
    super("com.norsazo.newton.canvas.toolbars.ColourPropertiesToolbar", "members/com.norsazo.newton.canvas.toolbars.ColourPropertiesToolbar", false, ColourPropertiesToolbar.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    colourRepo = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", ColourPropertiesToolbar.class, getClass().getClassLoader());
    // The superclass is requested by its members key so that ItemPropertiesToolbar's own injected
    // fields are filled. The flags allow that class to have no injections of its own.
    supertype = (Binding<ItemPropertiesToolbar>) linker.requestBinding("members/com.norsazo.newton.canvas.toolbars.ItemPropertiesToolbar", ColourPropertiesToolbar.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Collects the dependencies of this binding into {@code injectMembersBindings}.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are members-injection dependencies. Construction needs nothing, because the constructor
    // takes no arguments.
    injectMembersBindings.add(colourRepo);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-injected instance of this binding.
   */
  @Override
  public ColourPropertiesToolbar get() {
    // Build with the no-argument constructor, then inject, so colourRepo is set before the
    // instance is returned.
    ColourPropertiesToolbar result = new ColourPropertiesToolbar();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * recursively injecting all of its superclasses and interfaces.
   */
  @Override
  public void injectMembers(ColourPropertiesToolbar object) {
    // This class's field is set first, then the superclass's fields.
    object.colourRepo = colourRepo.get();
    supertype.injectMembers(object);
  }

}
