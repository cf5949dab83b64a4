package com.norsazo.newton.base;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding} that injects the members of
 * {@code com.norsazo.newton.base.BaseListActivity}.
 */
public final class BaseListActivity$$InjectAdapter extends Binding<BaseListActivity> implements MembersInjector<BaseListActivity> {
  private Binding<Analytics> analytics;

  /**
   * Creates a members binding for {@code com.norsazo.newton.base.BaseListActivity}.
   */
  public BaseListActivity$$InjectAdapter() {
      // The provide key is null because the binding injects members only and never builds the
      // activity.
      super(null, "members/com.norsazo.newton.base.BaseListActivity", false, BaseListActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
          analytics = (Binding<Analytics>) linker.requestBinding("com.norsazo.newton.base.Analytics", BaseListActivity.class, getClass().getClassLoader());
  }

  /**
   * Used internally to collect the set of dependencies of all bindings.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Analytics is injected into a field, so it is listed as a members binding.
    injectMembersBindings.add(analytics);
  }

  @Override public void injectMembers(BaseListActivity object) {
    // This direct write requires the field to remain non-private.
    object.analytics = analytics.get();
  }

}
