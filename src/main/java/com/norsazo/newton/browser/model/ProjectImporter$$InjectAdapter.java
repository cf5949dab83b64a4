package com.norsazo.newton.browser.model;

import android.content.SharedPreferences;

import com.norsazo.base.JsonFileAccess;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.canvas.model.CanvasRepository;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Factory for ProjectImporter. Handles injection of properties and constructing the class.
 */
public final class ProjectImporter$$InjectAdapter extends Binding<ProjectImporter> implements Provider<ProjectImporter> {
	private Binding<JsonFileAccess> jsonFileAccess;
    private Binding<ProjectRepository> projectRepository;
    private Binding<CanvasRepository> canvasRepository;
    private Binding<DataLocalization> dataLocalisation;
    private Binding<SharedPreferences> sharedPreferences;

    /**
     * Constructs a new binding
     */
	public ProjectImporter$$InjectAdapter() {
		// The key is the class name; "members/" is the members-injection key; false means it is
		// not a singleton.
		super("com.norsazo.newton.browser.model.ProjectImporter",
				"members/com.norsazo.newton.browser.model.ProjectImporter",
				false, ProjectImporter.class);
	}

    /**
     * Binds the {@link JsonFileAccess},{@link ProjectRepository},{@link CanvasRepository},
     * {@link DataLocalization} and {@link SharedPreferences} field dependencies
     * @param linker The object used to request bindings
     */
    @SuppressWarnings("unchecked")
	@Override
	public void attach(Linker linker) {
		// Each binding is requested with ProjectImporter.class as the requester and this class's
		// loader.
		jsonFileAccess = (Binding<JsonFileAccess>) linker.requestBinding(
				"com.norsazo.base.JsonFileAccess", ProjectImporter.class, getClass().getClassLoader());
		projectRepository = (Binding<ProjectRepository>) linker.requestBinding(
				"com.norsazo.newton.browser.model.ProjectRepository", ProjectImporter.class, getClass().getClassLoader());
		canvasRepository = (Binding<CanvasRepository>) linker.requestBinding(
				"com.norsazo.newton.canvas.model.CanvasRepository", ProjectImporter.class, getClass().getClassLoader());
		dataLocalisation = (Binding<DataLocalization>) linker.requestBinding(
				"com.norsazo.newton.base.DataLocalization", ProjectImporter.class, getClass().getClassLoader());
        sharedPreferences = (Binding<SharedPreferences>) linker.requestBinding(
                "android.content.SharedPreferences", ProjectImporter.class, getClass().getClassLoader());

    }

    /**
     * Adds {@link JsonFileAccess},{@link ProjectRepository},{@link CanvasRepository},
     * {@link DataLocalization} and {@link SharedPreferences} to the dependencies set
     * @param getBindings The set of dependencies that must be fulfilled
     * @param injectMembersBindings Not Required
     */
    @Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// All five are constructor dependencies, so they go into getBindings;
		// injectMembersBindings stays empty.
		getBindings.add(jsonFileAccess);
		getBindings.add(projectRepository);
		getBindings.add(canvasRepository);
		getBindings.add(dataLocalisation);
		getBindings.add(sharedPreferences);
    }

    /**
     * Returns a new instance of ProjectImporter after injecting the requested
     * {@link JsonFileAccess},{@link ProjectRepository},{@link CanvasRepository},
     * {@link DataLocalization} and {@link SharedPreferences} fields.
     * @return new instance of {@link ProjectImporter}.
     */
    @Override
	public ProjectImporter get() {
		// The argument order must match the ProjectImporter constructor.
		ProjectImporter result = new ProjectImporter(
				jsonFileAccess.get(), projectRepository.get(), canvasRepository.get(), dataLocalisation.get(), sharedPreferences.get());
		return result;
	}

}
