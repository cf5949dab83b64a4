/*
 * Dagger binding for MainThreadBus, and attach must run before get. attach looks up the Executor
 * bound under the Threading.MainThread qualifier and the members binding for Bus. getDependencies
 * reports these as the constructor dependency and the member-injection dependency. get builds the
 * bus with that executor, then runs Bus's member injection on it.
 */
package com.norsazo.newton.infrastructure;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class MainThreadBus$$InjectAdapter extends Binding<MainThreadBus> implements Provider<MainThreadBus>, MembersInjector<MainThreadBus> {
  private Binding<Executor> mainThreadExecutor;
  private Binding<Bus> supertype;

  public MainThreadBus$$InjectAdapter() {
    super("com.norsazo.newton.infrastructure.MainThreadBus", "members/com.norsazo.newton.infrastructure.MainThreadBus", true, MainThreadBus.class);
  }

  @Override
  public void attach(Linker linker) {
    mainThreadExecutor = (Binding<Executor>) linker.requestBinding("@com.norsazo.newton.base.Threading$MainThread()/java.util.concurrent.Executor", MainThreadBus.class, getClass().getClassLoader());
    supertype = (Binding<Bus>) linker.requestBinding("members/com.squareup.otto.Bus", MainThreadBus.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(mainThreadExecutor);
    injectMembersBindings.add(supertype);
  }

  @Override
  public MainThreadBus get() {
    MainThreadBus result = new MainThreadBus(mainThreadExecutor.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MainThreadBus object) {
    // Only the superclass's injectable members are filled, since MainThreadBus declares none of
    // its own.
    supertype.injectMembers(object);
  }

}
