/*
 * Dagger binding that creates CollectionsRepository from a JsonFileAccess and the String named
 * Country. attach looks both bindings up by key, getDependencies reports them so the linker can
 * check they resolve, and get() builds the repository; attach must run before get().
 */
package com.norsazo.colour.collection;

import com.norsazo.base.JsonFileAccess;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger singleton binding for CollectionsRepository. The country binding is handed over as the
 * Provider itself, so the country is read again on each get().
 */
public final class CollectionsRepository$$InjectAdapter extends Binding<CollectionsRepository> implements Provider<CollectionsRepository> {
  private Binding<JsonFileAccess> json;
  private Binding<String> country;

  public CollectionsRepository$$InjectAdapter() {
    // The keys are the class name for get() and the "members/" form for member injection.
    super("com.norsazo.colour.collection.CollectionsRepository", "members/com.norsazo.colour.collection.CollectionsRepository", true, CollectionsRepository.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    json = (Binding<JsonFileAccess>) linker.requestBinding("com.norsazo.base.JsonFileAccess", CollectionsRepository.class, getClass().getClassLoader());
    // The key spells out the qualifier in full, so it matches only a String bound under
    // @Named("Country").
    country = (Binding<String>) linker.requestBinding("@javax.inject.Named(value=Country)/java.lang.String", CollectionsRepository.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(json);
    getBindings.add(country);
  }

  @Override
  public CollectionsRepository get() {
    return new CollectionsRepository(json.get(), country);
  }

}
