/*
 * Runs the canvas editor screen. It loads a canvas by ID from the repository into a CanvasFragment
 * and shows a toolbar for the selected item. Toolbar, gesture and dialog events arriving on the
 * Otto bus become edits on the Canvas model, and those edits are registered with the UndoManager.
 * Add-colour and add-photo flows launch other activities and finish in onActivityResult, chosen by
 * request code. Drags, resizes, text editing and colour-picker previews share one pending command
 * in currentUpdateCommand. While the screen is resumed, the canvas is auto-saved when no edit is
 * pending, and it is also saved on pause, on switching canvas, and before sharing or export.
 */
package com.norsazo.newton.canvas;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.ErrorEvent;
import com.norsazo.newton.NotificationEvent;
import com.norsazo.newton.R;
import com.norsazo.newton.base.Analytics;
import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.base.BitmapUtils;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.base.Extras;
import com.norsazo.newton.base.Threading;
import com.norsazo.newton.base.UndoManager;
import com.norsazo.newton.canvas.dialogs.ColourFromPhotoDialog;
import com.norsazo.newton.canvas.dialogs.CoordinatingColoursDialog;
import com.norsazo.newton.canvas.dialogs.InspirationGalleryDialog;
import com.norsazo.newton.canvas.dialogs.MainPaletteDialog;
import com.norsazo.newton.canvas.dialogs.OrderSamplesDialog;
import com.norsazo.newton.canvas.dialogs.SearchDialog;
import com.norsazo.newton.canvas.dialogs.SmallCollectionDialog;
import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.CanvasImageRepository;
import com.norsazo.newton.canvas.model.CanvasItem;
import com.norsazo.newton.canvas.model.CanvasItemVisitor;
import com.norsazo.newton.canvas.model.CanvasRepository;
import com.norsazo.newton.canvas.model.ColourItem;
import com.norsazo.newton.canvas.model.PhotoItem;
import com.norsazo.newton.canvas.model.TextItem;
import com.norsazo.newton.canvas.model.commands.AddItemCommand;
import com.norsazo.newton.canvas.model.commands.AddPhotoItemWithColourItemsCommand;
import com.norsazo.newton.canvas.model.commands.DeleteItemCommand;
import com.norsazo.newton.canvas.model.commands.UpdateCanvasCommand;
import com.norsazo.newton.canvas.model.commands.UpdateCommand;
import com.norsazo.newton.canvas.model.commands.UpdateItemCommand;
import com.norsazo.newton.canvas.toolbars.AddColourToolbar;
import com.norsazo.newton.canvas.toolbars.AddPhotoToolbar;
import com.norsazo.newton.canvas.toolbars.ColourPicker.BackgroundColourPickerToolbar;
import com.norsazo.newton.canvas.toolbars.ColourPicker.ColourPickerToolbar;
import com.norsazo.newton.canvas.toolbars.ColourPicker.TextColourPickerToolbar;
import com.norsazo.newton.canvas.toolbars.ColourPropertiesToolbar;
import com.norsazo.newton.canvas.toolbars.ItemPropertiesListAdapter;
import com.norsazo.newton.canvas.toolbars.ItemPropertiesToolbar;
import com.norsazo.newton.canvas.toolbars.PhotoPropertiesToolbar;
import com.norsazo.newton.canvas.toolbars.ProjectPropertiesToolbar;
import com.norsazo.newton.canvas.toolbars.TextPropertiesToolbar;
import com.norsazo.newton.canvas.toolbars.ToolbarFragment;
import com.norsazo.newton.canvas.toolbars.ToolbarManager;
import com.norsazo.newton.canvas.views.PaintColourView;
import com.norsazo.newton.canvas.views.TransformControlsView;
import com.norsazo.newton.capsure.CapsureColoursListActivity;
import com.norsazo.newton.information.PackageInformation;
import com.norsazo.newton.infrastructure.CameraHandler;
import com.norsazo.newton.infrastructure.GalleryHandler;
import com.norsazo.newton.infrastructure.HTMLViewActivity;
import com.norsazo.newton.inspirationgallery.GalleryImage;
import com.norsazo.newton.inspirationgallery.GalleryRepository;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Stopwatch;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.io.ByteSource;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.fendador.bluetooth.capsuredevice.CapsureBluetoothDevice;
import com.fendador.bluetooth.capsuredevice.CapsureBluetoothDeviceConnectionError;
import com.fendador.bluetooth.capsuredevice.CapsureBluetoothDeviceOpenHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Executor;

import javax.inject.Inject;

@SuppressWarnings("TypeMayBeWeakened")
public class CanvasActivity extends BaseActivity implements TransformControlsView.CallbackListener {
    private static final String TAG = CanvasActivity.class.getSimpleName();

    /**
     * Model width in canvas units. The fragment is built with the same width, and
     * checkAndSetCanvasModelDimensions derives the model height from the frame's aspect ratio.
     */
    private static final int CANVAS_WIDTH = 1024;
    /**
     * Request codes passed to startActivityForResult and dispatched in onActivityResult.
     * REQUEST_ADD_COLOUR_FROM_PALETTE is reused by every flow that ends in a chosen colour:
     * palette, search, colour from photo, small collection, coordinating colours and the Capsure
     * colour list. All of them therefore land in handleAddColourFromPalette.
     */
    private static final int REQUEST_ADD_COLOUR_FROM_PALETTE = 7545;
    private static final int REQUEST_REPLACE_COLOUR = 7546;
    private static final int REQUEST_ADD_PHOTO_FROM_GALLERY = 7547;
    private static final int REQUEST_ADD_PHOTO_FROM_CAMERA = 7548;
    private static final int REQUEST_ADD_COLOUR_FROM_GALLERY = 7549;
    private static final int REQUEST_ADD_COLOUR_FROM_CAMERA = 7550;
    private static final int REQUEST_ADD_PHOTO_INSPIRATION_GALLERY = 7551;

    /**
     * Intent extra holding the canvas ID; onCreate and onNewIntent both read it.
     */
    private static final String CANVAS_ID_EXTRA = "CanvasIDExtra";
    /**
     * Preference key storing the app version in which the colour reproduction warning was last
     * shown.
     */
    private static final String COLOUR_REPRODUCTION_WARNING_KEY = "ColourReproductionKey";

    /**
     * Set by field injection through CanvasActivity$$InjectAdapter. onCreate uses bus, undoManager
     * and toolbarManager, so injection has to be complete before its body runs.
     */
    @Inject Bus bus;
    @Inject ColourDataRepository colourDataRepository;
    @Inject UndoManager undoManager;
    @Inject ToolbarManager toolbarManager;
    @Inject CanvasSharingService canvasSharingService;
    @Inject DigitalPalettePlugin digitalPalettePlugin;
    @Inject DataLocalization dataLocalization;
    @Inject CameraHandler cameraHandler;
    @Inject GalleryHandler galleryHandler;
    @Inject CanvasImageRepository photoRepository;
    @Inject CanvasRepository canvasRepository;
    @Inject CapsureBluetoothDevice capsureDevice;
    @Inject @Threading.MainThread Executor mainThreadExecutor;
    @Inject GalleryRepository galleryRepo;
    @Inject Picasso picasso;

    /**
     * Created in getCustomActionBarView and placed in the action bar's custom view; the undo and
     * redo buttons are enabled from the bus undo state and hidden while text is being edited.
     */
    private Button undoButton;
    private Button redoButton;
    private TextView titleText;

    private CanvasFragment canvasFragment;
    /**
     * Created once, on first use, by getConnectingMessageDialog and reused for later connection
     * attempts.
     */
    private AlertDialog connectingMessageDialog;

    /**
     * The frame whose laid-out size fixes the model's aspect ratio; it is looked up again on each
     * configureCanvas call.
     */
    private ViewGroup canvasFrame;
    /**
     * The canvas being edited. It is Canvas.NONE when loading failed, and saveCanvas skips that
     * value.
     */
    private Canvas canvasModel;

    /**
     * The Target of the current inspiration gallery download. Replace it only through
     * setInspirationGalleryTarget, which cancels the load of the previous target.
     */
    private Target inspirationGalleryTarget;
    /**
     * True from the first translate-start event until translate-finish. While it is set, menu
     * actions, showing the selected item's toolbar and auto-saving are all blocked.
     */
    private boolean isCanvasItemTranslating = false;
    /**
     * Runs the auto-save loop on the main thread. onPause clears everything on it with
     * removeCallbacksAndMessages(null).
     */
    private Handler saveHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps each offered text size in dp to its size in pixels; the text properties toolbar
     * receives it.
     */
    protected ImmutableMap<Float, Float> fontSizes;
    /**
     * The one edit in progress, or null. startTransformation, the colour picker previews and text
     * editing open it. completeTransformation, the select and closing handlers, cancellation and
     * Back close it by registering, undoing or dropping it. While it is set, auto-save waits.
     */
    private UpdateCommand currentUpdateCommand;

