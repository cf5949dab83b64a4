/*
 * Dagger binding that creates AddColourToolbar instances and fills their injected fields. attach
 * must run first: it asks the linker for bindings of the four dependency types and for the members
 * binding of ToolbarFragment. get builds the toolbar with its no-argument constructor and then
 * calls injectMembers. injectMembers copies each dependency into the toolbar's package-visible
 * fields and finally lets the parent binding inject the fields that ToolbarFragment declares.
 */
package com.norsazo.newton.canvas.toolbars;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of dependencies and a {@code MembersInjector} for injection of dependencies into
 * {@link AddColourToolbar}.
 */
public final class AddColourToolbar$$InjectAdapter extends Binding<AddColourToolbar> implements Provider<AddColourToolbar>,
		MembersInjector<AddColourToolbar> {
	/**
	 * Filled by attach and null until then, so get and injectMembers rely on attach having run.
	 */
	private Binding<com.squareup.otto.Bus> bus;
	private Binding<com.norsazo.colour.collection.CollectionsRepository> collectionsRepo;
	private Binding<com.norsazo.newton.base.DataLocalization> dataLocalization;
	private Binding<com.norsazo.colour.ColourDataRepository> colourRepo;
	/**
	 * Members binding for the parent class, used only to inject the fields ToolbarFragment
	 * declares.
	 */
	private Binding<ToolbarFragment> supertype;

	public AddColourToolbar$$InjectAdapter() {
		// Registered under both the class key and the members key, and not as a singleton, so each
		// get returns a new toolbar.
		super("com.norsazo.newton.canvas.toolbars.AddColourToolbar", "members/com.norsazo.newton.canvas.toolbars.AddColourToolbar", false, AddColourToolbar.class);
	}

	/**
	 * Attach the dependencies that {@code this} depends on.
	 */
	@Override
	@SuppressWarnings ({ "unchecked", "rawtypes" })
	public void attach(Linker linker) {
		bus = (Binding<com.squareup.otto.Bus>) linker.requestBinding("com.squareup.otto.Bus", AddColourToolbar.class, getClass().getClassLoader());
		collectionsRepo = (Binding<com.norsazo.colour.collection.CollectionsRepository>) linker.requestBinding("com.norsazo.colour.collection.CollectionsRepository", AddColourToolbar.class, getClass().getClassLoader());
		dataLocalization = (Binding<com.norsazo.newton.base.DataLocalization>) linker.requestBinding("com.norsazo.newton.base.DataLocalization", AddColourToolbar.class, getClass().getClassLoader());
		colourRepo = (Binding<com.norsazo.colour.ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", AddColourToolbar.class, getClass().getClassLoader());
		supertype = (Binding<ToolbarFragment>) linker.requestBinding("members/com.norsazo.newton.canvas.toolbars.ToolbarFragment", AddColourToolbar.class, getClass().getClassLoader(), false, true);
	}

	/**
	 * Registers this binding's dependencies.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// All dependencies are listed as member injections and none as construction ones, because
		// construction takes no arguments.
		injectMembersBindings.add(bus);
		injectMembersBindings.add(collectionsRepo);
		injectMembersBindings.add(dataLocalization);
		injectMembersBindings.add(colourRepo);
		injectMembersBindings.add(supertype);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AddColourToolbar get() {
		AddColourToolbar result = new AddColourToolbar();
		injectMembers(result);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void injectMembers(AddColourToolbar object) {
		object.bus = bus.get();
		object.collectionsRepo = collectionsRepo.get();
		object.dataLocalization = dataLocalization.get();
		object.colourRepo = colourRepo.get();
		supertype.injectMembers(object);
	}
}
