/*
 * Supplies CoordinatingColoursFragment instances to the Dagger object graph and fills their
 * injected fields. attach must run first to resolve the three bindings. get then builds the
 * fragment with its no-argument constructor and passes it to injectMembers, which sets the
 * repository and localization fields and then lets the BaseFragment members binding fill the
 * inherited ones.
 */
package com.norsazo.newton.canvas.dialogs;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.base.BaseFragment;
import com.norsazo.newton.base.DataLocalization;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for members of {@link CoordinatingColoursFragment}. Note that this implementation
 * constructs instances, and performs members injection as a unit.
 */
public final class CoordinatingColoursFragment$$InjectAdapter extends Binding<CoordinatingColoursFragment>
        implements
            Provider<CoordinatingColoursFragment>,
            MembersInjector<CoordinatingColoursFragment> {
    private Binding<DataLocalization> dataLocalization;
    private Binding<ColourDataRepository> colourRepository;
    /**
     * Members-injection binding for BaseFragment, used only to fill inherited fields and never to
     * construct an object.
     */
    private Binding<BaseFragment> supertype;

    public CoordinatingColoursFragment$$InjectAdapter() {
        // Registers both the provide key and the members key for the fragment; the false flag
        // leaves the binding unscoped, matching get, which builds a new fragment on every call.
        super("com.norsazo.newton.canvas.dialogs.CoordinatingColoursFragment",
                "members/com.norsazo.newton.canvas.dialogs.CoordinatingColoursFragment",
                false,
                CoordinatingColoursFragment.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        dataLocalization = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.newton.base.DataLocalization",
                CoordinatingColoursFragment.class,
                getClass().getClassLoader());
        colourRepository =
                (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository",
                        CoordinatingColoursFragment.class,
                        getClass().getClassLoader());
        supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.norsazo.newton.base.BaseFragment",
                CoordinatingColoursFragment.class,
                getClass().getClassLoader(),
                false,
                true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All three bindings are reported as members-injection dependencies and none as get
        // dependencies, because construction needs no injected arguments.
        injectMembersBindings.add(dataLocalization);
        injectMembersBindings.add(colourRepository);
        injectMembersBindings.add(supertype);
    }

    @Override
    public CoordinatingColoursFragment get() {
        CoordinatingColoursFragment result = new CoordinatingColoursFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(CoordinatingColoursFragment object) {
        object.dataLocalization = dataLocalization.get();
        object.colourRepository = colourRepository.get();
        // The subclass fields are assigned before the BaseFragment injection runs on the same
        // object.
        supertype.injectMembers(object);
    }

}