    /**
     * Builds the Intent that opens this screen on the canvas with the given ID.
     */
    public static Intent createIntent(Context ctx, String canvasId) {
        Intent intent = new Intent(ctx, CanvasActivity.class);
        intent.putExtra(CANVAS_ID_EXTRA, canvasId);
        return intent;
    }

    @Override protected String getAnalyticsName() {
        return "Canvas";
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final ActionBar actionBar = getActionBar();
        // noinspection ConstantConditions
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        // Must run before configureCanvas, because updateTitle writes into titleText, which
        // getCustomActionBarView creates.
        actionBar.setCustomView(getCustomActionBarView());

        // Undo history is cleared only on a fresh start. When the activity is recreated from saved
        // state, undoManager's stacks are left as they are.
        if (savedInstanceState == null) {
            undoManager.clear();
        }

        // Built before populateFontSizes and configureCanvas, which read its unit converter and
        // set its model. toolbarManager then reports toolbar changes to it.
        canvasFragment = CanvasFragment.Builder.build(this, CANVAS_WIDTH);
        toolbarManager.setListener(canvasFragment);

        populateFontSizes();

        configureCanvas(getIntent().getStringExtra(CANVAS_ID_EXTRA));
        // After recreation, the toolbar fragment that the FragmentManager restored in
        // toolbar_frame is kept. Otherwise the screen starts with no toolbar.
        ToolbarFragment initialToolbar = (ToolbarFragment) getFragmentManager().findFragmentById(R.id.toolbar_frame);
        if (initialToolbar == null) {
            initialToolbar = ToolbarFragment.NONE;
        }

        toolbarManager.initialize(getFragmentManager(), findViewById(R.id.root_layout),
                                  (ViewGroup) findViewById(R.id.toolbar_frame),
                                  initialToolbar);

        // The colour reproduction warning appears once per app version. The version last stored is
        // compared with the current one, and on first run the "N/A" default for the missing key
        // makes them differ.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final String versionNumber = PackageInformation.getVersionNumber(this);
        String lastShownInVersion = prefs.getString(COLOUR_REPRODUCTION_WARNING_KEY, "N/A");

        if (!lastShownInVersion.equals(versionNumber)) {
            bus.post(new NotificationEvent(this, 0, R.string.colour_replication_warning));
            // commit writes the preference synchronously, so the new version is stored before
            // onCreate returns.
            prefs.edit().putString(COLOUR_REPRODUCTION_WARNING_KEY, versionNumber).commit();
        }

    }

    /**
     * Converts each offered text size from dp to pixels with the fragment's UnitConverter; for
     * example, key 14 maps to toPixels(14). The twelve sizes run from 14 to 47 in steps of 3, and
     * the ImmutableMap keeps that order. It depends on canvasFragment, so it must run after the
     * fragment is built.
     */
    private void populateFontSizes() {
        final float[] fontSizesInDp = new float[] { 14, 17, 20, 23, 26, 29, 32, 35, 38, 41, 44, 47 };
        final ImmutableMap.Builder<Float, Float> fontSizesBuilder = new ImmutableMap.Builder<>();

        final UnitConverter unitConverter = canvasFragment.getUnitConverter();
        for (float dp : fontSizesInDp) {
            fontSizesBuilder.put(dp, unitConverter.toPixels(dp));
        }

        fontSizes = fontSizesBuilder.build();
    }

    /**
     * Reuses this instance for another canvas. The current canvas is saved and its toolbar hidden
     * before configureCanvas swaps in the new model, so unsaved edits to the old canvas are
     * written first.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        saveCanvas();
        toolbarManager.requestToolbar(ToolbarFragment.NONE);
        configureCanvas(intent.getStringExtra(CANVAS_ID_EXTRA));
    }

    /**
     * False until layout has given the frame a size, as happens before the first layout pass.
     */
    private boolean canvasFrameHasDimensions() {
        return canvasFrame.getWidth() > 0 && canvasFrame.getHeight() > 0;
    }

    /**
     * Sets the model's size once, after the frame has been laid out. Width is CANVAS_WIDTH and
     * height keeps the frame's aspect ratio: an 800 by 600 frame gives 1024 / 800 * 600 = 768. The
     * division is done in float, so nothing is truncated. Since saveCanvas calls it, every
     * auto-save tick retries until the frame has a size.
     */
    private void checkAndSetCanvasModelDimensions() {
        if (!canvasModel.areDimensionsInitialized() && canvasFrameHasDimensions()) {
            float newCanvasWidth = CANVAS_WIDTH;
            float newCanvasHeight = newCanvasWidth / canvasFrame.getWidth() * canvasFrame.getHeight();

            canvasModel.initializeDimensions(newCanvasWidth, newCanvasHeight);
        }
    }

    /**
     * Loads the canvas for the ID and binds it to the fragment. On IOException an error is posted
     * whose button finishes the activity, and the method returns early, so photo cleanup and the
     * title update are skipped.
     */
    private void configureCanvas(String canvasId) {
        canvasFrame = (ViewGroup) findViewById(R.id.canvas_frame);
        try {
            canvasModel = canvasRepository.getCanvas(canvasId);
        } catch (IOException ex) {
            Log.e(TAG, "IOException whilst loading canvas", ex);
            bus.post(new ErrorEvent(this, R.string.error_opening_canvas, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }));
            // Canvas.NONE stands in until the dialog closes the screen. It is never saved, and the
            // photos of the unreadable canvas are kept.
            canvasModel = Canvas.NONE;
            canvasFragment.setCanvasModel(canvasModel);
            return;
        }

        canvasFragment.setCanvasModel(canvasModel);
        // Runs only after a successful load, and removes from the image repository any photo of
        // this canvas that the loaded model does not use.
        photoRepository.removeUnusedPhotos(canvasModel);

