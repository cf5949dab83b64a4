/*
 * Sets up the application on start. It turns on logging-only StrictMode, builds one object graph
 * from InjectionPointsModule and an InfrastructureModule tied to the application, and injects its
 * own fields. It then registers the network receiver, subscribes itself and the undo manager on
 * the bus, and starts loading colour data. Other classes get their fields through inject, which
 * uses the same graph. Any NotificationEvent posted on the bus, including an ErrorEvent, reaches
 * onNotificationEvent and is shown as an alert with an OK button.
 */
package com.norsazo.newton;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.StrictMode;
import android.view.ContextThemeWrapper;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.base.UndoManager;
import com.norsazo.newton.browser.ChooseCountryDialog;
import com.norsazo.newton.browser.ImportDigitalPaletteActivity;
import com.norsazo.newton.browser.ManageProjectDialog;
import com.norsazo.newton.browser.ProjectBrowserActivity;
import com.norsazo.newton.browser.ProjectGroupPickerDialog;
import com.norsazo.newton.canvas.CanvasActivity;
import com.norsazo.newton.canvas.CanvasFragment;
import com.norsazo.newton.canvas.dialogs.ColourFromPhotoDialog;
import com.norsazo.newton.canvas.dialogs.ColourPaletteFragment;
import com.norsazo.newton.canvas.dialogs.CoordinatingColoursDialog;
import com.norsazo.newton.canvas.dialogs.CoordinatingColoursFragment;
import com.norsazo.newton.canvas.dialogs.InspirationGalleryDialog;
import com.norsazo.newton.canvas.dialogs.MainPaletteDialog;
import com.norsazo.newton.canvas.dialogs.OrderSamplesAddressDialog;
import com.norsazo.newton.canvas.dialogs.OrderSamplesDialog;
import com.norsazo.newton.canvas.dialogs.SearchDialog;
import com.norsazo.newton.canvas.dialogs.SearchListFragment;
import com.norsazo.newton.canvas.dialogs.SmallCollectionDialog;
import com.norsazo.newton.canvas.dialogs.SmallCollectionFragment;
import com.norsazo.newton.canvas.dialogs.SmallCollectionListFragment;
import com.norsazo.newton.canvas.toolbars.AddColourToolbar;
import com.norsazo.newton.canvas.toolbars.AddPhotoToolbar;
import com.norsazo.newton.canvas.toolbars.ColourPicker.BackgroundColourPickerToolbar;
import com.norsazo.newton.canvas.toolbars.ColourPicker.TextColourPickerToolbar;
import com.norsazo.newton.canvas.toolbars.ColourPropertiesToolbar;
import com.norsazo.newton.canvas.toolbars.PhotoPropertiesToolbar;
import com.norsazo.newton.canvas.toolbars.ProjectPropertiesToolbar;
import com.norsazo.newton.canvas.toolbars.TextPropertiesToolbar;
import com.norsazo.newton.capsure.CapsureColoursListActivity;
import com.norsazo.newton.information.ApplicationInfoActivity;
import com.norsazo.newton.infrastructure.HTMLViewActivity;
import com.norsazo.newton.infrastructure.InfrastructureModule;
import com.norsazo.newton.infrastructure.NetworkReceiver;
import com.norsazo.newton.media.MediaBrowserActivity;
import com.norsazo.newton.media.news.NewsArticleDetailFragment;
import com.norsazo.newton.media.news.NewsListFragment;
import com.norsazo.newton.rate.RateAppPromptDialogFragment;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import dagger.Module;
import dagger.ObjectGraph;

import javax.inject.Inject;

public class NewtonApplication extends Application {
    /**
     * The injected fields are package-visible rather than private so that
     * NewtonApplication$$InjectAdapter can assign them directly. They stay null until inject(this)
     * runs in onCreate.
     */
    @Inject
    NetworkReceiver networkReceiver;
    @Inject
    Bus bus;
    /**
     * Set only in onCreate, so calling inject before onCreate has run throws a
     * NullPointerException.
     */
    private ObjectGraph objectGraph;
    @Inject
    ColourDataRepository colourDataRepository;
    @Inject
    UndoManager undoManager;

