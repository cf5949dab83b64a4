/*
 * Supplies SmallCollectionDialog to Dagger: attach looks up one binding for each injected field
 * plus the members binding of BaseActivity, getDependencies reports them, and injectMembers fills
 * the two fields before handing the object to the BaseActivity binding. The linker must call
 * attach before get or injectMembers, because the binding fields stay null until then.
 */
package com.norsazo.newton.canvas.dialogs;

import com.norsazo.colour.collection.CollectionsRepository;
import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.base.DataLocalization;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that creates SmallCollectionDialog instances and injects their members.
 */
public final class SmallCollectionDialog$$InjectAdapter extends Binding<SmallCollectionDialog> implements Provider<SmallCollectionDialog>, MembersInjector<SmallCollectionDialog> {
    private Binding<CollectionsRepository> collectionsRepo;
    private Binding<DataLocalization> dataLocalization;
    private Binding<BaseActivity> supertype;

    public SmallCollectionDialog$$InjectAdapter() {
        // The second key, with its members/ prefix, is the key a subclass adapter would use to
        // request this class's field injection, as this adapter does for BaseActivity. false marks
        // the binding as not a singleton, so each get builds a new dialog.
        super("com.norsazo.newton.canvas.dialogs.SmallCollectionDialog", "members/com.norsazo.newton.canvas.dialogs.SmallCollectionDialog", false, SmallCollectionDialog.class);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
        collectionsRepo = (Binding<CollectionsRepository>) linker.requestBinding("com.norsazo.colour.collection.CollectionsRepository", SmallCollectionDialog.class, getClass().getClassLoader());
        dataLocalization = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.newton.base.DataLocalization", SmallCollectionDialog.class, getClass().getClassLoader());
        supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.norsazo.newton.base.BaseActivity", SmallCollectionDialog.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Only the members set is filled because get uses the no-argument constructor, so building the
     * dialog itself needs no injected values.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(collectionsRepo);
        injectMembersBindings.add(dataLocalization);
        injectMembersBindings.add(supertype);
    }

    @Override public SmallCollectionDialog get() {
        SmallCollectionDialog result = new SmallCollectionDialog();
        injectMembers(result);
        return result;
    }

    /**
     * This class's own fields are set first, and the BaseActivity binding then injects the
     * inherited ones.
     */
    @Override public void injectMembers(SmallCollectionDialog object) {
        object.collectionsRepo = collectionsRepo.get();
        object.dataLocalization = dataLocalization.get();
        supertype.injectMembers(object);
    }

}
