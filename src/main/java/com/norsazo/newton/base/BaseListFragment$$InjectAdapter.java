package com.norsazo.newton.base;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding} that injects the members of
 * {@code com.norsazo.newton.base.BaseListFragment}.
 */
public final class BaseListFragment$$InjectAdapter extends Binding<BaseListFragment> implements MembersInjector<BaseListFragment> {
  private Binding<Analytics> analytics;

  /**
   * Creates a members binding for {@code com.norsazo.newton.base.BaseListFragment}.
   */
  public BaseListFragment$$InjectAdapter() {
      // The provide key is null because this binding only injects and never constructs the
      // fragment.
      super(null, "members/com.norsazo.newton.base.BaseListFragment", false, BaseListFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
          analytics = (Binding<Analytics>) linker.requestBinding("com.norsazo.newton.base.Analytics", BaseListFragment.class, getClass().getClassLoader());
  }

  /**
   * Used internally to collect the set of dependencies of all bindings.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Analytics is a field dependency, so it goes in the members set.
    injectMembersBindings.add(analytics);
  }

  @Override public void injectMembers(BaseListFragment object) {
    // The field must not be private for this assignment to work.
    object.analytics = analytics.get();
  }

}
