/*
 * Dagger binding that builds AddPhotoToolbar instances. It injects the bus and localization
 * fields, then the fields of ToolbarFragment through the parent's members binding. attach must run
 * before get or injectMembers, since attach is what fills the three binding fields.
 */
package com.norsazo.newton.canvas.toolbars;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of dependencies and a {@code MembersInjector} for injection of dependencies into
 * {@link AddPhotoToolbar}.
 */
public final class AddPhotoToolbar$$InjectAdapter extends Binding<AddPhotoToolbar> implements Provider<AddPhotoToolbar>,
		MembersInjector<AddPhotoToolbar> {
	private Binding<com.squareup.otto.Bus> bus;
	private Binding<com.norsazo.newton.base.DataLocalization> dataLocalization;
	private Binding<ToolbarFragment> supertype;

	public AddPhotoToolbar$$InjectAdapter() {
		// Registered under the class key and the members key and not as a singleton, so get makes
		// a new toolbar on each call.
		super("com.norsazo.newton.canvas.toolbars.AddPhotoToolbar", "members/com.norsazo.newton.canvas.toolbars.AddPhotoToolbar", false, AddPhotoToolbar.class);
	}

	/**
	 * Attach the dependencies that {@code this} depends on.
	 */
	@Override
	@SuppressWarnings ({ "unchecked", "rawtypes" })
	public void attach(Linker linker) {
		bus = (Binding<com.squareup.otto.Bus>) linker.requestBinding("com.squareup.otto.Bus", AddPhotoToolbar.class, getClass().getClassLoader());
		dataLocalization = (Binding<com.norsazo.newton.base.DataLocalization>) linker.requestBinding("com.norsazo.newton.base.DataLocalization", AddPhotoToolbar.class, getClass().getClassLoader());
		supertype = (Binding<ToolbarFragment>) linker.requestBinding("members/com.norsazo.newton.canvas.toolbars.ToolbarFragment", AddPhotoToolbar.class, getClass().getClassLoader(), false, true);
	}

	/**
	 * Registers this binding's dependencies.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// Listed as member dependencies only, as the toolbar is built with its no-argument
		// constructor.
		injectMembersBindings.add(bus);
		injectMembersBindings.add(dataLocalization);
		injectMembersBindings.add(supertype);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AddPhotoToolbar get() {
		AddPhotoToolbar result = new AddPhotoToolbar();
		injectMembers(result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void injectMembers(AddPhotoToolbar object) {
		object.bus = bus.get();
		object.dataLocalization = dataLocalization.get();
		// Parent fields are injected after this class's own two fields.
		supertype.injectMembers(object);
	}
}
