/*
 * Supplies Dagger with a SocialEngagement built from injected Resources and Analytics. attach()
 * looks up both bindings by type key, getDependencies() reports them as constructor needs, and
 * get() makes a new instance from their current values.
 */
package com.norsazo.newton.rate;

import com.norsazo.newton.base.Analytics;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * This code is generated using dagger-compiler. Do not modify!
 */
public final class SocialEngagement$$InjectAdapter extends Binding<SocialEngagement> implements Provider<SocialEngagement> {
  private Binding<android.content.res.Resources> resources;
  private Binding<Analytics> analytics;

  public SocialEngagement$$InjectAdapter() {
    // The singleton flag is false, so each get() builds a new object.
    super("com.norsazo.newton.rate.SocialEngagement", "members/com.norsazo.newton.rate.SocialEngagement", false, com.norsazo.newton.rate.SocialEngagement.class);
  }

  @Override
  public void attach(Linker linker) {
    resources = (Binding<android.content.res.Resources>) linker.requestBinding("android.content.res.Resources", com.norsazo.newton.rate.SocialEngagement.class, getClass().getClassLoader());
    analytics = (Binding<Analytics>) linker.requestBinding("com.norsazo.newton.base.Analytics", com.norsazo.newton.rate.SocialEngagement.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(resources);
    getBindings.add(analytics);
  }

  @Override
  public com.norsazo.newton.rate.SocialEngagement get() {
    // The arguments follow the constructor's order, resources first and then analytics.
    com.norsazo.newton.rate.SocialEngagement result = new com.norsazo.newton.rate.SocialEngagement(resources.get(), analytics.get());
    return result;
  }
}
