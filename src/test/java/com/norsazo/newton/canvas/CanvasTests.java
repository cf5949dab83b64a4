package com.norsazo.newton.canvas;

import static com.norsazo.newton.stub.FeedServerRule.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.ListFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.norsazo.newton.NewtonApplication;
import com.norsazo.newton.R;
import com.norsazo.newton.browser.ProjectBrowserActivity;
import com.norsazo.newton.browser.model.ProjectRepository;
import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.CanvasItem;
import com.norsazo.newton.canvas.model.CanvasRepository;
import com.norsazo.newton.canvas.model.ColourItem;
import com.norsazo.newton.canvas.toolbars.AddItemListAdapter.AddItemListItem;
import com.norsazo.newton.canvas.toolbars.ItemPropertiesListAdapter.ActionItem;
import com.norsazo.newton.canvas.toolbars.ItemPropertiesToolbar;
import com.norsazo.newton.stub.MediaProviderStandIn;
import com.google.common.collect.Iterables;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Steps the canvas editor's tests share.
 */
public class CanvasTests {

    /** The app's project repository, loaded as the project browser loads it. */
    public static ProjectRepository projects() {
        // Never started, only injected, to reach the same repository the browser would use.
        ProjectBrowserActivity browser = new ProjectBrowserActivity();
        ((NewtonApplication) RuntimeEnvironment.getApplication()).inject(browser);
        ProjectRepository projects = ReflectionHelpers.getField(browser, "projectRepo");
        // The result is dropped; the call only makes the repository load its groups before it is
        // handed out.
        projects.getProjectGroups();
        return projects;
    }

    /** The app's canvas repository, as the canvas editor gets it. */
    public static CanvasRepository canvases() {
        // Never started, only injected, to reach the editor's canvas repository.
        CanvasActivity seed = new CanvasActivity();
        ((NewtonApplication) RuntimeEnvironment.getApplication()).inject(seed);
        return ReflectionHelpers.getField(seed, "canvasRepository");
    }

    /** Creates a project as the project browser does; returns the intent that opens it in the canvas editor. */
    public static Intent newProject() throws IOException {
        ProjectRepository projects = projects();
        return CanvasActivity.createIntent(RuntimeEnvironment.getApplication(),
                projects.createProject(projects.createProjectGroup("Tests")).canvasId);
    }

    public static CanvasActivity openCanvas(Intent canvasIntent) {
        CanvasActivity activity = Robolectric.buildActivity(CanvasActivity.class, canvasIntent).setup().get();
        // Runs the work posted while the editor starts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static Canvas canvas(CanvasActivity activity) {
        return ReflectionHelpers.getField(activity, "canvasModel");
    }

    /** The shown toolbar's view, once there is one. */
    public static View toolbar(Activity activity) {
        // The toolbar fragment is added later, and its view after that, so both are waited for.
        waitFor(() -> activity.getFragmentManager().findFragmentById(R.id.toolbar_frame) != null);
        Fragment toolbar = activity.getFragmentManager().findFragmentById(R.id.toolbar_frame);
        waitFor(() -> toolbar.getView() != null);
        return toolbar.getView();
    }

    /** Opens the menu item's toolbar and taps the entry whose event is of the given type; returns what it starts. */
    public static IntentForResult tapEntry(CanvasActivity activity, int menuId, Class<?> eventType) {
        shadowOf(activity).clickMenuItem(menuId);
        // A second of idling lets the toolbar come in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListFragment toolbar = (ListFragment) activity.getFragmentManager().findFragmentById(R.id.toolbar_frame);
        for (int i = 0; i < toolbar.getListAdapter().getCount(); i++) {
            // Every row is cast as an AddItemListItem.
            if (eventType.isInstance(((AddItemListItem) toolbar.getListAdapter().getItem(i)).event)) {
                // A null view is passed, with position and id both i.
                toolbar.getListView().performItemClick(null, i, i);
                return shadowOf(activity).getNextStartedActivityForResult();
            }
        }
        throw new AssertionError("no entry for " + eventType);
    }

    /** Hands the dialog's result back to the canvas editor, as Android does when the dialog finishes. */
    public static void returnResult(CanvasActivity activity, IntentForResult request, Activity dialog) {
        // Passes on whatever result code and data the dialog set.
        shadowOf(activity).receiveResult(request.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    /** Hands the dialog's result back to the canvas editor; returns the only colour then on the canvas. */
    public static ColourItem colourReturned(CanvasActivity activity, IntentForResult request, Activity dialog) {
        returnResult(activity, request, dialog);
        return Iterables.getOnlyElement(canvas(activity).getItemsOfType(ColourItem.class));
    }

    /** A device with a camera and mounted external storage, and the media provider that a capture intent goes through. */
    public static void cameraPresent() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaProviderStandIn.class, MediaStore.AUTHORITY);
    }

    /** Does what a camera app does with the capture request: writes a JPEG through the output it was handed, returns RESULT_OK. */
    public static void takePhoto(CanvasActivity activity, IntentForResult capture, Bitmap photo) throws IOException {
        // The output URI the editor handed out with the capture request.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // No result data: the photo exists only at the output URI.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }

    /** Taps the item in its middle, clear of a selected item's handles, as a finger does; returns its toolbar. */
    public static ItemPropertiesToolbar tapItem(CanvasActivity activity, CanvasItem item) {
        CanvasFragment fragment = (CanvasFragment) activity.getFragmentManager().findFragmentById(R.id.canvas_frame);
        // The item's centre in canvas units, converted to pixels.
        tapCanvas(activity, fragment.getUnitConverter().toPixels(item.getLeft() + item.getWidth() / 2, item.getTop() + item.getHeight() / 2));
        toolbar(activity);
        return (ItemPropertiesToolbar) activity.getFragmentManager().findFragmentById(R.id.toolbar_frame);
    }

    /** Taps the canvas at the pixel as a finger does, then waits out the double-tap time and any toolbar's entry. */
    public static void tapCanvas(CanvasActivity activity, PointF at) {
        View canvasView = activity.getFragmentManager().findFragmentById(R.id.canvas_frame).getView();
        long down = SystemClock.uptimeMillis();
        canvasView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        // Down and up 50 ms apart at the same spot make a tap.
        canvasView.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
        // One second is past the double-tap timeout, so this counts as a single tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the shown item toolbar's action for the event type, which must be enabled; returns what it starts. */
    public static IntentForResult tapAction(CanvasActivity activity, Class<?> eventType) {
        ListFragment toolbar = (ListFragment) activity.getFragmentManager().findFragmentById(R.id.toolbar_frame);
        ListAdapter rows = toolbar.getListAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // Rows that are not actions are skipped. The event is read by reflection.
            if (rows.getItem(i) instanceof ActionItem
                    && eventType.isInstance(ReflectionHelpers.getField(rows.getItem(i), "event"))) {
                // Fails rather than click a row that is greyed out.
                assertTrue(eventType.getSimpleName() + " is greyed out", rows.isEnabled(i));
                toolbar.getListView().performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return shadowOf(activity).getNextStartedActivityForResult();
            }
        }
        throw new AssertionError("no action for " + eventType);
    }
}
