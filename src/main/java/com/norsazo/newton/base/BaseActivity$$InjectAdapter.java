package com.norsazo.newton.base;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding} that injects the members of
 * {@code com.norsazo.newton.base.BaseActivity}.
 */
public final class BaseActivity$$InjectAdapter extends Binding<BaseActivity> implements MembersInjector<BaseActivity> {
  private Binding<Analytics> analytics;

  /**
   * Creates a members binding for {@code com.norsazo.newton.base.BaseActivity}.
   */
  public BaseActivity$$InjectAdapter() {
      // The provide key is null because this binding only injects members. It never constructs the
      // abstract activity.
      super(null, "members/com.norsazo.newton.base.BaseActivity", false, BaseActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
          analytics = (Binding<Analytics>) linker.requestBinding("com.norsazo.newton.base.Analytics", BaseActivity.class, getClass().getClassLoader());
  }

  /**
   * Used internally to collect the set of dependencies of all bindings.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Analytics is a field dependency, so it belongs in the members set.
    injectMembersBindings.add(analytics);
  }

  @Override public void injectMembers(BaseActivity object) {
    // Writes the package-private field directly, so the field must stay non-private.
    object.analytics = analytics.get();
  }

}
