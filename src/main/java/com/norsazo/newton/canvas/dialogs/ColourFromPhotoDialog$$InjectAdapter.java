/*
 * Builds and fills ColourFromPhotoDialog instances for Dagger 1. attach looks up each needed
 * binding by its key string through the Linker. getDependencies reports all four as
 * members-injection dependencies. get and injectMembers then read from those bindings, so attach
 * must run before either of them is called. injectMembers sets the dialog's three injected fields
 * and then hands the same object to the BaseActivity members binding for the inherited fields.
 */
package com.norsazo.newton.canvas.dialogs;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.canvas.model.CanvasImageRepository;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ColourFromPhotoDialog$$InjectAdapter extends Binding<ColourFromPhotoDialog>
    implements Provider<ColourFromPhotoDialog>, MembersInjector<ColourFromPhotoDialog> {

  private Binding<ColourDataRepository> colourRepository;
  private Binding<CanvasImageRepository> photoRepository;
  private Binding<DataLocalization> dataLocalization;
  private Binding<BaseActivity> supertype;

  public ColourFromPhotoDialog$$InjectAdapter() {
    // The first key is used when an instance is provided and the second when only members are
    // injected; false marks the binding as not a singleton.
    super("com.norsazo.newton.canvas.dialogs.ColourFromPhotoDialog", "members/com.norsazo.newton.canvas.dialogs.ColourFromPhotoDialog", false, ColourFromPhotoDialog.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    colourRepository = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", ColourFromPhotoDialog.class, getClass().getClassLoader());
    photoRepository = (Binding<CanvasImageRepository>) linker.requestBinding("com.norsazo.newton.canvas.model.CanvasImageRepository", ColourFromPhotoDialog.class, getClass().getClassLoader());
    dataLocalization = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.newton.base.DataLocalization", ColourFromPhotoDialog.class, getClass().getClassLoader());
    // Requested by its members key, so this binding fills inherited fields on an existing object
    // rather than producing a BaseActivity.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.norsazo.newton.base.BaseActivity", ColourFromPhotoDialog.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(colourRepository);
    injectMembersBindings.add(photoRepository);
    injectMembersBindings.add(dataLocalization);
    injectMembersBindings.add(supertype);
  }

  @Override public ColourFromPhotoDialog get() {
    // Creates the dialog through its no-argument constructor and then runs the same field
    // injection as an externally created instance.
    ColourFromPhotoDialog result = new ColourFromPhotoDialog();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(ColourFromPhotoDialog object) {
    object.colourRepository = colourRepository.get();
    object.photoRepository = photoRepository.get();
    object.dataLocalization = dataLocalization.get();
    // The supertype is injected after the subclass fields are set.
    supertype.injectMembers(object);
  }

}
