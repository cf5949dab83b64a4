/*
 * Checks the inspiration gallery dialog against a local feed server supplied by a JUnit rule.
 * Opened from the add-photo toolbar of a fresh canvas, it is polled until its grid has an adapter
 * with two entries, and clicking the first entry finishes the dialog. Once the result returns to
 * the canvas, the canvas is polled until it holds four items: one photo with the served image's
 * aspect ratio and three colour items in a fixed order. The second test stops the server first,
 * waits for the failure message, then restarts the server and clicks the message to retry.
 */
package com.norsazo.newton.canvas.dialogs;

import static com.norsazo.newton.canvas.CanvasTests.canvas;
import static com.norsazo.newton.canvas.CanvasTests.canvases;
import static com.norsazo.newton.canvas.CanvasTests.openCanvas;
import static com.norsazo.newton.canvas.CanvasTests.returnResult;
import static com.norsazo.newton.canvas.CanvasTests.tapEntry;
import static com.norsazo.newton.stub.FeedServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.norsazo.newton.R;
import com.norsazo.newton.canvas.CanvasActivity;
import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.ColourItem;
import com.norsazo.newton.canvas.model.PhotoItem;
import com.norsazo.newton.canvas.toolbars.AddPhotoToolbar;
import com.norsazo.newton.stub.FeedServerRule;
import com.google.common.collect.Iterables;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Adding a photo from the inspiration gallery, served by the feed stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class InspirationGalleryDialogTest {

    /**
     * The rule supplies the server for each test, and a test may stop and restart it.
     */
    @Rule public FeedServerRule feeds = new FeedServerRule();

    @Test
    public void aGalleryPhotoAndItsColoursLandOnTheCanvas() throws Exception {
        CanvasActivity canvasActivity = openCanvas(
                CanvasActivity.createIntent(RuntimeEnvironment.getApplication(), canvases().createNewCanvas().id));

        ShadowActivity.IntentForResult request = tapEntry(canvasActivity, R.id.action_add_photo,
                AddPhotoToolbar.AddPhotoFromInspirationGalleryEvent.class);
        assertEquals(InspirationGalleryDialog.class.getName(), request.intent.getComponent().getClassName());

        InspirationGalleryDialog gallery = Robolectric.buildActivity(InspirationGalleryDialog.class, request.intent).setup().get();
        GridView grid = gallery.findViewById(R.id.galleryGrid);
        // The feed loads asynchronously, so the test polls until the grid has an adapter instead
        // of asserting at once.
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        // Clicks position 0 with no view and id 0.
        grid.performItemClick(null, 0, 0);
        assertTrue(gallery.isFinishing());

        returnResult(canvasActivity, request, gallery);
        Canvas canvas = canvas(canvasActivity);
        // Items are added asynchronously; four means one photo plus three colours.
        waitFor(() -> canvas.getCanvasItems().size() == 4);

        PhotoItem photo = Iterables.getOnlyElement(canvas.getItemsOfType(PhotoItem.class));
        // Compares ratios rather than sizes: 120 / 80 = 1.5, with a tolerance of 0.01.
        assertEquals(120f / 80f, photo.getWidth() / photo.getHeight(), 0.01f); // the served image is 120 x 80
        List<Integer> colourIds = new ArrayList<>();
        for (ColourItem item : canvas.getItemsOfType(ColourItem.class)) {
            colourIds.add(item.getPaintColourId());
        }
        assertEquals(List.of(101, 105, 113), colourIds); // the image's colours CL 101, CL 105, CL 113
    }

    @Test
    public void showsTheFailureMessageWhileTheServerIsDownAndLoadsOnRetry() throws Exception {
        feeds.stop();
        InspirationGalleryDialog gallery = Robolectric.buildActivity(InspirationGalleryDialog.class,
                InspirationGalleryDialog.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        View failed = gallery.findViewById(R.id.download_failed_message);
        waitFor(() -> failed.getVisibility() == View.VISIBLE);

        feeds.start();
        // Clicking the failure message retries the download against the restarted server.
        failed.performClick();
        GridView grid = gallery.findViewById(R.id.galleryGrid);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
    }
}
