/*
 * Supplies and fills SearchListFragment instances for Dagger's object graph. attach must run first
 * to resolve the data localisation, colour repository, named palette set and base-class member
 * bindings. getDependencies reports all four as member-injection needs. get and injectMembers read
 * them to set the fragment's fields before the base-class injector fills the inherited ones.
 */
package com.norsazo.newton.canvas.dialogs;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.base.BaseListFragment;
import com.norsazo.newton.base.DataLocalization;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SearchListFragment$$InjectAdapter extends Binding<SearchListFragment> implements Provider<SearchListFragment>, MembersInjector<SearchListFragment> {
  private Binding<DataLocalization> dataLocalization;
  private Binding<ColourDataRepository> colourRepo;
  private Binding<Set<String>> availablePalettes;
  private Binding<BaseListFragment> supertype;

  public SearchListFragment$$InjectAdapter() {
    // Both keys name the fragment, and false marks it as not a singleton, so each get builds a new
    // fragment.
    super("com.norsazo.newton.canvas.dialogs.SearchListFragment", "members/com.norsazo.newton.canvas.dialogs.SearchListFragment", false, com.norsazo.newton.canvas.dialogs.SearchListFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    dataLocalization = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.newton.base.DataLocalization", com.norsazo.newton.canvas.dialogs.SearchListFragment.class, getClass().getClassLoader());
    colourRepo = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", com.norsazo.newton.canvas.dialogs.SearchListFragment.class, getClass().getClassLoader());
    // The key carries the Named qualifier, so only the set bound as AvailablePalettes can satisfy
    // it, not just any plain Set of String.
    availablePalettes = (Binding<Set<String>>) linker.requestBinding("@javax.inject.Named(value=AvailablePalettes)/java.util.Set<java.lang.String>", com.norsazo.newton.canvas.dialogs.SearchListFragment.class, getClass().getClassLoader());
    supertype = (Binding<BaseListFragment>) linker.requestBinding("members/com.norsazo.newton.base.BaseListFragment", com.norsazo.newton.canvas.dialogs.SearchListFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * getBindings stays empty because the fragment is built with its no-argument constructor.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(dataLocalization);
    injectMembersBindings.add(colourRepo);
    injectMembersBindings.add(availablePalettes);
    injectMembersBindings.add(supertype);
  }

  @Override
  public com.norsazo.newton.canvas.dialogs.SearchListFragment get() {
    com.norsazo.newton.canvas.dialogs.SearchListFragment result = new com.norsazo.newton.canvas.dialogs.SearchListFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(com.norsazo.newton.canvas.dialogs.SearchListFragment object) {
    object.dataLocalization = dataLocalization.get();
    object.colourRepo = colourRepo.get();
    object.availablePalettes = availablePalettes.get();
    // The fragment's own fields are set first, then BaseListFragment's injector fills the
    // inherited ones.
    supertype.injectMembers(object);
  }

}
