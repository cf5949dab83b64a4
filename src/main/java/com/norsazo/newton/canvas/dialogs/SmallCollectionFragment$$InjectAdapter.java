/*
 * Supplies SmallCollectionFragment to Dagger. attach resolves bindings for the three injected
 * fields and for BaseFragment's members, and getDependencies reports all four as members
 * dependencies. get creates a fragment with its no-argument constructor and then injectMembers
 * fills it. attach has to run first, because every binding field is null until then.
 */
package com.norsazo.newton.canvas.dialogs;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.colour.collection.CollectionsRepository;
import com.norsazo.newton.base.BaseFragment;
import com.norsazo.newton.base.DataLocalization;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that creates SmallCollectionFragment instances and injects their members.
 */
public final class SmallCollectionFragment$$InjectAdapter extends Binding<SmallCollectionFragment> implements Provider<SmallCollectionFragment>, MembersInjector<SmallCollectionFragment> {
    private Binding<CollectionsRepository> collectionsRepo;
    private Binding<ColourDataRepository> colourRepo;
    private Binding<DataLocalization> dataLocalization;
    private Binding<BaseFragment> supertype;

    public SmallCollectionFragment$$InjectAdapter() {
        // false marks the binding as not a singleton, so each get returns a new fragment.
        super("com.norsazo.newton.canvas.dialogs.SmallCollectionFragment", "members/com.norsazo.newton.canvas.dialogs.SmallCollectionFragment", false, SmallCollectionFragment.class);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
        collectionsRepo = (Binding<CollectionsRepository>) linker.requestBinding("com.norsazo.colour.collection.CollectionsRepository", SmallCollectionFragment.class, getClass().getClassLoader());
        colourRepo = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", SmallCollectionFragment.class, getClass().getClassLoader());
        dataLocalization = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.newton.base.DataLocalization", SmallCollectionFragment.class, getClass().getClassLoader());
        // Requested by the members/ key, so this binding only injects BaseFragment's fields into
        // an existing object and never constructs one.
        supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.norsazo.newton.base.BaseFragment", SmallCollectionFragment.class, getClass().getClassLoader(), false, true);
    }

    /**
     * getBindings stays empty because construction needs no injected arguments.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(collectionsRepo);
        injectMembersBindings.add(colourRepo);
        injectMembersBindings.add(dataLocalization);
        injectMembersBindings.add(supertype);
    }

    @Override public SmallCollectionFragment get() {
        SmallCollectionFragment result = new SmallCollectionFragment();
        injectMembers(result);
        return result;
    }

    @Override public void injectMembers(SmallCollectionFragment object) {
        // The three fields declared on SmallCollectionFragment are set first, and the inherited
        // ones follow through the supertype binding.
        object.collectionsRepo = collectionsRepo.get();
        object.colourRepo = colourRepo.get();
        object.dataLocalization = dataLocalization.get();
        supertype.injectMembers(object);
    }

}
