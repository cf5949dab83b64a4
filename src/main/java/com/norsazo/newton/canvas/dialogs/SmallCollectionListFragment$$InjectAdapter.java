/*
 * Supplies SmallCollectionListFragment to Dagger. attach resolves bindings for its two injected
 * fields and for BaseListFragment's members, and getDependencies reports them as members
 * dependencies only. get builds the fragment with its no-argument constructor and then
 * injectMembers fills it.
 */
package com.norsazo.newton.canvas.dialogs;

import com.norsazo.colour.collection.CollectionsRepository;
import com.norsazo.newton.base.BaseListFragment;
import com.norsazo.newton.base.DataLocalization;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that creates SmallCollectionListFragment instances and injects their members.
 */
public final class SmallCollectionListFragment$$InjectAdapter extends Binding<SmallCollectionListFragment> implements Provider<SmallCollectionListFragment>, MembersInjector<SmallCollectionListFragment> {
    private Binding<CollectionsRepository> collectionsRepo;
    private Binding<DataLocalization> dataLocalization;
    /**
     * All three stay null until the linker calls attach, so get and injectMembers depend on that
     * call coming first.
     */
    private Binding<BaseListFragment> supertype;

    public SmallCollectionListFragment$$InjectAdapter() {
        // false marks the binding as not a singleton, so each get makes a new fragment.
        super("com.norsazo.newton.canvas.dialogs.SmallCollectionListFragment", "members/com.norsazo.newton.canvas.dialogs.SmallCollectionListFragment", false, SmallCollectionListFragment.class);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
        collectionsRepo = (Binding<CollectionsRepository>) linker.requestBinding("com.norsazo.colour.collection.CollectionsRepository", SmallCollectionListFragment.class, getClass().getClassLoader());
        dataLocalization = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.newton.base.DataLocalization", SmallCollectionListFragment.class, getClass().getClassLoader());
        // The members/ key asks only for field injection of BaseListFragment, not for a way to
        // construct one.
        supertype = (Binding<BaseListFragment>) linker.requestBinding("members/com.norsazo.newton.base.BaseListFragment", SmallCollectionListFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(collectionsRepo);
        injectMembersBindings.add(dataLocalization);
        injectMembersBindings.add(supertype);
    }

    @Override public SmallCollectionListFragment get() {
        SmallCollectionListFragment result = new SmallCollectionListFragment();
        injectMembers(result);
        return result;
    }

    @Override public void injectMembers(SmallCollectionListFragment object) {
        object.collectionsRepo = collectionsRepo.get();
        object.dataLocalization = dataLocalization.get();
        // Inherited fields are injected after this class's own two.
        supertype.injectMembers(object);
    }

}
