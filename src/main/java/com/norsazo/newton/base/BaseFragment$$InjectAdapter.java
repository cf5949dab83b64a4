package com.norsazo.newton.base;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding} that injects the members of
 * {@code com.norsazo.newton.base.BaseFragment}.
 */
public final class BaseFragment$$InjectAdapter extends Binding<BaseFragment> implements MembersInjector<BaseFragment> {
  private Binding<Analytics> analytics;

  /**
   * Creates a members binding for {@code com.norsazo.newton.base.BaseFragment}.
   */
  public BaseFragment$$InjectAdapter() {
      // The provide key is null because the binding only injects members into existing fragments.
      super(null, "members/com.norsazo.newton.base.BaseFragment", false, BaseFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
          analytics = (Binding<Analytics>) linker.requestBinding("com.norsazo.newton.base.Analytics", BaseFragment.class, getClass().getClassLoader());
  }

  /**
   * Used internally to collect the set of dependencies of all bindings.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Field dependency, so it goes in the members set.
    injectMembersBindings.add(analytics);
  }

  @Override public void injectMembers(BaseFragment object) {
    // This depends on the field staying package-private or wider.
    object.analytics = analytics.get();
  }

}