    @Override
    public void onCreate() {
        // Runs before super.onCreate so that violations in the rest of start-up are caught as
        // well.
        setupStrictMode();
        super.onCreate();
        // The InfrastructureModule instance is passed explicitly because it is built with the
        // application as its argument.
        objectGraph = ObjectGraph.create(new InjectionPointsModule(), new InfrastructureModule(this));
        // Must follow creation of the graph and come before the uses below, which read the
        // injected fields.
        inject(this);

        networkReceiver.register(this);

        // After this call, onNotificationEvent receives posted notifications. Events posted before
        // this point are not shown.
        bus.register(this);
        // The undo manager gets its instance from the graph but is subscribed here, on the same
        // bus.
        bus.register(undoManager);

        colourDataRepository.startLoadingColours();
        colourDataRepository.startLoadingColourSchemes();
    }

    private void setupStrictMode() {
        // detectAll turns on every check, and penaltyLog only writes violations to the log, so a
        // violation never stops the application.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
    }

    public void inject(Object object) {
        objectGraph.inject(object);
    }
    /**
     *
     * @param context
     *            The parent context
     * @param title
     *            Resource id for the message string for the title bar
     * @param message
     *            Resource id for the message string for the displayed text
     * @param icon
     *            Resource id for the icon to display on the message box
     * @param callback
     *            Callback to execute when the users clicks ok (Can be null)
     */
    private void displayAlert(Context context, int title, int message, int icon, DialogInterface.OnClickListener callback) {
        // The Holo dialog theme is applied to the given context, so the alert keeps that style
        // whatever theme the caller uses.
        Context dialogContext = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Dialog);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(dialogContext);

        // A resource id of 0 means the part was not given, so each part is set only when its id is
        // nonzero. For example, an event created with message id 0 shows a dialog with no message
        // text.
        if(title != 0)
            alertDialogBuilder.setTitle(title);
        if(message != 0)
            alertDialogBuilder.setMessage(message);
        if(icon != 0)
            alertDialogBuilder.setIcon(icon);

        // Without a callback, OK only cancels the dialog; a listener that is given replaces this,
        // and the dialog is dismissed after it runs either way.
        alertDialogBuilder.setPositiveButton(android.R.string.ok, callback == null ? new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                } : callback);

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Otto delivers an event to the subscribers of its class and its supertypes, so an ErrorEvent
     * also arrives here. An ErrorEvent gives the dialog_alert_title, its message id, the
     * ic_dialog_alert icon from its getIconRes override, and its optional listener.
     */
    @Subscribe public void onNotificationEvent(NotificationEvent event) {
        // The context carried by the event is used rather than the application, because the dialog
        // needs a context that can host a window.
        displayAlert(event.context, event.titleRes, event.messageRes, event.getIconRes(), event.dismissListener);
    }

    /**
     * The injects list names every type the graph may inject, and includes adds the bindings of
     * InfrastructureModule. NewtonApplication$InjectionPointsModule$$ModuleAdapter lists the same
     * types in the same order.
     */
    @Module(injects = {
            NewtonApplication.class,
            ProjectBrowserActivity.class,
            ApplicationInfoActivity.class,
            ChooseCountryDialog.class,
            ManageProjectDialog.class,
            ProjectGroupPickerDialog.class,
            CanvasActivity.class,
            CanvasFragment.class,
            AddColourToolbar.class,
            AddPhotoToolbar.class,
            InspirationGalleryDialog.class,
            MainPaletteDialog.class,
            ColourFromPhotoDialog.class,
            ColourPaletteFragment.class,
            ColourPropertiesToolbar.class,
            PhotoPropertiesToolbar.class,
            TextPropertiesToolbar.class,
            ProjectPropertiesToolbar.class,
            SearchDialog.class,
            SearchListFragment.class,
            CoordinatingColoursDialog.class,
            CoordinatingColoursFragment.class,
            TextColourPickerToolbar.class,
            SmallCollectionListFragment.class,
            SmallCollectionFragment.class,
            SmallCollectionDialog.class,
            CapsureColoursListActivity.class,
            HTMLViewActivity.class,
            BackgroundColourPickerToolbar.class,
            ImportDigitalPaletteActivity.class,
            MediaBrowserActivity.class,
            NewsArticleDetailFragment.class,
            NewsListFragment.class,
            RateAppPromptDialogFragment.class,
            OrderSamplesDialog.class,
            OrderSamplesAddressDialog.class},
            includes = { InfrastructureModule.class})
    static class InjectionPointsModule {
        // Nothing to add here.
        // injects specifies the injection points in the library module
    }
}
