/*
 * Links and performs member injection for ItemPropertiesToolbar. attach resolves a binding for the
 * Otto Bus and the members binding of ToolbarFragment, which getDependencies reports for member
 * injection. injectMembers sets the bus field and then lets the ToolbarFragment binding inject the
 * inherited members.
 */
package com.norsazo.newton.canvas.toolbars;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ItemPropertiesToolbar$$InjectAdapter extends Binding<ItemPropertiesToolbar> implements MembersInjector<ItemPropertiesToolbar> {
  private Binding<Bus> bus;
  private Binding<ToolbarFragment> supertype;

  public ItemPropertiesToolbar$$InjectAdapter() {
    super(null, "members/com.norsazo.newton.canvas.toolbars.ItemPropertiesToolbar", false, ItemPropertiesToolbar.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ItemPropertiesToolbar.class, getClass().getClassLoader());
    supertype = (Binding<ToolbarFragment>) linker.requestBinding("members/com.norsazo.newton.canvas.toolbars.ToolbarFragment", ItemPropertiesToolbar.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(ItemPropertiesToolbar object) {
    // The bus is assigned before the ToolbarFragment members are injected.
    object.bus = bus.get();
    supertype.injectMembers(object);
  }
}
