/*
 * Builds and injects ManageProjectDialog for Dagger 1. attach looks up the bindings for the two
 * repositories and for BaseActivity's members, and getDependencies reports them to the graph. get
 * and injectMembers then fill the dialog's fields. attach must run before get or injectMembers,
 * because the binding fields stay null until it does.
 */
package com.norsazo.newton.browser;

import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.browser.model.ProjectRepository;
import com.norsazo.newton.canvas.model.CanvasImageRepository;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * This class supports Dagger dependency injection.
 */
public final class ManageProjectDialog$$InjectAdapter extends Binding<ManageProjectDialog> implements Provider<ManageProjectDialog>, MembersInjector<ManageProjectDialog> {
  private Binding<ProjectRepository> projectRepo;
  private Binding<CanvasImageRepository> photoRepo;
  private Binding<BaseActivity> supertype;

  public ManageProjectDialog$$InjectAdapter() {
    // Registers the provide key and the "members/" key for the dialog; the false flag marks the
    // binding as not a singleton.
    super("com.norsazo.newton.browser.ManageProjectDialog", "members/com.norsazo.newton.browser.ManageProjectDialog", false, ManageProjectDialog.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    projectRepo = (Binding<ProjectRepository>) linker.requestBinding("com.norsazo.newton.browser.model.ProjectRepository", ManageProjectDialog.class, getClass().getClassLoader());
    photoRepo = (Binding<CanvasImageRepository>) linker.requestBinding("com.norsazo.newton.canvas.model.CanvasImageRepository", ManageProjectDialog.class, getClass().getClassLoader());
    // Requested by its members key, so BaseActivity's field injection runs on this same object
    // instead of a separate BaseActivity being provided.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.norsazo.newton.base.BaseActivity", ManageProjectDialog.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(projectRepo);
    injectMembersBindings.add(photoRepo);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ManageProjectDialog get() {
    ManageProjectDialog result = new ManageProjectDialog();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ManageProjectDialog object) {
    object.projectRepo = projectRepo.get();
    object.photoRepo = photoRepo.get();
    // The dialog's own fields are set first, then the superclass fields.
    supertype.injectMembers(object);
  }

}
