/*
 * Supplies InspirationGalleryDialog instances to the Dagger object graph and fills their injected
 * fields. attach resolves the gallery repository, image loader and BaseActivity members bindings.
 * get builds the activity with its no-argument constructor and passes it to injectMembers, which
 * sets the repository and Picasso fields and then lets the BaseActivity binding inject the
 * inherited ones.
 */
package com.norsazo.newton.canvas.dialogs;

import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.inspirationgallery.GalleryRepository;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for members of {@link InspirationGalleryDialog}. Note that this implementation
 * constructs instances, and performs members injection as a unit.
 */
public final class InspirationGalleryDialog$$InjectAdapter extends Binding<InspirationGalleryDialog>
        implements
            Provider<InspirationGalleryDialog>,
            MembersInjector<InspirationGalleryDialog> {
    private Binding<Picasso> picasso;
    private Binding<GalleryRepository> galleryRepo;
    private Binding<BaseActivity> supertype;

    public InspirationGalleryDialog$$InjectAdapter() {
        // Registers the provide key and the members key; the false flag leaves the binding
        // unscoped, so each get call returns a new instance.
        super("com.norsazo.newton.canvas.dialogs.InspirationGalleryDialog",
                "members/com.norsazo.newton.canvas.dialogs.InspirationGalleryDialog",
                false,
                InspirationGalleryDialog.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        galleryRepo = (Binding<GalleryRepository>) linker.requestBinding("com.norsazo.newton.inspirationgallery.GalleryRepository",
                InspirationGalleryDialog.class,
                getClass().getClassLoader());
        picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso",
                InspirationGalleryDialog.class,
                getClass().getClassLoader());
        // The members key links only BaseActivity's field injection, not its construction.
        supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.norsazo.newton.base.BaseActivity",
                InspirationGalleryDialog.class,
                getClass().getClassLoader(),
                false,
                true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Every dependency is reported for members injection only, because construction takes no
        // injected arguments.
        injectMembersBindings.add(galleryRepo);
        injectMembersBindings.add(picasso);
        injectMembersBindings.add(supertype);
    }

    @Override
    public InspirationGalleryDialog get() {
        InspirationGalleryDialog result = new InspirationGalleryDialog();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(InspirationGalleryDialog object) {
        object.galleryRepo = galleryRepo.get();
        object.picasso = picasso.get();
        // The superclass fields are filled last, after this class's own.
        supertype.injectMembers(object);
    }

}
