/*
 * Follows the canvas editor's add-colour path through to the device colour list. A Bluetooth
 * device is paired through the test runner's shadows, and a CapsureDeviceStandIn talks to the app
 * over the socket streams. The device is given three records and started, then later sent a new
 * measurement and disconnected. Along the way the test checks the list's order, which rows can be
 * picked, the added row and the disconnect alert. Picking a row finishes the list, and its result
 * goes back to the canvas, which must add a single colour item. pairStandIn sets the standIn field
 * and must run first, because unplug disconnects it after each test.
 */
package com.norsazo.newton.capsure;

import static com.norsazo.newton.canvas.CanvasTests.canvas;
import static com.norsazo.newton.canvas.CanvasTests.newProject;
import static com.norsazo.newton.canvas.CanvasTests.openCanvas;
import static com.norsazo.newton.canvas.CanvasTests.returnResult;
import static com.norsazo.newton.stub.FeedServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fendador.bluetooth.capsuredevice.stub.CapsureDeviceStandIn;
import com.google.common.collect.Iterables;
import com.norsazo.newton.R;
import com.norsazo.newton.canvas.CanvasActivity;
import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.ColourItem;
import com.norsazo.newton.canvas.toolbars.AddColourToolbar;
import com.norsazo.newton.canvas.toolbars.AddItemListAdapter.AddItemListItem;
import com.norsazo.newton.canvas.toolbars.ToolbarManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The device's colour list, reached from the canvas editor's add-colour toolbar, with the device stand-in paired.
 */
@RunWith(RobolectricTestRunner.class)
public class CapsureColoursListActivityTest {

    /**
     * Created by pairStandIn from the shared socket's streams, and used by unplug after each test.
     */
    private CapsureDeviceStandIn standIn;

    @After
    public void unplug() throws Exception {
        // Runs after a failure too, so the connection is closed. On a passing run the test has
        // already disconnected it once.
        standIn.disconnect();
    }

    @Test
    public void connectListsTheDevicesColoursAndTappingOneAddsItToTheCanvas() throws Exception {
        pairStandIn();
        // Records are added oldest first, and the list shows them in reverse order.
        standIn.addRecord(new CapsureDeviceStandIn.Record("Classic fan", "CL 101", 196, 48, 43));
        standIn.addRecord(new CapsureDeviceStandIn.Record("Other fan", "XX 999", 10, 10, 10));
        standIn.addRecord(new CapsureDeviceStandIn.Record("Modern fan", "MO 201", 120, 120, 120));
        standIn.start();
        CanvasActivity canvasActivity = openCanvas(newProject());
        Canvas canvas = canvas(canvasActivity);

        // Add colour → the device's Connect entry
        shadowOf(canvasActivity).clickMenuItem(R.id.action_add_colour);
        shadowOf(Looper.getMainLooper()).idle();
        // toolbarManager is a private field of the activity, read by reflection to reach the
        // current toolbar.
        ToolbarManager toolbars = ReflectionHelpers.getField(canvasActivity, "toolbarManager");
        AddColourToolbar toolbar = (AddColourToolbar) toolbars.getCurrentToolbar();
        // The Connect entry's title is this format string filled with the device name, and it is
        // matched against each entry title.
        String connect = canvasActivity.getString(R.string.button_capsure_connect,
                canvasActivity.getString(R.string.capsureDeviceName));
        ListView entries = toolbar.getListView();
        // Each entry whose title matches is clicked.
        for (int i = 0; i < entries.getCount(); i++) {
            if (connect.equals(((AddItemListItem) entries.getItemAtPosition(i)).title)) {
                shadowOf(entries).performItemClick(i);
            }
        }
        ShadowActivity canvasShadow = shadowOf(canvasActivity);
        // The list is not started at once on the click, so waitFor polls until the canvas has
        // started an activity for a result.
        waitFor(() -> canvasShadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult listRequest = canvasShadow.getNextStartedActivityForResult();
        assertEquals(CapsureColoursListActivity.class.getName(), listRequest.intent.getComponent().getClassName());

        // Built from the intent the canvas sent, so the list runs with the extras of that request.
        ActivityController<CapsureColoursListActivity> controller =
                Robolectric.buildActivity(CapsureColoursListActivity.class, listRequest.intent).setup();
        controller.windowFocusChanged(true);
        CapsureColoursListActivity list = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        // Newest first; a code the palette lacks is shown but cannot be picked
        ListView rows = list.getListView();
        // Newest first: the last record added is at the top.
        assertEquals(Arrays.asList("MO 201", "XX 999", "CL 101"), codes(rows));
        assertTrue(rows.getAdapter().isEnabled(0));
        // XX 999 has no match in the palette, so its row is disabled, yet it is still shown with
        // unavailable text that names the code.
        assertFalse(rows.getAdapter().isEnabled(1));
        // A fresh row view is taken from the adapter to inspect the disabled row's text.
        View unavailableRow = rows.getAdapter().getView(1, null, rows);
        assertEquals(View.VISIBLE, unavailableRow.findViewById(R.id.unavailable_text).getVisibility());
        assertTrue(((TextView) unavailableRow.findViewById(R.id.unavailable_text)).getText().toString().contains("XX 999"));

        // A measurement on the device adds a row at the top
        standIn.measure(new CapsureDeviceStandIn.Record("Classic fan", "CL 105", 230, 200, 60));
        // The measurement arrives asynchronously. The wait ends when a fourth row appears, and
        // that row must be at the top.
        waitFor(() -> rows.getCount() == 4);
        assertEquals("CL 105", codes(rows).get(0));

        // Losing the device shows the alert
        standIn.disconnect();
        // The alert must exist and be showing before its title is read.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(list.getString(R.string.alert_title_capsure_disconnected), shadowOf(alert).getTitle().toString());

        // Tapping a colour hands it to the canvas
        shadowOf(rows).performItemClick(3);
        assertTrue(list.isFinishing());
        // The list's shadow holds the result code that was set when the row was tapped.
        ShadowActivity listShadow = shadowOf(list);
        // Passes the list's result back to the canvas for the original request, and the canvas
        // then adds the colour.
        returnResult(canvasActivity, listRequest, list);
        shadowOf(Looper.getMainLooper()).idle();
        ColourItem added = Iterables.getOnlyElement(canvas.getItemsOfType(ColourItem.class));
        // The tapped row's colour arrives on the canvas as paint colour id 101.
        assertEquals(101, added.getPaintColourId());
        assertEquals(Activity.RESULT_OK, listShadow.getResultCode());
    }

    /**
     * Reads each row item's private code field by reflection, in list order, for the order
     * assertions.
     */
    private static List<String> codes(ListView rows) {
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            codes.add(ReflectionHelpers.<String>getField(rows.getItemAtPosition(i), "code"));
        }
        return codes;
    }

    private void pairStandIn() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter must be enabled, with the device bonded and carrying the app's device name
        // string, for the app to find it.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName(RuntimeEnvironment.getApplication().getString(R.string.capsureDeviceName));
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        // Robolectric hands every caller the same socket, so the stand-in gets the streams the app will use
        ShadowBluetoothSocket socket = shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID()));
        standIn = new CapsureDeviceStandIn(socket.getOutputStreamSink(), socket.getInputStreamFeeder());
    }
}
