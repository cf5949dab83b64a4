/*
 * Builds and injects ProjectGroupPickerDialog for Dagger 1 in the same way. attach looks up the
 * ProjectRepository binding and BaseListActivity's members binding, and injectMembers sets the
 * repository field before handing the object to the superclass injector. attach must precede get
 * or injectMembers because both binding fields start null.
 */
package com.norsazo.newton.browser;

import com.norsazo.newton.base.BaseListActivity;
import com.norsazo.newton.browser.model.ProjectRepository;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * This class supports Dagger dependency injection for the project group picker dialog.
 */
public final class ProjectGroupPickerDialog$$InjectAdapter extends Binding<ProjectGroupPickerDialog> implements Provider<ProjectGroupPickerDialog>, MembersInjector<ProjectGroupPickerDialog> {
  private Binding<ProjectRepository> projectRepo;
  private Binding<BaseListActivity> supertype;

  public ProjectGroupPickerDialog$$InjectAdapter() {
    super("com.norsazo.newton.browser.ProjectGroupPickerDialog", "members/com.norsazo.newton.browser.ProjectGroupPickerDialog", false, ProjectGroupPickerDialog.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    projectRepo = (Binding<ProjectRepository>) linker.requestBinding("com.norsazo.newton.browser.model.ProjectRepository", ProjectGroupPickerDialog.class, getClass().getClassLoader());
    // Uses the members key, so BaseListActivity's injected fields are filled on this same object.
    supertype = (Binding<BaseListActivity>) linker.requestBinding("members/com.norsazo.newton.base.BaseListActivity", ProjectGroupPickerDialog.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings go in the members set, since the no-argument constructor needs nothing
    // injected.
    injectMembersBindings.add(projectRepo);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ProjectGroupPickerDialog get() {
    // A plain new instance; its fields are filled afterwards by injectMembers.
    ProjectGroupPickerDialog result = new ProjectGroupPickerDialog();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ProjectGroupPickerDialog object) {
    object.projectRepo = projectRepo.get();
    supertype.injectMembers(object);
  }

}
