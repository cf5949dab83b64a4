/*
 * A Dagger members-injection binding for ColourPickerToolbar. attach looks up bindings for the
 * Otto Bus and for ToolbarFragment's members, and getDependencies reports both to the graph.
 * injectMembers fills the bus field and then hands the same object to the supertype binding.
 * attach must run before injectMembers, because both binding fields are null until then.
 */
package com.norsazo.newton.canvas.toolbars.ColourPicker;

import com.norsazo.newton.canvas.toolbars.ToolbarFragment;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for members of {@link ColourPickerToolbar}. Note that this
 * implements {@link MembersInjector} directly and should only be used for
 * members injection (<i>not</i> constructor injection).
 */
public final class ColourPickerToolbar$$InjectAdapter extends Binding<ColourPickerToolbar>
        implements MembersInjector<ColourPickerToolbar> {
    /**
     * Resolved in attach; it supplies the value for ColourPickerToolbar.bus.
     */
    private Binding<Bus> bus;
    /**
     * The members binding for the parent class, so that the fields injected there are also filled
     * on this object.
     */
    private Binding<ToolbarFragment> supertype;

    public ColourPickerToolbar$$InjectAdapter() {
        // There is only a members key and no provide key, so this binding fills fields on existing
        // instances but never constructs them.
        super(null, "members/com.norsazo.newton.canvas.toolbars.ColourPicker.ColourPickerToolbar", false,
                ColourPickerToolbar.class);
    }

    @Override
    public void attach(Linker linker) {
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ColourPickerToolbar.class,
                getClass().getClassLoader());
        supertype = (Binding<ToolbarFragment>) linker.requestBinding(
                "members/com.norsazo.newton.canvas.toolbars.ToolbarFragment", ColourPickerToolbar.class,
                getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(bus);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(ColourPickerToolbar object) {
        // The subclass field is set first, then the parent's fields. bus.get() takes the instance
        // from the Bus binding.
        object.bus = bus.get();
        supertype.injectMembers(object);
    }

}
