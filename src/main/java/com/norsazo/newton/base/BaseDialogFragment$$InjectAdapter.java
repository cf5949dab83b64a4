package com.norsazo.newton.base;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding} that injects the members of
 * {@code com.norsazo.newton.base.BaseDialogFragment}.
 */
public final class BaseDialogFragment$$InjectAdapter extends Binding<BaseDialogFragment> implements MembersInjector<BaseDialogFragment> {
  private Binding<Analytics> analytics;

  /**
   * Creates a members binding for {@code com.norsazo.newton.base.BaseDialogFragment}.
   */
  public BaseDialogFragment$$InjectAdapter() {
      // The provide key is null, so this binding only injects and never creates the fragment.
      super(null, "members/com.norsazo.newton.base.BaseDialogFragment", false, BaseDialogFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
          analytics = (Binding<Analytics>) linker.requestBinding("com.norsazo.newton.base.Analytics", BaseDialogFragment.class, getClass().getClassLoader());
  }

  /**
   * Used internally to collect the set of dependencies of all bindings.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Analytics is a field dependency, so it is registered as a members binding.
    injectMembersBindings.add(analytics);
  }

  @Override public void injectMembers(BaseDialogFragment object) {
    // The field must stay non-private for this direct assignment to compile.
    object.analytics = analytics.get();
  }

}