        updateTitle();
    }

    /**
     * Releases what could outlive the activity: the pending Picasso load, the fragment's unit
     * converter, and the fragment's bus registration.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        picasso.cancelRequest(inspirationGalleryTarget);
        canvasFragment.setUnitConverter(null);
        bus.unregister(canvasFragment);
    }

    /**
     * Starts the auto-save loop at once. Each run saves and waits 10 seconds when
     * isSafeToPerformSave allows it. Otherwise it tries again after 1 second, so a save is not
     * taken in the middle of a pending edit.
     */
    @Override protected void onResume() {
        super.onResume();
        bus.register(this);

        saveHandler.postDelayed(new Runnable() {
            @Override public void run() {
                // The Runnable posts itself again, so the loop continues until onPause removes it.
                if (isSafeToPerformSave()) {
                    saveCanvas();
                    saveHandler.postDelayed(this, 10000);
                } else {
                    saveHandler.postDelayed(this, 1000);
                }
            }
        }, 0);
    }

    /**
     * Stops receiving events and saves once more on the way out.
     */
    @Override protected void onPause() {
        super.onPause();
        // The null token removes every pending callback and message on saveHandler, which stops
        // the auto-save loop.
        saveHandler.removeCallbacksAndMessages(null);
        bus.unregister(this);
        Log.d(TAG, "About to save canvas and thumbnail and project");
        saveCanvas();
    }

    /**
     * Fills in the model dimensions if they are still unset before deciding whether to write. On
     * IOException an error is posted whose button closes the screen; the timing log is still
     * written.
     */
    private void saveCanvas() {
        checkAndSetCanvasModelDimensions();

        // Skips the disk write when nothing has changed since the last save, and for the
        // Canvas.NONE stand-in of a canvas that failed to load.
        if (canvasModel != Canvas.NONE && canvasModel.hasUnsavedChanges()) {
            Log.d(TAG, "Saving canvas");
            final Stopwatch stopwatch = Stopwatch.createStarted();
            try {
                canvasRepository.saveCanvas(canvasModel);
            } catch (IOException ex) {
                Log.e(TAG, "IOException whilst saving canvas", ex);
                bus.post(new ErrorEvent(this, R.string.error_saving_canvas, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }));
            }
            Log.i(TAG, "Took " + stopwatch + " to save canvas.");
        }
    }

    /**
     * While a toolbar is showing, Back steps back through toolbars instead of leaving the screen.
     * A pending picker preview is undone and dropped, and the previous toolbar is requested. If a
     * toolbar remains it is refreshed; otherwise the selection is cleared. Only when no toolbar is
     * visible does Back fall through to the default behaviour.
     */
    @Override public void onBackPressed() {
        if (toolbarManager.isToolbarVisible()) {
            Log.d(TAG, "Action: onBackPressed, hiding toolbar");
            // Undoing reverts the preview colour that the model already holds; the command is
            // never registered.
            if (currentUpdateCommand != null) {
                currentUpdateCommand.undo();
                currentUpdateCommand = null;
            }
            toolbarManager.requestToolbar(ToolbarFragment.PREVIOUS);

            if (toolbarManager.isToolbarVisible()) {
                toolbarManager.invalidateCurrentToolbar();
            } else {
                canvasFragment.deselectAllItems();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The UndoManager posts its state on the bus, so the buttons follow each register, undo and
     * redo. The current stack sizes are also sent to analytics.
     */
    @Subscribe public void updateUndoRedoButtonEnabledStates(UndoManager.UndoRedoState notification) {
        undoButton.setEnabled(notification.undoAvailable);
        redoButton.setEnabled(notification.redoAvailable);
        getAnalytics().trackEvent(Analytics.EventCategory.UNDO_MANAGER, "UndoStackSize",
                                  String.valueOf(undoManager.getUndoStackSize()));
        getAnalytics().trackEvent(Analytics.EventCategory.UNDO_MANAGER, "RedoStackSize",
                                  String.valueOf(undoManager.getRedoStackSize()));
    }

    /**
     * The Order samples item is shown only when the sampleOrderingURL string resource is not
     * empty.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.canvas_menu, menu);

        final MenuItem orderSamples = menu.findItem(R.id.action_sample_ordering);
        orderSamples.setVisible(getString(R.string.sampleOrderingURL).length() > 0);

        return true;
    }

    /**
     * All menu actions are ignored during a drag. Otherwise any text editing is finished first. Up
     * goes to the parent activity with FLAG_ACTIVITY_CLEAR_TOP and finishes this one. Every other
     * item goes through handleCanvasAction and then to super.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (!isCanvasItemTranslating) {
            canvasFragment.finishEditing();
            if (item.getItemId() == android.R.id.home) {
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                //noinspection ConstantConditions
                onNavigateUpToIntent(upIntent);

                // CLEAR_TOP makes startActivity reuse an existing parent activity in the task
                // rather than stacking a new one on top.
                upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(upIntent);
                finish();
                return true;
            }
            handleCanvasAction(item.getItemId());
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the selection for every action. Add colour, add photo and project properties each
     * request their toolbar only when that toolbar class is not already current, so tapping again
     * leaves the open toolbar in place. Add text applies its command straight away, registers it,
     * and selects the new item.
     */
    private void handleCanvasAction(int itemId) {
        final Class<? extends ToolbarFragment> previousToolbarClass = toolbarManager.getCurrentToolbar().getClass();
        // The previous toolbar class is read first, so the duplicate checks below compare against
        // the toolbar that was showing before deselection.
        canvasFragment.deselectAllItems();
        if (itemId == R.id.action_add_colour && !previousToolbarClass.equals(AddColourToolbar.class)) {
            Log.d(TAG, "Action: onOptionsItemSelected, add colour pressed, showing toolbar");
            getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "AddColourTapped", null);
            toolbarManager.requestToolbar(new AddColourToolbar());
        } else if (itemId == R.id.action_add_photo && !previousToolbarClass.equals(AddPhotoToolbar.class)) {
            Log.d(TAG, "Action: onOptionsItemSelected, add photo pressed, showing toolbar");
            getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "AddPhotoTapped", null);
            toolbarManager.requestToolbar(new AddPhotoToolbar());
        } else if (itemId == R.id.action_add_textbox) {
            Log.d(TAG, "Action: onOptionsItemSelected, add textbox pressed, adding textbox");
            getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "AddTextTapped", null);
            // Like every add command here, it is run and then registered, and the new item is
            // selected with selectTopmostItem.
            AddItemCommand addTextItemCommand = createAddTextItemCommand();
            addTextItemCommand.run();
            undoManager.register(addTextItemCommand);
            canvasFragment.selectTopmostItem();
        } else if (itemId == R.id.action_properties && !previousToolbarClass.equals(ProjectPropertiesToolbar.class)) {
            Log.d(TAG, "Action: onOptionsItemSelected, project properties pressed, showing toolbar");
            getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "ProjectPropertiesTapped", null);
            // The toolbar receives the canvas and undoManager before it is requested, so it has
            // both when it appears.
            final ProjectPropertiesToolbar projectPropertiesToolbar = new ProjectPropertiesToolbar();
            projectPropertiesToolbar.setCanvas(canvasModel);
            projectPropertiesToolbar.setUndoManager(undoManager);
            toolbarManager.requestToolbar(projectPropertiesToolbar);
        } else if (itemId == R.id.action_sample_ordering) {
            Log.d(TAG, "Action: onOptionsItemSelected, order samples pressed, hiding toolbar and showing dialog");
            getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "OrderSamplesTapped", null);
            toolbarManager.requestToolbar(ToolbarFragment.NONE);
            handleOrderSamplesDialog();
        }
    }

    /**
     * Builds the action bar's custom view, with undo on the left, redo to its right and the title
     * filling the rest. Each view needs its resource ID set first, because the RIGHT_OF rules
     * point to siblings by ID.
     */
    private ViewGroup getCustomActionBarView() {
        final RelativeLayout customView = new RelativeLayout(this);

        undoButton = new Button(this);
        undoButton.setId(R.id.canvasUndoButtonID);
        undoButton.setTextAppearance(this, android.R.style.TextAppearance_Holo_Widget_ActionBar_Menu);
        undoButton.setText(R.string.button_undo);
        // Undo and redo both clear the selection before acting and refresh the title afterwards,
        // because the edit being reversed may be a title change.
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "UndoPressed", null);
                canvasFragment.deselectAllItems();
                undoManager.undo();
                updateTitle();
            }
        });

        redoButton = new Button(this);
        redoButton.setId(R.id.canvasRedoButtonID);
        redoButton.setTextAppearance(this, android.R.style.TextAppearance_Holo_Widget_ActionBar_Menu);
        redoButton.setText(R.string.button_redo);
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "RedoPressed", null);
                canvasFragment.deselectAllItems();
                undoManager.redo();
                updateTitle();
            }
        });

        titleText = new TextView(this);
        titleText.setId(R.id.canvasTitleTextID);
        titleText.setGravity(Gravity.CENTER);
        titleText.setSingleLine();
        // A middle ellipsis keeps both the start and the end of a long title visible.
        titleText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        final int titleTextLRPadding = getResources().getDimensionPixelSize(R.dimen.activity_title_lr_padding);
        titleText.setPadding(titleTextLRPadding, 0, titleTextLRPadding, 0);
        titleText.setTextAppearance(this, android.R.style.TextAppearance_Holo_Widget_ActionBar_Title_Inverse);

        final RelativeLayout.LayoutParams undoButtonLPs = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                                                          RelativeLayout.LayoutParams.WRAP_CONTENT);
        undoButtonLPs.addRule(RelativeLayout.CENTER_VERTICAL);
        customView.addView(undoButton, undoButtonLPs);

        final RelativeLayout.LayoutParams redoButtonLPs = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                                                          RelativeLayout.LayoutParams.WRAP_CONTENT);
        redoButtonLPs.addRule(RelativeLayout.CENTER_VERTICAL);
        // Depends on undoButton's ID set above; without it the rule could not find its anchor.
        redoButtonLPs.addRule(RelativeLayout.RIGHT_OF, undoButton.getId());
        customView.addView(redoButton, redoButtonLPs);

        final RelativeLayout.LayoutParams titleLPs = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                                                     RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLPs.addRule(RelativeLayout.CENTER_VERTICAL);
        titleLPs.addRule(RelativeLayout.RIGHT_OF, redoButton.getId());
        customView.addView(titleText, titleLPs);

        return customView;
    }

    /**
     * Keeps only one inspiration download running: the previous target's pending Picasso request
     * is cancelled before the field is replaced.
     */
    public void setInspirationGalleryTarget(Target newTarget) {
        if (inspirationGalleryTarget != null) {
            picasso.cancelRequest(inspirationGalleryTarget);
        }
        inspirationGalleryTarget = newTarget;
    }

    /**
     * A cancelled result for any request goes straight to super. Otherwise the request code picks
     * a handler. The gallery and camera variants of a request share one handler, which checks the
     * code again. Unknown codes go to super.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        // Because this check comes first, handlers below never see RESULT_CANCELED, but they can
        // see other custom result codes.
        if (resultCode == Activity.RESULT_CANCELED) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == REQUEST_ADD_COLOUR_FROM_PALETTE) {
            handleAddColourFromPalette(resultCode, data);
        } else if (requestCode == REQUEST_ADD_COLOUR_FROM_GALLERY || requestCode == REQUEST_ADD_COLOUR_FROM_CAMERA) {
            handleAddColourFromPhoto(requestCode, data);
        } else if (requestCode == REQUEST_REPLACE_COLOUR) {
            handleReplaceColour(data);
        } else if (requestCode == REQUEST_ADD_PHOTO_FROM_GALLERY || requestCode == REQUEST_ADD_PHOTO_FROM_CAMERA) {
            handleAddPhotoFromGallery(requestCode, data);
        }  else if (requestCode == REQUEST_ADD_PHOTO_INSPIRATION_GALLERY) {
            handleAddPhotoFromInspirationGallery(resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * With no colour items there is nothing to order, so a notice is posted instead of opening the
     * dialog.
     */
    private void handleOrderSamplesDialog() {
        final Iterable<ColourItem> colourItems = canvasModel.getItemsOfType(ColourItem.class);
        if (Iterables.isEmpty(colourItems)) {
            bus.post(new NotificationEvent(this, R.string.alert_title_order_samples_no_colours, R.string.alert_message_order_samples_no_colours));
        } else {
            startActivity(OrderSamplesDialog.createIntent(this, colourItems));
        }
    }

    /**
     * Any result other than the search code is read as a chosen colour. SearchDialog is started
     * with this same request code, so the colour picked there comes back through here as an
     * ordinary result.
     */
    private void handleAddColourFromPalette(final int resultCode, final Intent data) {
        // The search dialog is requested through this custom result code
        if (resultCode == Extras.START_SEARCH_RESULT) {
            getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "StartSearch", null);
            final Intent intent = new Intent(this, SearchDialog.class);
            startActivityForResult(intent, REQUEST_ADD_COLOUR_FROM_PALETTE);
        } else {
            // The colour ID defaults to -1 when the extra is missing; the same ID is looked up
            // again for the analytics label.
            final int colourId = data.getIntExtra(Extras.COLOUR_ID, -1);
            final String paletteId = data.getStringExtra(Extras.PALETTE_ID);
            addColourFromPalette(colourId, paletteId);
            getAnalytics().trackEvent(Analytics.EventCategory.EDIT_ITEM, "AddedColourToCanvas",
                                      getAnalytics().getLabelForColour(colourDataRepository.getColourWithId(colourId)));
        }
    }

    /**
     * Opens the colour-from-photo dialog on the picked image. A gallery pick provides its URI in
     * the result, and the orientation is read from it. A camera shot uses cameraHandler's image
     * URI and stored rotation. The colour picked in the dialog returns as
     * REQUEST_ADD_COLOUR_FROM_PALETTE.
     */
    private void handleAddColourFromPhoto(int requestCode, Intent data) {
        final Intent intent;
        if (requestCode == REQUEST_ADD_COLOUR_FROM_GALLERY) {
            getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "ImageChosenForAddColourFromGallery", null);
            intent = ColourFromPhotoDialog.createIntent(this, data.getData(),
                                                        galleryHandler.getPhotoOrientation(data.getData(), 0, getContentResolver())
                   );
        } else {
            getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "ImageChosenForAddColourFromCamera", null);
            intent = ColourFromPhotoDialog.createIntent(this, cameraHandler.getCameraImageUri(this), cameraHandler.getCameraImageRotation());
        }
        startActivityForResult(intent, REQUEST_ADD_COLOUR_FROM_PALETTE);
    }

    /**
     * Applies the colour chosen in the palette dialog to the selected item through replaceColour;
     * the ID defaults to -1 when missing.
     */
    private void handleReplaceColour(Intent data) {
        final int newColourId = data.getIntExtra(Extras.COLOUR_ID, -1);
        final String newPaletteId = data.getStringExtra(Extras.PALETTE_ID);
        getAnalytics().trackEvent(Analytics.EventCategory.EDIT_ITEM, "ReplacedItemColour",
                                  getAnalytics().getLabelForColour(colourDataRepository.getColourWithId(newColourId)));
        replaceColour(newColourId, newPaletteId);
    }

    /**
     * Serves both the gallery and the camera request; addPhoto tells them apart by requestCode.
     */
    private void handleAddPhotoFromGallery(int requestCode, Intent data) {
        getAnalytics().trackEvent(Analytics.EventCategory.EDIT_ITEM, "AddedPhotoToCanvas", null);
        addPhoto(requestCode, data);
    }

    /**
     * Downloads the full-size image at the chosen URL with Picasso into a Target. The Target shows
     * a cancellable progress dialog while loading and posts an error on failure. On success it
     * adds the photo, together with the gallery image's colours, as one undoable command and
     * selects it.
     */
    private void handleAddPhotoFromInspirationGallery(int resultCode, Intent data) {
        getAnalytics().trackEvent(Analytics.EventCategory.EDIT_ITEM, "AddedPhotoToCanvas", null);
        final String fullSizeUrl = data.getStringExtra(Extras.INSPIRATION_GALLERY_IMAGE_URL_STRING);
        Log.d(TAG, "Inspiration gallery image selected with full size URL:  " + fullSizeUrl);
        // Picasso only accepts a weak reference of the target object, therefore holding on to the target object in a field.
        setInspirationGalleryTarget(new Target() {
            // Created in onPrepareLoad, so the failure and success callbacks check for null in
            // case they are called without it.
            private ProgressDialog progressDialog;

            @Override public void onPrepareLoad(Drawable placeHolderDrawable) {
                progressDialog = new ProgressDialog(CanvasActivity.this);
                progressDialog.setMessage(getString(R.string.subtitle_downloading_inspiration_gallery_image));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(true);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override public void onCancel(DialogInterface dialog) {
                        // Cancels through the field, which holds this same target after
                        // setInspirationGalleryTarget.
                        picasso.cancelRequest(inspirationGalleryTarget);
                    }
                });
                progressDialog.show();
            }

            @Override public void onBitmapFailed(Drawable errorDrawable) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                bus.post(new ErrorEvent(CanvasActivity.this, R.string.alert_message_downloading_image_failed));
            }

            // Adds a photo item together with colour items in one command, so a single undo
            // removes all of them.
            @Override public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Finds the gallery entry again by its full-size URL to get the list of colour
                // codes or names that goes with the image.
                final GalleryImage image = galleryRepo.getGalleryImageWithFullSizeUrl(fullSizeUrl);
                AddItemCommand addInspirationGalleryImageCommand = createAddInspirationGalleryCommand(bitmap, image.getColours());
                addInspirationGalleryImageCommand.run();
                undoManager.register(addInspirationGalleryImageCommand);
                canvasFragment.selectTopmostItem();
            }
        });
        picasso.load(fullSizeUrl).into(inspirationGalleryTarget);
    }

    /**
     * Adds the colour as a new item, registers the command, and selects the item as the topmost
     * one.
     */
    private void addColourFromPalette(final int colourId, final String paletteId) {
        final AddItemCommand addColourCommand = createAddColourCommand(colourId, paletteId);
        addColourCommand.run();
        undoManager.register(addColourCommand);
        canvasFragment.selectTopmostItem();
    }

    /**
     * Assumes the current selection is a ColourItem; otherwise the cast throws ClassCastException.
     * Unlike the add commands, the model is changed directly here. The UpdateItemCommand is built
     * before the change, snapshotted after it, and registered without calling run.
     */
    private void replaceColour(final int newColourId, final String paletteId) {
        final ColourItem colourItem = (ColourItem) canvasFragment.getSelectedItem();
        final UpdateItemCommand replaceColourCommand = new UpdateItemCommand(canvasModel, colourItem);
        canvasModel.setPaintColourId(colourItem, newColourId, paletteId);
        replaceColourCommand.recordSnapshot();
        undoManager.register(replaceColourCommand);
    }

    /**
     * Takes the image URI from a gallery result, and from cameraHandler for a camera shot. If the
     * image can't be read, the command is null and nothing is added, registered or selected.
     */
    private void addPhoto(final int requestCode, final Intent result) {
        final AddItemCommand addPhotoCommand;
        final Uri selectedImageUri;
        if (requestCode == REQUEST_ADD_PHOTO_FROM_GALLERY) {
            selectedImageUri = result.getData();
            addPhotoCommand = createAddPhotoCommand(selectedImageUri,
                                                    galleryHandler.getPhotoOrientation(selectedImageUri, 0, getContentResolver())
                   );
        } else {
            selectedImageUri = cameraHandler.getCameraImageUri(this);
            addPhotoCommand = createAddPhotoCommand(selectedImageUri, cameraHandler.getCameraImageRotation());
        }
        // createAddPhotoCommand returns null only when readImage gave no bitmap.
        if (addPhotoCommand == null) {
            Log.e(TAG, "Add photo command is null, so will not be run.");
        } else {
            addPhotoCommand.run();
            undoManager.register(addPhotoCommand);
            canvasFragment.selectTopmostItem();
        }
    }

    /**
     * Each openStream call opens a fresh stream from the content resolver, so readImage can read
     * the source more than once. A readable image is stored in photoRepository under the canvas
     * ID, and the PhotoItem is then created with the bitmap's pixel width and height. If readImage
     * returns null, the method returns null.
     */
    private AddItemCommand createAddPhotoCommand(final Uri selectedImageUri, int imageRotation) {
        final ByteSource imageByteSource = new ByteSource() {
            @Override public InputStream openStream() throws IOException {
                return getContentResolver().openInputStream(selectedImageUri);
            }
        };

        final AddItemCommand command;
        final Bitmap image = canvasModel.readImage(imageByteSource, imageRotation);
        if (image != null) {
            // The photo is stored when the command is created, before it is run or registered.
            String photoId = photoRepository.addPhoto(canvasModel.id, image);
            PhotoItem photoItem = canvasModel.newPhotoItem(photoId, image.getWidth(), image.getHeight(), Canvas.PhotoType.NORMAL);
            command = new AddItemCommand(canvasModel, photoItem);
        } else {
            command = null;
        }
        return command;
    }

    /**
     * Scales the download down, keeping its aspect ratio, to the canvas's maximum size for
     * inspiration gallery photos. It then stores the scaled bitmap and creates the photo item. The
     * colour codes or names are resolved to Colour objects, each paired with its palette system.
     * The photo and colour items are added by a single command.
     */
    private AddItemCommand createAddInspirationGalleryCommand(final Bitmap photo, final List<String> colourIds) {
        final Bitmap inspirationGalleryPhoto =  BitmapUtils
                .aspectReduceBitmapToFitDimensions(photo, canvasModel.getMaxPhotoWidth(),
                                                   canvasModel.getMaxPhotoHeight(Canvas.PhotoType.INSPIRATION_GALLERY));
        String photoId = photoRepository.addPhoto(canvasModel.id, inspirationGalleryPhoto);
        PhotoItem photoItem = canvasModel.newPhotoItem(photoId, inspirationGalleryPhoto.getWidth(),
                                                       inspirationGalleryPhoto.getHeight(), Canvas.PhotoType.INSPIRATION_GALLERY);

        // The LinkedHashMap keeps the order in which the repository returns the colours; colours
        // that are equal to each other end up as one entry.
        final LinkedHashMap<Colour, String> coloursWithPalettes = new LinkedHashMap<>();

        for (final Colour colour : colourDataRepository.getColoursWithCodesOrNames(colourIds)) {
            coloursWithPalettes.put(colour, colourDataRepository.getPaletteSystemForColourId(colour.getId()));
        }

        final List<ColourItem> colourItems = canvasModel.newColourItems(coloursWithPalettes);
        return new AddPhotoItemWithColourItemsCommand(canvasModel, photoItem, colourItems);
    }

    /**
     * Creates the item in the model and wraps it in an add command; nothing changes on the canvas
     * until the caller runs the command.
     */
    private AddItemCommand createAddColourCommand(final int colourId, final String paletteId) {
        ColourItem colourItem = canvasModel.newColourItem(colourId, paletteId);
        return new AddItemCommand(canvasModel, colourItem);
    }

    /**
     * Text items start in the text_black colour resource.
     */
    private AddItemCommand createAddTextItemCommand() {
        final TextItem textItem = canvasModel.newTextItem(getResources().getColor(R.color.text_black));
        return new AddItemCommand(canvasModel, textItem);
    }

    /**
     * A new selection or a deselection only hides the toolbar. The toolbar for the selected item
     * comes back in onFingerLiftedFromItem once the touch ends.
     */
    @Subscribe public void onItemSelected(CanvasFragment.SelectedItemEvent event) {
        hideToolbar();
    }

    @Subscribe public void onAllItemsDeselected(CanvasFragment.DeselectedAllItemsEvent event) {
        hideToolbar();
    }

    private void hideToolbar() {
        toolbarManager.requestToolbar(ToolbarFragment.NONE);
    }

    /**
     * Fired when the touch ends, which is when the toolbar for the current selection is decided.
     */
    @Subscribe public void onFingerLiftedFromItem(CanvasFragment.FingerLiftedFromItemEvent event) {
        showToolbarForSelectedItem();
    }

    /**
     * Does nothing during a drag. A visitor picks the toolbar for the item type, and text items
     * also receive the font size map. With no selection, or when the selected item is the one the
     * current toolbar already shows, the toolbar is hidden instead, so tapping the same item again
     * closes it.
     */
    private void showToolbarForSelectedItem() {
        if (!isCanvasItemTranslating) {
            final CanvasItem selectedItem = canvasFragment.getSelectedItem();
            // Compares by reference with the item of the toolbar already showing.
            if (selectedItem != null && selectedItem != toolbarManager.getCurrentToolbarItem()) {
                final ToolbarFragment toolbar = selectedItem.acceptVisitor(new CanvasItemVisitor<ToolbarFragment>() {
                    @Override
                    public ToolbarFragment visitColourItem(ColourItem item) {
                        final ColourPropertiesToolbar colourProperties = new ColourPropertiesToolbar();
                        colourProperties.setItem(item);
                        return colourProperties;
                    }

                    @Override
                    public ToolbarFragment visitPhotoItem(PhotoItem item) {
                        final PhotoPropertiesToolbar photoProperties = new PhotoPropertiesToolbar();
                        photoProperties.setItem(item);
                        return photoProperties;
                    }

                    @Override
                    public ToolbarFragment visitTextItem(TextItem item) {
                        final TextPropertiesToolbar textProperties = new TextPropertiesToolbar();

                        textProperties.setFontSizes(fontSizes);
                        textProperties.setItem(item);

                        return textProperties;
                    }
                });

                Log.d(TAG, "Action: showToolbarForSelectedItem, " + String.valueOf(canvasFragment.getSelectedItem().getClass()));
                toolbarManager.requestToolbar(toolbar);
            } else {
                toolbarManager.requestToolbar(ToolbarFragment.NONE);
            }
        }
    }

    /**
     * Builds the share text as the email body, then one line for each colour item. Each line is
     * labelled main palette when the item's palette ID is a main palette key, and collection
     * otherwise. For example, two colours A and B give the body, a newline, then a newline before
     * A and another before B, which leaves a blank line after the body. With no colours only the
     * body is returned.
     */
    private String getSharingText() {
        final StringBuilder sharingText = new StringBuilder(getString(R.string.sharing_email_body));

        final Iterable<ColourItem> colourItems = canvasModel.getItemsOfType(ColourItem.class);
        // Adds the extra newline that separates the body from the colour list, and only when there
        // is a list.
        if (!Iterables.isEmpty(colourItems)) {
            sharingText.append("\n");
        }

        for (ColourItem colourItem : colourItems) {
            sharingText.append("\n");

            final String label;
            if (colourDataRepository.getMainPaletteKeys().contains(colourItem.getPaletteId())) {
                label = getString(R.string.exportLabelMainPalette);
            } else {
                label = getString(R.string.exportLabelCollection);
            }

            sharingText.append(PaintColourView.formatChipLabel(dataLocalization, label,
                                                               colourDataRepository.getColourWithId(colourItem.getPaintColourId())));
        }

        return sharingText.toString();
    }

    /**
     * Each add-colour event hides the toolbar and opens a picker. The pick returns as
     * REQUEST_ADD_COLOUR_FROM_PALETTE, except for the camera and gallery variants below, which
     * fetch an image first.
     */
    @Subscribe public void addColour(AddColourToolbar.AddColourFromPaletteEvent event) {
        Log.d(TAG, "Action: addColour(AddColourFromPaletteEvent), hiding toolbar");
        getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "AddColourFromPalettePressed",
                                  getAnalytics().getLabelForPaletteKey(event.paletteKey));
        toolbarManager.requestToolbar(ToolbarFragment.NONE);
        final Intent intent = MainPaletteDialog.createIntent(this, event.paletteKey);
        startActivityForResult(intent, REQUEST_ADD_COLOUR_FROM_PALETTE);
    }

    /**
     * The camera result comes back as REQUEST_ADD_COLOUR_FROM_CAMERA; handleAddColourFromPhoto
     * then reads the image from cameraHandler.
     */
    @Subscribe public void addColour(AddColourToolbar.AddColourFromCameraEvent event) {
        Log.d(TAG, "Action: addColour(AddColourFromCameraEvent), hiding toolbar");
        getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "AddColourFromPhotoPressed", null);
        toolbarManager.requestToolbar(ToolbarFragment.NONE);
        startActivityForResult(cameraHandler.getIntentForCamera(), REQUEST_ADD_COLOUR_FROM_CAMERA);
    }

    @Subscribe public void addColour(AddColourToolbar.AddColourFromGalleryEvent event) {
        Log.d(TAG, "Action: addColour(AddColourFromGalleryEvent), hiding toolbar");
        getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "AddColourFromPhotoPressed", null);
        toolbarManager.requestToolbar(ToolbarFragment.NONE);
        startActivityForResult(galleryHandler.getIntentForGallery(), REQUEST_ADD_COLOUR_FROM_GALLERY);
    }

    /**
     * Opens the colour-from-photo dialog on a photo already on the canvas. The dialog receives the
     * canvas ID and photo ID instead of a URI.
     */
    @Subscribe public void addColour(PhotoPropertiesToolbar.AddColourFromPhotoEvent event) {
        Log.d(TAG, "Action: addColour(AddColourFromPhotoEvent), hiding toolbar");
        getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "AddColourFromPhotoPressed", null);
        toolbarManager.requestToolbar(ToolbarFragment.NONE);
        // checkState throws IllegalStateException unless a PhotoItem is selected, which comes
        // after the toolbar has already been hidden.
        Preconditions.checkState(canvasFragment.getSelectedItem() instanceof PhotoItem,
                                 "Selected item must be a photo item in order to add a colour from it");
        final PhotoItem photoItem = (PhotoItem) canvasFragment.getSelectedItem();
        final Intent intent = ColourFromPhotoDialog.createIntent(this, canvasModel.id, photoItem.getPhotoId());
        startActivityForResult(intent, REQUEST_ADD_COLOUR_FROM_PALETTE);
    }

    /**
     * The small collection dialog is opened by the collection's name.
     */
    @Subscribe public void addColour(AddColourToolbar.AddColourFromCollectionEvent event) {
        Log.d(TAG, "Action: addColour(AddColourFromCollectionEvent), hiding toolbar");
        getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "AddColourFromPalettePressed", null);
        toolbarManager.requestToolbar(ToolbarFragment.NONE);
        final Intent intent = SmallCollectionDialog.createIntent(CanvasActivity.this, event.collection.getName());
        startActivityForResult(intent, REQUEST_ADD_COLOUR_FROM_PALETTE);
    }

    /**
     * Opens the palette dialog on the item's current palette and colour. The result goes to
     * handleReplaceColour through REQUEST_REPLACE_COLOUR, so the item is changed rather than a new
     * one added.
     */
    @Subscribe public void replaceColour(ColourPropertiesToolbar.ReplaceColourEvent event) {
        Log.d(TAG, "Action: replaceColour, hiding toolbar");
        getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "ReplaceColour", null);
        toolbarManager.requestToolbar(ToolbarFragment.NONE);
        final Intent intent = MainPaletteDialog.createIntent(this, event.srcItem.getPaletteId(), event.srcItem.getPaintColourId());
        startActivityForResult(intent, REQUEST_REPLACE_COLOUR);
    }

    /**
     * Each add-photo event hides the toolbar and starts the chosen source. Inspiration gallery
     * picks come back to handleAddPhotoFromInspirationGallery, and gallery or camera images come
     * back to addPhoto.
     */
    @Subscribe public void addPhoto(AddPhotoToolbar.AddPhotoFromInspirationGalleryEvent event) {
        Log.d(TAG, "Action: addPhoto(AddPhotoFromInspirationGalleryEvent), hiding toolbar");
        getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "AddedPhoto", null);
        toolbarManager.requestToolbar(ToolbarFragment.NONE);
        final Intent intent = InspirationGalleryDialog.createIntent(this);
        startActivityForResult(intent, REQUEST_ADD_PHOTO_INSPIRATION_GALLERY);
    }

    @Subscribe public void addPhoto(AddPhotoToolbar.AddPhotoFromGalleryEvent event) {
        Log.d(TAG, "Action: addPhoto(AddPhotoFromGalleryEvent), hiding toolbar");
        getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "AddedPhoto", null);
        toolbarManager.requestToolbar(ToolbarFragment.NONE);
        startActivityForResult(galleryHandler.getIntentForGallery(), REQUEST_ADD_PHOTO_FROM_GALLERY);
    }

    @Subscribe public void addPhoto(AddPhotoToolbar.AddPhotoFromCameraEvent event) {
        Log.d(TAG, "Action: addPhoto(AddPhotoFromCameraEvent), hiding toolbar");
        getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "AddedPhoto", null);
        toolbarManager.requestToolbar(ToolbarFragment.NONE);
        startActivityForResult(cameraHandler.getIntentForCamera(), REQUEST_ADD_PHOTO_FROM_CAMERA);
    }

    /**
     * Uses the same order as replaceColour: build the command, change the z-order, then snapshot
     * and register, so the move can be undone.
     */
    @Subscribe public void bringToFront(ItemPropertiesToolbar.BringToFrontEvent event) {
        final CanvasItem item = canvasFragment.getSelectedItem();
        getAnalytics().trackEvent(Analytics.EventCategory.EDIT_ITEM, "SendItemToFront", getAnalytics().getLabelForCanvasItem(item));
        final UpdateItemCommand updateItemCommand = new UpdateItemCommand(canvasModel, item);
        canvasModel.bringToFront(item);
        updateItemCommand.recordSnapshot();
        undoManager.register(updateItemCommand);
    }

    /**
     * Same order as bringToFront, with the item moved to the bottom of the stack.
     */
    @Subscribe public void sendToBack(ItemPropertiesToolbar.SendToBackEvent event) {
        final CanvasItem item = canvasFragment.getSelectedItem();
        getAnalytics().trackEvent(Analytics.EventCategory.EDIT_ITEM, "SendItemToBack", getAnalytics().getLabelForCanvasItem(item));
        final UpdateItemCommand updateItemCommand = new UpdateItemCommand(canvasModel, item);
        canvasModel.sendToBack(item);
        updateItemCommand.recordSnapshot();
        undoManager.register(updateItemCommand);
    }

    /**
     * Unlike the update edits, the delete command makes the change itself through run. The
     * selection is then cleared because the item is gone.
     */
    @Subscribe public void deleteItemPressed(ItemPropertiesToolbar.DeleteItemEvent event) {
        final CanvasItem item = canvasFragment.getSelectedItem();
        getAnalytics().trackEvent(Analytics.EventCategory.EDIT_ITEM, "DeleteItem", getAnalytics().getLabelForCanvasItem(item));
        final DeleteItemCommand deleteCommand = new DeleteItemCommand(canvasModel, item);
        deleteCommand.run();
        undoManager.register(deleteCommand);
        canvasFragment.deselectAllItems();
    }

    /**
     * checkState throws IllegalStateException unless a ColourItem is selected. The dialog's pick
     * is added as a new colour through REQUEST_ADD_COLOUR_FROM_PALETTE.
     */
    @Subscribe public void coordinatingColoursPressed(ColourPropertiesToolbar.CoordinatingColoursEvent event) {
        Log.d(TAG, "Action: coordinatingColoursPressed, hiding toolbar");
        getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "CoordinateColour", null);
        toolbarManager.requestToolbar(ToolbarFragment.NONE);
        Preconditions.checkState(canvasFragment.getSelectedItem() instanceof ColourItem, "The selected item is not a ColourItem");
        final ColourItem colourItem = (ColourItem) canvasFragment.getSelectedItem();
        final Intent intent = CoordinatingColoursDialog.createIntent(this, colourItem.getPaintColourId(), colourItem.getPaletteId());
        startActivityForResult(intent, REQUEST_ADD_COLOUR_FROM_PALETTE);
    }

    /**
     * Hides the toolbar and builds a share intent from the canvas image, the colour list text and
     * the project name given by the event.
     */
    @Subscribe public void shareProjectPressed(final ProjectPropertiesToolbar.ShareCanvasPressedEvent event) {
        Log.d(TAG, "Action: shareProjectPressed, hiding toolbar and generating JPG for sharing");
        getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "ShareProject", null);
        toolbarManager.requestToolbar(ToolbarFragment.NONE);
        // Pending changes are written before the canvas image is fetched from photoRepository.
        saveCanvas();
        Intent sharingIntent = canvasSharingService.createIntentForSharing(this,
                                                                           photoRepository.getCanvasImage(canvasModel.id),
                                                                           getSharingText(),
                                                                           getString(R.string.title_share_action),
                                                                           event.projectName);
        startActivity(sharingIntent);
    }

    /**
     * Saves, then asks the plugin for an export intent built from the project's name and notes. A
     * null intent shows an error dialog. When some colours lie outside the main palette systems,
     * they are listed first and export starts only after OK. Otherwise export starts straight
     * away.
     */
    @Subscribe public void exportDigitalPalette(final ProjectPropertiesToolbar.ExportDigitalPalettePressedEvent event) {
        Log.d(TAG, "Action: exportDigitalPalette, generating XML for email");
        getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "ShareDigitalPalette", null);
        toolbarManager.requestToolbar(ToolbarFragment.NONE);
        saveCanvas();

        final Intent intent = digitalPalettePlugin.createIntentForDigitalPaletteExport(canvasModel, event.projectName,
                                                                                       event.projectNotes);

        // The error dialog's button has no listener, so it only closes the dialog.
        if (intent == null) {
            Context dialogContext = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Dialog);
            new AlertDialog.Builder(dialogContext)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(R.string.alert_title_export_digital_palette_error)
            .setMessage(R.string.alert_message_export_digital_palette_error)
            .setPositiveButton(getString(android.R.string.yes), null)
            .create().show();
        } else {
            // For example, two such colours X and Y give a message whose list part is two newlines
            // followed by "X, Y".
            List<String> nonMainPaletteColours = digitalPalettePlugin.coloursNotInPaletteSystems(colourDataRepository.getMainPaletteKeys(), canvasModel);
            if (nonMainPaletteColours.size() > 0) {
                StringBuilder alertMessageColours = new StringBuilder();
                alertMessageColours.append("\n\n");
                Joiner.on(", ").appendTo(alertMessageColours, nonMainPaletteColours);
                String alertTitle = getString(R.string.alert_title_export_digital_palette_non_main_colours);
                String alertMessage = getString(R.string.alert_message_export_digital_palette_non_main_colours, alertMessageColours.toString());
                Context dialogContext = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Dialog);
                new AlertDialog.Builder(dialogContext)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(alertTitle)
                .setMessage(alertMessage)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        startActivity(intent);
                    }
                })
                .create().show();
            } else {
                startActivity(intent);
            }
        }
    }

    /**
     * Only Z_ORDER_CHANGED refreshes the current toolbar; this handler ignores all other change
     * types.
     */
    @Subscribe public void canvasModelChanged(Canvas.CanvasModelChangedEvent event) {
        if (event.type == Canvas.CanvasModelChangedEvent.EventType.Z_ORDER_CHANGED) {
            toolbarManager.invalidateCurrentToolbar();
        }
    }

    /**
     * Reads the title from the model, so it can be called after any change that may affect the
     * title. It must not run before getCustomActionBarView has created titleText.
     */
    private void updateTitle() {
        titleText.setText(canvasModel.getDisplayTitle());
    }

    /**
     * Refreshes the action bar title when the project properties toolbar reports a title change.
     */
    @Subscribe public void titleChanged(ProjectPropertiesToolbar.TitleChanged event) {
        getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "ChangeProjectTitle", null);
        updateTitle();
    }

    /**
     * Drag-start events can repeat during one drag. The flag lets only the first one open the
     * pending command, hide the toolbar and hide the transform controls.
     */
    @Subscribe public void itemStartedTranslating(CanvasGesture.CanvasItemStartedTranslating message) {
        if (!isCanvasItemTranslating) {
            Log.d(TAG, "Starting translation");
            startTransformation();
            Log.d(TAG, "Action: itemStartedTranslating, hiding toolbar");
            toolbarManager.requestToolbar(ToolbarFragment.NONE);
            isCanvasItemTranslating = true;
            canvasFragment.setTransformControlsVisible(false);
        }
    }

    /**
     * Clears the flag and commits the command opened when the drag started. completeTransformation
     * needs that command to be present.
     */
    @Subscribe public void itemFinishedTranslating(CanvasGesture.CanvasItemFinishedTranslating message) {
        Log.d(TAG, "Finishing translation");
        getAnalytics().trackEvent(Analytics.EventCategory.EDIT_ITEM, "MoveItem",
                                  getAnalytics().getLabelForCanvasItem(canvasFragment.getSelectedItem()));
        isCanvasItemTranslating = false;
        completeTransformation();
        canvasFragment.setTransformControlsVisible(true);
    }

    /**
     * Rotation sets no flag of its own; the pending command alone holds off auto-save until
     * rotation finishes.
     */
    @Subscribe public void itemStartedRotating(CanvasGesture.CanvasItemStartedRotating message) {
        Log.d(TAG, "Starting rotation");
        startTransformation();
        toolbarManager.requestToolbar(ToolbarFragment.NONE);
        canvasFragment.setTransformControlsRotating(true);
    }

    /**
     * Commits the rotation as one undo step and takes the controls out of rotating mode.
     */
    @Subscribe public void itemFinishedRotating(CanvasGesture.CanvasItemFinishedRotating message) {
        Log.d(TAG, "Finishing rotation");
        getAnalytics().trackEvent(Analytics.EventCategory.EDIT_ITEM, "RotateItem",
                                  getAnalytics().getLabelForCanvasItem(canvasFragment.getSelectedItem()));
        completeTransformation();
        canvasFragment.setTransformControlsRotating(false);
    }

    /**
     * Commits the whole text edit as one undo step and shows undo and redo again.
     */
    @Subscribe public void selectedItemFinishedEditing(CanvasFragment.ItemFinishedEditing message) {
        Log.d(TAG, "Item finished editing");
        completeTransformation();
        undoButton.setVisibility(View.VISIBLE);
        redoButton.setVisibility(View.VISIBLE);
    }

    /**
     * While text is being edited, undo and redo are hidden. INVISIBLE keeps their space, so the
     * title does not shift. The edit is held as one pending command until
     * selectedItemFinishedEditing.
     */
    @Subscribe public void selectedItemStartedEditing(CanvasFragment.ItemStartedEditing message) {
        Log.d(TAG, "Item started editing");
        toolbarManager.requestToolbar(ToolbarFragment.NONE);
        startTransformation();
        undoButton.setVisibility(View.INVISIBLE);
        redoButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Each list edit below follows the same order: build the command, change the model, snapshot,
     * register.
     */
    @Subscribe public void textAlignmentChanged(ItemPropertiesListAdapter.TextAlignmentItem.TextAlignmentChanged event) {
        getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "ChangeTextAlignment", event.alignment.name());
        final UpdateItemCommand updateItemCommand = new UpdateItemCommand(canvasModel, event.item);
        canvasModel.setTextItemAlignment(event.item, event.alignment);
        updateItemCommand.recordSnapshot();
        undoManager.register(updateItemCommand);
    }

    @Subscribe public void textColourChanged(ItemPropertiesListAdapter.TextColourItem.TextColourSpinnerChanged event) {
        getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "ChangeTextColour", null);
        final UpdateItemCommand updateItemCommand = new UpdateItemCommand(canvasModel, event.item);
        canvasModel.setTextItemColour(event.item, event.colour);
        updateItemCommand.recordSnapshot();
        undoManager.register(updateItemCommand);
    }

    /**
     * The first preview opens the pending command before any colour changes. Later previews only
     * change the model, so the whole picker session becomes one undo step.
     */
    @Subscribe public void textColourChanged(TextColourPickerToolbar.TextColourPickerPreview event) {
        if (currentUpdateCommand == null) {
            currentUpdateCommand = new UpdateItemCommand(canvasModel, event.item);
        }
        final TextItem textItem = (TextItem) event.item;
        canvasModel.setTextItemColour(textItem, event.colour);
    }

    /**
     * With no preview, nothing changed, so only the toolbar is hidden. Otherwise the final colour
     * is applied, snapshotted, registered and cleared, and the selection is dropped.
     */
    @Subscribe public void textColourChanged(TextColourPickerToolbar.TextColourPickerSelect event) {
        if (currentUpdateCommand == null) {
            toolbarManager.requestToolbar(ToolbarFragment.NONE);
        } else {
            final TextItem textItem = (TextItem) event.item;
            canvasModel.setTextItemColour(textItem, event.colour);
            currentUpdateCommand.recordSnapshot();
            undoManager.register(currentUpdateCommand);
            currentUpdateCommand = null;
            toolbarManager.requestToolbar(ToolbarFragment.NONE);
            canvasFragment.deselectAllItems();
        }
    }

    /**
     * Commits any preview still pending when the picker closes, so previewed colours are not left
     * outside undo.
     */
    @Subscribe public void colourPickerClosing(ColourPickerToolbar.ColourPickerClosing event) {
        if (currentUpdateCommand != null) {
            currentUpdateCommand.recordSnapshot();
            undoManager.register(currentUpdateCommand);
            currentUpdateCommand = null;
        }
    }

    /**
     * Reverts the previewed colour, then returns to the toolbar that opened the picker and
     * refreshes it.
     */
    @Subscribe public void colourPickerCancelled(ColourPickerToolbar.ColourPickerCancelled event) {
        if (currentUpdateCommand != null) {
            currentUpdateCommand.undo();
            currentUpdateCommand = null;
        }

        toolbarManager.requestToolbar(ToolbarFragment.PREVIOUS);
        toolbarManager.invalidateCurrentToolbar();
    }

    /**
     * Assumes a TextItem is selected; otherwise the cast throws ClassCastException. The picker
     * opens on the item's current colour.
     */
    @Subscribe public void textColourPickerToolbarRequested(ItemPropertiesListAdapter.TextColourItem.TextColourPickerToolbarRequested event) {
        final TextColourPickerToolbar colourPickerToolbar = new TextColourPickerToolbar();
        final TextItem textItem = (TextItem) canvasFragment.getSelectedItem();
        colourPickerToolbar.setItem(textItem);
        colourPickerToolbar.setInitialColour(textItem.getColour());

        toolbarManager.requestToolbar(colourPickerToolbar);
    }

    /**
     * Same as the text colour preview, but the pending command covers the whole canvas, because
     * the background is not an item.
     */
    @Subscribe public void backgroundColourChanged(BackgroundColourPickerToolbar.BackgroundColourPickerPreview event) {
        if (currentUpdateCommand == null) {
            currentUpdateCommand = new UpdateCanvasCommand(canvasModel);
        }
        canvasModel.setBackgroundColour(event.colour);
    }

    /**
     * Unlike the text colour select, this handler does not apply event.colour; the last preview's
     * colour is what gets committed.
     */
    @Subscribe public void backgroundColourChanged(BackgroundColourPickerToolbar.BackgroundColourPickerSelect event) {
        if (currentUpdateCommand == null) {
            toolbarManager.requestToolbar(ToolbarFragment.NONE);
        } else {
            currentUpdateCommand.recordSnapshot();
            undoManager.register(currentUpdateCommand);
            currentUpdateCommand = null;
            toolbarManager.requestToolbar(ToolbarFragment.NONE);
        }
    }

    /**
     * A single background change from the spinner is one command with no preview phase.
     */
    @Subscribe public void backgroundColourChanged(ProjectPropertiesToolbar.BackgroundColourSpinnerChanged event) {
        getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "ChangeCanvasColour", null);
        final UpdateCanvasCommand updateCanvasCommand = new UpdateCanvasCommand(canvasModel);
        canvasModel.setBackgroundColour(event.backgroundColourId);
        updateCanvasCommand.recordSnapshot();
        undoManager.register(updateCanvasCommand);
    }

    /**
     * The picker starts on the canvas's current background colour.
     */
    @Subscribe public void backgroundColourPickerToolbarRequested(ProjectPropertiesToolbar.BackgroundColourPickerToolbarRequested event) {
        final BackgroundColourPickerToolbar colourPickerToolbar = new BackgroundColourPickerToolbar();
        colourPickerToolbar.setInitialColour(canvasModel.getBackgroundColour());

        toolbarManager.requestToolbar(colourPickerToolbar);
    }

    /**
     * Analytics receives the font name as its label.
     */
    @Subscribe public void textFontChanged(ItemPropertiesListAdapter.TextFontItem.TextFontChanged event) {
        getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "ChangeTextFont", event.fontName);
        final UpdateItemCommand updateItemCommand = new UpdateItemCommand(canvasModel, event.item);
        canvasModel.setTextItemFontName(event.item, event.fontName);
        updateItemCommand.recordSnapshot();
        undoManager.register(updateItemCommand);
    }

    /**
     * The size is reported to analytics with one decimal place, for example 23.0.
     */
    @Subscribe public void textSizeChanged(ItemPropertiesListAdapter.TextSizeItem.TextSizeChanged event) {
        getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "ChangeTextSize", String.format("%.1f", event.size));
        final UpdateItemCommand updateItemCommand = new UpdateItemCommand(canvasModel, event.item);
        canvasModel.setTextItemSize(event.item, event.size);
        updateItemCommand.recordSnapshot();
        undoManager.register(updateItemCommand);
    }

    /**
     * Hides the toolbar and opens the bundled capsure_about.html page, titled with the device
     * name.
     */
    @Subscribe public void displayCapsureInformation(AddColourToolbar.CapsureInformationEvent capsureInformationEvent) {
        toolbarManager.requestToolbar(ToolbarFragment.NONE);
        startActivity(HTMLViewActivity.createIntent(this, getString(R.string.button_capsure_information,
                                                                    getString(R.string.capsureDeviceName)),
                                                    "capsure_about.html"));
    }

    /**
     * Hides the toolbar before connecting, so the connecting dialog appears over a clear screen.
     */
    @Subscribe public void connectWithCapsure(AddColourToolbar.ConnectWithCapsureEvent connectWithCapsureEvent) {
        toolbarManager.requestToolbar(ToolbarFragment.NONE);
        connectWithDevice();
    }

    /**
     * Builds the dialog once and then returns the same one. It cannot be cancelled, so it stays
     * until the open handler hides it.
     */
    private AlertDialog getConnectingMessageDialog() {
        if (connectingMessageDialog == null) {
            Context dialogContext = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Dialog);
            connectingMessageDialog = new AlertDialog.Builder(dialogContext)
            .setIcon(android.R.drawable.ic_dialog_info)
            .setTitle(R.string.alert_title_capsure_connecting)
            .setMessage(getString(R.string.alert_message_capsure_connecting, getString(R.string.capsureDeviceName)))
            .setCancelable(false)
            .create();
        }

        return connectingMessageDialog;
    }

    /**
     * Shows the connecting dialog and opens the device 300 ms later on the main thread. In the
     * handler the dialog is hidden for every result, and failures post an error or a notice.
     * Success, or an already connected device, opens the Capsure colour list, whose pick returns
     * as a palette colour.
     */
    private void connectWithDevice() {
        getConnectingMessageDialog().show();

        // Delay opening the device so that the connecting dialog gets on screen first.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            // The device reports its result through this handler, which is passed one connection
            // error value.
            @Override public void run() {
                capsureDevice.openWithHandler(new CapsureBluetoothDeviceOpenHandler() {
                    @Override
                    public void openWithHandler(CapsureBluetoothDeviceConnectionError connectionError) {
                        // hide keeps the dialog object, so getConnectingMessageDialog can show it
                        // again on the next attempt.
                        getConnectingMessageDialog().hide();

                        switch (connectionError) {
                        case BLUETOOTH_NOT_DETECTED:
                            bus.post(new ErrorEvent(CanvasActivity.this, R.string.alert_message_capsure_no_bluetooth));
                            break;
                        case BLUETOOTH_COULD_NOT_CONNECT_WITH_PAIRED_DEVICE:
                        case BLUETOOTH_COULD_NOT_FIND_PAIRED_DEVICE:
                        case BLUETOOTH_GENERIC_CONNECTION_ERROR:
                            bus.post(new NotificationEvent(CanvasActivity.this, R.string.alert_title_capsure_connection_error,
                                                           R.string.alert_message_capsure_cannot_connect));
                            break;
                        case BLUETOOTH_NOT_ENABLED:
                            bus.post(new NotificationEvent(CanvasActivity.this, R.string.alert_title_capsure_connection_error,
                                                           R.string.alert_message_capsure_bluetooth_not_enabled));
                            break;
                        // Each of these three results counts as a usable connection, including
                        // success where messages could not be enabled.
                        case BLUETOOTH_DEVICE_ALEADY_CONNECTED:
                        case SUCCESS:
                        case SUCCESS_BUT_COULDNT_ENABLE_MESSAGES:
                            final Intent intent = new Intent(CanvasActivity.this, CapsureColoursListActivity.class);
                            startActivityForResult(intent, REQUEST_ADD_COLOUR_FROM_PALETTE);
                            break;
                        default:
                            break;
                        }
                    }
                });
            }
        }, 300);
    }

    /**
     * Only one command can be pending at a time: one left unfinished is committed first, then a
     * new UpdateItemCommand is opened for the current selection.
     */
    private void startTransformation() {
        if (currentUpdateCommand != null) {
            Log.w(TAG, "New update command was started whilst an existing one was still in progress.  Completing the previous one.");
            completeTransformation();
        }
        currentUpdateCommand = new UpdateItemCommand(canvasModel, canvasFragment.getSelectedItem());
    }

    /**
     * checkNotNull throws NullPointerException when nothing is pending. Otherwise the command is
     * snapshotted, registered as one undo step and cleared.
     */
    private void completeTransformation() {
        Preconditions.checkNotNull(currentUpdateCommand, "Attempted to finish a transformation when currentUpdateCommand was null");
        currentUpdateCommand.recordSnapshot();
        undoManager.register(currentUpdateCommand);
        currentUpdateCommand = null;
    }

    /**
     * Drops the pending command without snapshotting, registering or undoing it.
     */
    private void cancelTransformation() {
        currentUpdateCommand = null;
    }

    /**
     * The resize handle calls this first, which opens the pending command that onFinishResize
     * commits.
     */
    @Override public void onStartResize() {
        Log.d(TAG, "Starting resize");
        startTransformation();
    }

    @Override public void onResize(final CanvasItem.Location location, final float dx, final float dy) {
        Log.d(TAG, "Action: onResize, hiding toolbar");
        toolbarManager.requestToolbar(ToolbarFragment.NONE);

        final UnitConverter converter = canvasFragment.getUnitConverter();
        // Handle deltas arrive in pixels and are converted to points before the item is resized.
        // The toolbar is hidden on every step.
        canvasFragment.getSelectedItem().resize(location, converter.toPoints(dx), converter.toPoints(dy));
    }

    /**
     * Commits the whole resize as one undo step.
     */
    @Override public void onFinishResize() {
        Log.d(TAG, "Finishing resize");
        getAnalytics().trackEvent(Analytics.EventCategory.EDIT_ITEM, "ResizedItem",
                                  getAnalytics().getLabelForCanvasItem(canvasFragment.getSelectedItem()));
        completeTransformation();
    }

    /**
     * A cancelled resize is not registered, so it leaves nothing on the undo stack.
     */
    @Override public void onCancelResize() {
        Log.d(TAG, "Cancelling resize");
        cancelTransformation();
    }

    /**
     * Auto-save runs only when no edit is pending and no item is being dragged.
     */
    private boolean isSafeToPerformSave() {
        return currentUpdateCommand == null && !isCanvasItemTranslating;
    }
}
