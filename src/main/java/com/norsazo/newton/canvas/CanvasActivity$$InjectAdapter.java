/*
 * Fills the injected fields of CanvasActivity from a Dagger 1 object graph. The linker calls
 * attach first, and it looks up one binding per dependency by key. Then getDependencies reports
 * those bindings so the graph can be checked and linked as a whole. At injection time
 * injectMembers reads a value from each binding into the matching field and finally delegates to
 * the BaseActivity members binding. Each field stays null until attach has run, so get and
 * injectMembers depend on that order.
 */
package com.norsazo.newton.canvas;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.base.UndoManager;
import com.norsazo.newton.canvas.model.CanvasImageRepository;
import com.norsazo.newton.canvas.model.CanvasRepository;
import com.norsazo.newton.canvas.toolbars.ToolbarManager;
import com.norsazo.newton.infrastructure.CameraHandler;
import com.norsazo.newton.infrastructure.GalleryHandler;
import com.norsazo.newton.inspirationgallery.GalleryRepository;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;
import com.fendador.bluetooth.capsuredevice.CapsureBluetoothDevice;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * A binding representing an object's dependencies.
 */
@SuppressWarnings("ConstantConditions")
public final class CanvasActivity$$InjectAdapter extends Binding<CanvasActivity> implements Provider<CanvasActivity>,
        MembersInjector<CanvasActivity> {
    private Binding<Bus> bus;
    private Binding<ColourDataRepository> colourDataRepository;
    private Binding<UndoManager> undoManager;
    private Binding<ToolbarManager> toolbarManager;
    private Binding<CanvasSharingService> canvasSharingService;
    private Binding<DigitalPalettePlugin> digitalPalettePlugin;
    private Binding<DataLocalization> dataLocalization;
    private Binding<CameraHandler> cameraHandler;
    private Binding<GalleryHandler> galleryHandler;
    private Binding<CanvasImageRepository> photoRepository;
    private Binding<CanvasRepository> canvasRepository;
    private Binding<CapsureBluetoothDevice> capsureDevice;
    private Binding<Executor> mainThreadExecutor;
    private Binding<GalleryRepository> galleryRepo;
    private Binding<Picasso> picasso;
    /**
     * Members injector for BaseActivity, used so the superclass's own injected fields are filled
     * after this class's fields.
     */
    private Binding<BaseActivity> supertype;

    /**
     * The provide key and the members key are both built from the class name; false marks the
     * binding as not a singleton, so get builds a new instance on every call.
     */
    public CanvasActivity$$InjectAdapter() {
        super("com.norsazo.newton.canvas.CanvasActivity", "members/com.norsazo.newton.canvas.CanvasActivity", false, CanvasActivity.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override public void attach(Linker linker) {
        // Keys are fully qualified type names. CanvasActivity.class is passed as the class that
        // needs the binding, and this adapter's class loader is used to find the binding for the
        // key.
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", CanvasActivity.class, getClass().getClassLoader());
        colourDataRepository = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository",
                                                                                     CanvasActivity.class, getClass().getClassLoader());
        undoManager = (Binding<UndoManager>) linker.requestBinding("com.norsazo.newton.base.UndoManager", CanvasActivity.class,
                                                                   getClass().getClassLoader());
        toolbarManager = (Binding<ToolbarManager>) linker.requestBinding("com.norsazo.newton.canvas.toolbars.ToolbarManager",
                                                                         CanvasActivity.class, getClass().getClassLoader());
        canvasSharingService = (Binding<CanvasSharingService>) linker.requestBinding("com.norsazo.newton.canvas.CanvasSharingService",
                                                                                     CanvasActivity.class,
                                                                                     getClass().getClassLoader());
        digitalPalettePlugin = (Binding<DigitalPalettePlugin>) linker.requestBinding("com.norsazo.newton.canvas.DigitalPalettePlugin",
                                                                                     CanvasActivity.class, getClass().getClassLoader());
        dataLocalization = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.newton.base.DataLocalization",
                                                                             CanvasActivity.class, getClass().getClassLoader());
        cameraHandler = (Binding<CameraHandler>) linker.requestBinding("com.norsazo.newton.infrastructure.CameraHandler",
                                                                       CanvasActivity.class, getClass().getClassLoader());
        galleryHandler = (Binding<GalleryHandler>) linker.requestBinding("com.norsazo.newton.infrastructure.GalleryHandler",
                                                                         CanvasActivity.class, getClass().getClassLoader());
        photoRepository = (Binding<CanvasImageRepository>) linker.requestBinding("com.norsazo.newton.canvas.model.CanvasImageRepository",
                                                                                 CanvasActivity.class, getClass().getClassLoader());
        canvasRepository = (Binding<CanvasRepository>) linker.requestBinding("com.norsazo.newton.canvas.model.CanvasRepository",
                                                                             CanvasActivity.class, getClass().getClassLoader());
        capsureDevice = (Binding<CapsureBluetoothDevice>) linker.requestBinding("com.fendador.bluetooth.capsuredevice.CapsureBluetoothDevice",
                                                                                CanvasActivity.class, getClass().getClassLoader());
        // The key starts with the Threading.MainThread qualifier, so only the executor bound under
        // that qualifier matches, not an unqualified Executor binding.
        mainThreadExecutor = (Binding<Executor>) linker.requestBinding("@com.norsazo.newton.base.Threading$MainThread()/java.util.concurrent.Executor",
                                                                       CanvasActivity.class, getClass().getClassLoader());
        galleryRepo = (Binding<GalleryRepository>) linker.requestBinding("com.norsazo.newton.inspirationgallery.GalleryRepository",
                                                                         CanvasActivity.class, getClass().getClassLoader());
        picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", CanvasActivity.class,
                                                           getClass().getClassLoader());
        // A "members/" key asks for BaseActivity's members injector rather than a provider of it.
        // Passing false for mustHaveInjections lets linking succeed even if BaseActivity declares
        // no injected fields.
        supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.norsazo.newton.base.BaseActivity", CanvasActivity.class,
                                                                  getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally to collect dependencies of member injected bindings.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All bindings, including supertype, go into the members set and none into getBindings,
        // because CanvasActivity receives its dependencies only through fields, never through its
        // constructor.
        injectMembersBindings.add(bus);
        injectMembersBindings.add(colourDataRepository);
        injectMembersBindings.add(undoManager);
        injectMembersBindings.add(toolbarManager);
        injectMembersBindings.add(canvasSharingService);
        injectMembersBindings.add(digitalPalettePlugin);
        injectMembersBindings.add(dataLocalization);
        injectMembersBindings.add(cameraHandler);
        injectMembersBindings.add(galleryHandler);
        injectMembersBindings.add(photoRepository);
        injectMembersBindings.add(canvasRepository);
        injectMembersBindings.add(capsureDevice);
        injectMembersBindings.add(mainThreadExecutor);
        injectMembersBindings.add(galleryRepo);
        injectMembersBindings.add(picasso);
        injectMembersBindings.add(supertype);
    }

    /**
     * Returns the fully provisioned instance satisfying this binding.
     */
    @Override public CanvasActivity get() {
        // The no-argument constructor is used, and the fields are filled right after construction
        // before the instance is returned.
        CanvasActivity result = new CanvasActivity();
        injectMembers(result);
        return result;
    }

    /**
     * Injects any {@code @Inject} annotated fields in the given instance,
     * satisfying the dependencies of {@code object}.
     */
    @Override
    public void injectMembers(CanvasActivity object) {
        // Each get call returns whatever instance that dependency's binding provides, according to
        // its own scope.
        object.bus = bus.get();
        object.colourDataRepository = colourDataRepository.get();
        object.undoManager = undoManager.get();
        object.toolbarManager = toolbarManager.get();
        object.canvasSharingService = canvasSharingService.get();
        object.digitalPalettePlugin = digitalPalettePlugin.get();
        object.dataLocalization = dataLocalization.get();
        object.cameraHandler = cameraHandler.get();
        object.galleryHandler = galleryHandler.get();
        object.photoRepository = photoRepository.get();
        object.canvasRepository = canvasRepository.get();
        object.capsureDevice = capsureDevice.get();
        object.mainThreadExecutor = mainThreadExecutor.get();
        object.galleryRepo = galleryRepo.get();
        object.picasso = picasso.get();
        // Runs after this class's own fields are set, so the superclass fields are filled last.
        supertype.injectMembers(object);
    }
}
