/*
 * Supplies UsageStatsPermissionRequest instances to the injection graph: attach resolves the
 * SharedPreferences binding, getDependencies reports it, and get builds a new instance from it.
 * attach must run before get, because defaultPrefs stays null until then.
 */
package com.norsazo.newton.infrastructure;

import android.content.SharedPreferences;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class UsageStatsPermissionRequest$$InjectAdapter extends Binding<UsageStatsPermissionRequest> implements Provider<UsageStatsPermissionRequest> {
  private Binding<SharedPreferences> defaultPrefs;

  public UsageStatsPermissionRequest$$InjectAdapter() {
    // Registers the provide and members keys; false marks the binding as not singleton, so each
    // get call constructs a fresh object.
    super("com.norsazo.newton.infrastructure.UsageStatsPermissionRequest", "members/com.norsazo.newton.infrastructure.UsageStatsPermissionRequest", false, UsageStatsPermissionRequest.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    defaultPrefs = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", UsageStatsPermissionRequest.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(defaultPrefs);
  }

  @Override
  public UsageStatsPermissionRequest get() {
    UsageStatsPermissionRequest result = new UsageStatsPermissionRequest(defaultPrefs.get());
    return result;
  }

}
