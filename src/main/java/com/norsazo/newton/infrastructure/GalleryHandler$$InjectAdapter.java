/*
 * Dagger binding that supplies GalleryHandler through its no-argument constructor. It requests no
 * other bindings, injects no members and passes true as the singleton flag.
 */
package com.norsazo.newton.infrastructure;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class GalleryHandler$$InjectAdapter extends Binding<GalleryHandler> implements Provider<GalleryHandler> {

  public GalleryHandler$$InjectAdapter() {
    super("com.norsazo.newton.infrastructure.GalleryHandler", "members/com.norsazo.newton.infrastructure.GalleryHandler", true, GalleryHandler.class);
  }



  @Override
  public GalleryHandler get() {
    GalleryHandler result = new GalleryHandler();
    return result;
  }

}
