/*
 * Builds a NewtonApplication and fills its four injected fields from the object graph. attach
 * looks up one binding per dependency from the Linker, and getDependencies reports them to the
 * graph. get constructs an instance and passes it to injectMembers, which assigns each field from
 * its binding. attach must run before get or injectMembers, because until then the binding fields
 * are null.
 */
package com.norsazo.newton;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.base.UndoManager;
import com.norsazo.newton.infrastructure.NetworkReceiver;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code com.norsazo.newton.NewtonApplication}
 */
public final class NewtonApplication$$InjectAdapter extends Binding<NewtonApplication> implements Provider<NewtonApplication>, MembersInjector<NewtonApplication> {
  private Binding<NetworkReceiver> networkReceiver;
  private Binding<Bus> bus;
  private Binding<ColourDataRepository> colourDataRepository;
  private Binding<UndoManager> undoManager;

  public NewtonApplication$$InjectAdapter() {
    // The first key serves requests for a provided instance and the second serves members
    // injection. The singleton flag is false and NewtonApplication.class is given as the requirer.
    super("com.norsazo.newton.NewtonApplication", "members/com.norsazo.newton.NewtonApplication", false, NewtonApplication.class);
  }

  /**
   * Used internally to link bindings/provides together.
   */
  @Override
  public void attach(Linker linker) {
    // Each dependency is requested by its fully qualified type name, with NewtonApplication as the
    // requirer. The class loader of this adapter is used to resolve it.
    networkReceiver = (Binding<NetworkReceiver>) linker.requestBinding("com.norsazo.newton.infrastructure.NetworkReceiver", NewtonApplication.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", NewtonApplication.class, getClass().getClassLoader());
    colourDataRepository = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", NewtonApplication.class, getClass().getClassLoader());
    undoManager = (Binding<UndoManager>) linker.requestBinding("com.norsazo.newton.base.UndoManager", NewtonApplication.class, getClass().getClassLoader());
  }

  /**
   * Used internally sub-graph the object graph needed to inject a given type.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four go into injectMembersBindings and none into getBindings. The no-argument
    // constructor needs nothing, so every dependency arrives through field injection.
    injectMembersBindings.add(networkReceiver);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(colourDataRepository);
    injectMembersBindings.add(undoManager);
  }

  @Override
  public NewtonApplication get() {
    // The instance is built with its plain constructor, and its fields are filled before it is
    // returned.
    com.norsazo.newton.NewtonApplication result = new com.norsazo.newton.NewtonApplication();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(com.norsazo.newton.NewtonApplication object) {
    // The fields are assigned directly, which works because they are package-visible in the same
    // package. Assigning to a private field would not compile.
    object.networkReceiver = networkReceiver.get();
    object.bus = bus.get();
    object.colourDataRepository = colourDataRepository.get();
    object.undoManager = undoManager.get();
  }

}
