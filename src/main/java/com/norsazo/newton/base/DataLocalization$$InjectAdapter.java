package com.norsazo.newton.base;

import android.content.res.Resources;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding} of {@code com.norsazo.newton.base.DataLocalization} that
 * injects its dependencies.
 */
public final class DataLocalization$$InjectAdapter extends Binding<DataLocalization>
    implements Provider<DataLocalization> {
  private Binding<Resources> resources;

  /**
   * Creates a binding to {@code com.norsazo.newton.base.DataLocalization}.
   */
  public DataLocalization$$InjectAdapter() {
    // The argument true marks the binding as a singleton, which matches @Singleton on the class,
    // so the locale cache is shared app-wide.
    super("com.norsazo.newton.base.DataLocalization", "members/com.norsazo.newton.base.DataLocalization", true,
        DataLocalization.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // The Resources binding decides which configuration the locale check reads.
    resources =
        (Binding<Resources>) linker.requestBinding("android.content.res.Resources", DataLocalization.class, getClass()
            .getClassLoader());
  }

  /**
   * Used internally to collect the set of dependencies of all bindings.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Resources is a constructor dependency, so it goes in the get-bindings set.
    getBindings.add(resources);
  }

  /**
   * Returns the fully injected instance.
   */
  @Override
  public DataLocalization get() {
    // The linker's singleton wrapper holds the instance, so this runs once per graph.
    DataLocalization result = new DataLocalization(resources.get());
    return result;
  }

}
