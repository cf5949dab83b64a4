/*
 * Supplies ToolbarManager instances to Dagger's object graph: the linker calls attach to resolve
 * the Resources binding, getDependencies reports that binding, and get builds a new ToolbarManager
 * from it on every call.
 */
package com.norsazo.newton.canvas.toolbars;

import android.content.res.Resources;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ToolbarManager$$InjectAdapter extends Binding<ToolbarManager> implements Provider<ToolbarManager> {
  private Binding<Resources> resources;

  public ToolbarManager$$InjectAdapter() {
    super("com.norsazo.newton.canvas.toolbars.ToolbarManager", "members/com.norsazo.newton.canvas.toolbars.ToolbarManager", false, ToolbarManager.class);
  }

  @Override
  public void attach(Linker linker) {
    resources = (Binding<Resources>)linker.requestBinding("android.content.res.Resources", ToolbarManager.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(resources);
  }

  @Override
  public ToolbarManager get() {
    // attach must have run first; until then resources is null and this line throws a
    // NullPointerException.
    ToolbarManager result = new ToolbarManager(resources.get());
    return result;
  }

}
