/*
 * Dagger binding that builds NetworkReceiver from the plain Bus binding, and attach must run
 * before get. attach resolves that binding, getDependencies reports it as the only constructor
 * dependency, and get passes its instance to the constructor. No members are injected.
 */
package com.norsazo.newton.infrastructure;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class NetworkReceiver$$InjectAdapter extends Binding<NetworkReceiver> implements Provider<NetworkReceiver> {
  private Binding<Bus> bus;

  public NetworkReceiver$$InjectAdapter() {
    super("com.norsazo.newton.infrastructure.NetworkReceiver", "members/com.norsazo.newton.infrastructure.NetworkReceiver", true, NetworkReceiver.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", NetworkReceiver.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(bus);
  }

  @Override
  public NetworkReceiver get() {
    NetworkReceiver result = new NetworkReceiver(bus.get());
    return result;
  }

}
