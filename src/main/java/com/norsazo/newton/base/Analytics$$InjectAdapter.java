package com.norsazo.newton.base;

import android.content.SharedPreferences;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding} of {@code com.norsazo.newton.base.Analytics} that
 * injects its dependencies.
 */
public final class Analytics$$InjectAdapter extends Binding<Analytics> implements Provider<Analytics> {
  private Binding<GoogleAnalytics> googleAnalytics;
  private Binding<Tracker> tracker;
  private Binding<String> usageStatsKey;
  private Binding<SharedPreferences> prefs;

  /**
   * Creates a binding to {@code com.norsazo.newton.base.Analytics}.
   */
  public Analytics$$InjectAdapter() {
      // The last-but-one argument is false, so this binding is not a singleton, and each get()
      // builds a new Analytics.
      super("com.norsazo.newton.base.Analytics", "members/com.norsazo.newton.base.Analytics", false, Analytics.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
          googleAnalytics = (Binding<GoogleAnalytics>) linker.requestBinding("com.google.android.gms.analytics.GoogleAnalytics", Analytics.class, getClass().getClassLoader());
          tracker = (Binding<Tracker>) linker.requestBinding("com.google.android.gms.analytics.Tracker", Analytics.class, getClass().getClassLoader());
          // Requested under the bare String key, so whatever String the graph provides becomes the
          // usage-stats preference key.
          usageStatsKey = (Binding<String>) linker.requestBinding("java.lang.String", Analytics.class, getClass().getClassLoader());
          prefs = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", Analytics.class, getClass().getClassLoader());
  }

  /**
   * Used internally to collect the set of dependencies of all bindings.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four are constructor dependencies, so they go in the get-bindings set and not the
    // members set.
    getBindings.add(googleAnalytics);
    getBindings.add(tracker);
    getBindings.add(usageStatsKey);
    getBindings.add(prefs);
  }

  /**
   * Returns the fully injected instance.
   */
  @Override public Analytics get() {
    // Argument order must match the constructor: googleAnalytics, tracker, key, prefs.
    Analytics result = new Analytics(googleAnalytics.get(), tracker.get(), usageStatsKey.get(), prefs.get());
    return result;
  }

}
