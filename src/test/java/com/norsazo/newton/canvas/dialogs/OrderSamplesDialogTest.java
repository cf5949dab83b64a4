/*
 * Walks sample ordering end to end against a local feed server. A canvas is saved with classic
 * colours, its menu opens the order dialog, and the first row's size rows are polled until their
 * stock has loaded. Increments are capped both per size and by stock, with line totals and a grand
 * total in pounds. Continue opens the address form, whose place-order button turns on only once
 * all eight fields are filled. The order page URL is fetched with OkHttp to check the item rows
 * and the address; other tests cover a colour without stock and a retry after the server was down.
 */
package com.norsazo.newton.canvas.dialogs;

import static com.norsazo.newton.canvas.CanvasTests.canvases;
import static com.norsazo.newton.canvas.CanvasTests.openCanvas;
import static com.norsazo.newton.stub.FeedServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsazo.newton.R;
import com.norsazo.newton.canvas.CanvasActivity;
import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.CanvasRepository;
import com.norsazo.newton.infrastructure.HTMLViewActivity;
import com.norsazo.newton.stub.FeedServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Ordering samples of the canvas's colours: sizes, prices and stock from the feed stand-in, the address form,
 * and the order page it renders.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderSamplesDialogTest {

    @Rule public FeedServerRule feeds = new FeedServerRule();

    /** Opens a new canvas holding the given colours of the classic range, and its order samples dialog. */
    private OrderSamplesDialog orderSamplesOf(int... colourIds) throws Exception {
        CanvasRepository canvases = canvases();
        Canvas canvas = canvases.createNewCanvas();
        for (int colourId : colourIds) {
            canvas.add(canvas.newColourItem(colourId, "classic"));
        }
        // Saved before the canvas opens, so the activity loads these colours through the canvas
        // id.
        canvases.saveCanvas(canvas);
        CanvasActivity canvasActivity = openCanvas(CanvasActivity.createIntent(RuntimeEnvironment.getApplication(), canvas.id));

        // The menu item starts the order dialog, which nextStarted then pops and checks.
        shadowOf(canvasActivity).clickMenuItem(R.id.action_sample_ordering);
        return Robolectric.buildActivity(OrderSamplesDialog.class,
                nextStarted(canvasActivity, OrderSamplesDialog.class)).setup().get();
    }

    /**
     * Pops the next started intent and fails if it targets a different class.
     */
    private static Intent nextStarted(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The row of a size of the first sample, once its stock has loaded. */
    private static View loadedSizeRow(ListView list, int size) {
        // The three checks run in order and short-circuit: the list needs a first child, its size
        // group needs more than `size` children, and only then is that row's loading indicator
        // read.
        waitFor(() -> list.getChildCount() > 0
                && ((ViewGroup) list.getChildAt(0).findViewById(R.id.sample_sizes)).getChildCount() > size
                && sizeRow(list, size).findViewById(R.id.loading_indicator).getVisibility() != View.VISIBLE);
        return sizeRow(list, size);
    }

    private static View sizeRow(ListView list, int size) {
        // Always reads from list child 0, the first sample.
        return ((ViewGroup) list.getChildAt(0).findViewById(R.id.sample_sizes)).getChildAt(size);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void stockLimitsTheChosenSamplesAndTheOrderPageListsThemWithTheAddress() throws Exception {
        OrderSamplesDialog dialog = orderSamplesOf(101); // CL 101: 7 A4 cards and 2 pots to spare
        ListView list = dialog.getListView();
        View a4 = loadedSizeRow(list, 0);
        View pot = loadedSizeRow(list, 1);
        assertEquals("A4", text(a4, R.id.size_label));
        assertEquals("Pot", text(pot, R.id.size_label));
        // With nothing chosen, the grand total is zero and continue stays disabled.
        assertEquals("£0.00", text(dialog, R.id.grand_total));
        assertFalse(dialog.findViewById(R.id.continue_button).isEnabled());

        // Six clicks each: A4 stops at the cap of 5 even though 7 are in stock, and the pot stops
        // at its stock of 2.
        for (int i = 0; i < 6; i++) {
            a4.findViewById(R.id.increment_button).performClick();
            pot.findViewById(R.id.increment_button).performClick();
        }
        assertEquals("5", text(a4, R.id.quantity_label)); // at most 5 of a size
        // 5 A4 cards cost £4.95, so 99p each; 2 pots at £5.00 are £2.50 each; the grand total is
        // 4.95 + 5.00 = £9.95.
        assertEquals("£4.95", text(a4, R.id.total_label));
        assertEquals("2", text(pot, R.id.quantity_label)); // no more than the stock
        assertEquals("£5.00", text(pot, R.id.total_label));
        assertEquals("£9.95", text(dialog, R.id.grand_total));

        dialog.findViewById(R.id.continue_button).performClick();
        OrderSamplesAddressDialog address = Robolectric.buildActivity(OrderSamplesAddressDialog.class,
                nextStarted(dialog, OrderSamplesAddressDialog.class)).setup().get();
        View placeOrder = address.findViewById(R.id.button_place_order);
        int[] fields = {R.id.editText_title, R.id.editText_first_name, R.id.editText_last_name, R.id.editText_email,
                R.id.editText_street, R.id.editText_town, R.id.editText_county, R.id.editText_postcode};
        String[] values = {"Ms", "Ann", "Lee", "ann@example.com", "1 High Street", "St Ives", "Kent", "AB1 2CD"};
        // The button is checked before each field is filled, so it stays disabled with up to seven
        // fields and turns on only after the eighth.
        for (int i = 0; i < fields.length; i++) {
            assertFalse(placeOrder.isEnabled());
            ((TextView) address.findViewById(fields[i])).setText(values[i]);
        }
        assertTrue(placeOrder.isEnabled());
        placeOrder.performClick();

        HTMLViewActivity page = Robolectric.buildActivity(HTMLViewActivity.class,
                nextStarted(address, HTMLViewActivity.class)).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // The order URL points at the local server on port 8765 and carries source=app and an
        // ItemIDs query.
        assertTrue(url, url.startsWith("http://127.0.0.1:8765/samples/order?source=app&ItemIDs="));
        // try-with-resources closes the response once the HTML has been read.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            String html = response.body().string();
            // Each item is a size, a dash and the colour code without its space, then the
            // quantity, in the order A4 then Pot.
            assertTrue(html, html.contains("<tr><td>A4-CL101</td><td>5</td></tr><tr><td>Pot-CL101</td><td>2</td></tr>"));
            // The address renders as title and names, then each line followed by <br>, with the
            // email last.
            assertTrue(html, html.contains("Ms Ann Lee <br>1 High Street<br>St Ives<br>Kent<br>AB1 2CD<br>ann@example.com"));
        }
    }

    @Test
    public void aColourWithoutStockShowsOutOfStockAndCannotBeOrdered() throws Exception {
        OrderSamplesDialog dialog = orderSamplesOf(102); // CL 102 is not in the stock table
        ListView list = dialog.getListView();
        for (int size = 0; size < 2; size++) {
            View row = loadedSizeRow(list, size);
            // Both sizes show the out-of-stock text, with no increment button and a hidden total.
            assertEquals(dialog.getString(R.string.subtitle_order_samples_out_of_stock), text(row, R.id.quantity_label));
            assertEquals(View.GONE, row.findViewById(R.id.increment_button).getVisibility());
            assertEquals(View.INVISIBLE, row.findViewById(R.id.total_label).getVisibility());
        }
        assertFalse(dialog.findViewById(R.id.continue_button).isEnabled());
    }

    @Test
    public void showsTheFailureMessageWhileTheServerIsDownAndLoadsOnRetry() throws Exception {
        feeds.stop();
        OrderSamplesDialog dialog = orderSamplesOf(101);
        View failed = dialog.findViewById(R.id.download_failed_message);
        waitFor(() -> failed.getVisibility() == View.VISIBLE);
        // While loading has failed, continue is removed from the layout, not merely disabled.
        assertEquals(View.GONE, dialog.findViewById(R.id.continue_button).getVisibility());

        feeds.start();
        // Clicking the failure message retries against the restarted server, and the A4 row loads.
        failed.performClick();
        assertEquals("A4", text(loadedSizeRow(dialog.getListView(), 0), R.id.size_label));
    }
}
