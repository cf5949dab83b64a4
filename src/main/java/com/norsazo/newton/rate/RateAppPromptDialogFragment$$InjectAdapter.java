/*
 * Provides and member-injects RateAppPromptDialogFragment for Dagger. attach() looks up the
 * SocialEngagement binding and the members binding of BaseDialogFragment. getDependencies() lists
 * both as members-injection needs, since the fragment is built with its no-argument constructor.
 * injectMembers() sets this class's field first and then lets the superclass binding fill the
 * inherited fields. attach() must run before get() or injectMembers().
 */
package com.norsazo.newton.rate;

import com.norsazo.newton.base.BaseDialogFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * This code is generated using dagger-compiler. Do not modify!
 */
public final class RateAppPromptDialogFragment$$InjectAdapter extends Binding<RateAppPromptDialogFragment> implements Provider<RateAppPromptDialogFragment>, MembersInjector<RateAppPromptDialogFragment> {
  private Binding<SocialEngagement> socialEngagement;
  private Binding<BaseDialogFragment> supertype;

  public RateAppPromptDialogFragment$$InjectAdapter() {
    // The singleton flag is false, so each get() call creates a new fragment.
    super("com.norsazo.newton.rate.RateAppPromptDialogFragment", "members/com.norsazo.newton.rate.RateAppPromptDialogFragment", false, com.norsazo.newton.rate.RateAppPromptDialogFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    socialEngagement = (Binding<SocialEngagement>) linker.requestBinding("com.norsazo.newton.rate.SocialEngagement", com.norsazo.newton.rate.RateAppPromptDialogFragment.class, getClass().getClassLoader());
    // This asks for the members binding of BaseDialogFragment, not a provider, so only the fields
    // declared in the superclass get filled.
    supertype = (Binding<BaseDialogFragment>) linker.requestBinding("members/com.norsazo.newton.base.BaseDialogFragment", com.norsazo.newton.rate.RateAppPromptDialogFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both go into injectMembersBindings because the values are assigned to fields after
    // construction, not passed to a constructor.
    injectMembersBindings.add(socialEngagement);
    injectMembersBindings.add(supertype);
  }

  @Override
  public com.norsazo.newton.rate.RateAppPromptDialogFragment get() {
    // The fragment is built with its no-argument constructor, so every dependency arrives through
    // injectMembers.
    com.norsazo.newton.rate.RateAppPromptDialogFragment result = new com.norsazo.newton.rate.RateAppPromptDialogFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(com.norsazo.newton.rate.RateAppPromptDialogFragment object) {
    // The package-private @Inject field is assigned directly, which is why this class sits in the
    // same package.
    object.socialEngagement = socialEngagement.get();
    supertype.injectMembers(object);
  }
}
