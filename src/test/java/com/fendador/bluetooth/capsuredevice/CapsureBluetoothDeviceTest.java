package com.fendador.bluetooth.capsuredevice;

import static com.norsazo.newton.stub.FeedServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fendador.bluetooth.capsuredevice.stub.CapsureDeviceStandIn;
import com.norsazo.newton.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.channels.Channels;
import java.nio.channels.Pipe;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class CapsureBluetoothDeviceTest {

    /**
     * JUnit makes a new test instance per test, so each test starts with a closed device and empty
     * lists.
     */
    private final CapsureBluetoothDevice device = new CapsureBluetoothDevice();
    /**
     * Names of the device-listener calls, in the order they came.
     */
    private final List<String> events = new ArrayList<>();
    private CapsureBluetoothDeviceConnectionError openResult;
    private ShadowBluetoothAdapter adapter;
    private BluetoothDevice paired;
    private CapsureDeviceStandIn standIn;

    /**
     * Keeps the last status and result code so the tests can assert on both after each command.
     */
    private final CapsureBluetoothDeviceCommandResponseHandler handler = new CapsureBluetoothDeviceCommandResponseHandler() {
        @Override public void reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus s) {
            status = s;
        }

        @Override public void reportCapsureCommandErrorCode(CapsureBluetoothDeviceResultCode code) {
            errorCode = code;
        }
    };

    @Before
    public void pairStandIn() throws IOException {
        adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
        adapter.setEnabled(true);
        // Only the name is matched by open, so any address will do.
        paired = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(paired).setName(RuntimeEnvironment.getApplication().getString(R.string.capsureDeviceName));
        adapter.setBondedDevices(Collections.singleton(paired));
        // Robolectric hands every caller the same socket, so the stand-in gets the streams the SDK will use
        ShadowBluetoothSocket socket = shadowOf(paired.createRfcommSocketToServiceRecord(UUID.randomUUID()));
        standIn = new CapsureDeviceStandIn(socket.getOutputStreamSink(), socket.getInputStreamFeeder());
        // Added oldest first, so B-202, added last, is expected as record 0.
        standIn.addRecord(new CapsureDeviceStandIn.Record("Fandeck A", "A-101", 200, 40, 40));
        standIn.addRecord(new CapsureDeviceStandIn.Record("Fandeck B", "B-202", 40, 200, 40));
        device.setCapsureBluetoothDeviceListener(new CapsureBluetoothDeviceListener() {
            @Override public void onDeviceDidOpen(CapsureBluetoothDevice d) { events.add("open"); }
            @Override public void onDeviceDidClose(CapsureBluetoothDevice d) { events.add("close"); }
            @Override public void onDeviceDidDisconnect(CapsureBluetoothDevice d) { events.add("disconnect"); }
            @Override public void onDeviceTurningOffBluetooth(CapsureBluetoothDevice d) { events.add("off"); }
        });
    }

    @After
    public void unplug() throws IOException {
        standIn.disconnect();
        // Only a test that opened has a reader thread to wait for.
        if (events.contains("open")) {
            // Lets the reader end before the next test starts its own
            waitFor(() -> events.contains("disconnect"));
        }
    }

    @Test
    public void readsTheDevicesRecordsNewestFirst() {
        // Started before open so that it answers the command that turns messages on; otherwise
        // open gives SUCCESS_BUT_COULDNT_ENABLE_MESSAGES, as
        // aDeviceThatDoesNotAnswerIsOpenWithoutMessages shows.
        standIn.start();
        open();
        assertEquals(CapsureBluetoothDeviceConnectionError.SUCCESS, openResult);
        // The listener has heard only of the open by the time the handler gets the result.
        assertEquals(Collections.singletonList("open"), events);

        assertEquals(2, device.getNumberOfMeasurementRecords(handler));
        assertEquals(CapsureBluetoothDeviceCommandStatus.SUCCESS, handler.status);
        CapsureBluetoothDeviceMeasurementRecord newest = device.getMeasurementRecord(0, handler);
        assertEquals("B-202", newest.colorName);
        assertEquals("Fandeck B", newest.fandeckName);
        // B-202 was added as 40, 200, 40, and those values come back in both colour fields.
        assertEquals(40, newest.rgb_d65_10deg.red);
        assertEquals(200, newest.rgb_a10deg.green);
        assertEquals(CapsureBluetoothDeviceMeasurementMode.WITH_MEDIUM_APERTURE, newest.measurmentMode);
        // The capture time only has to be within a minute of now.
        assertTrue(Math.abs(newest.capsureTime.getTime() - System.currentTimeMillis()) < 60_000);
        assertEquals("A-101", device.getMeasurementRecord(1, handler).colorName);
    }

    @Test
    public void passesTheDevicesMessagesToTheListenerOnTheMainThread() throws IOException {
        standIn.start();
        open();
        List<String> measured = new ArrayList<>();
        // Set after open, so only messages from the measurements below reach it.
        device.setMeasurementListener(new RecordingMeasurementListener(measured));

        standIn.measure(new CapsureDeviceStandIn.Record("Fandeck A", "A-303", 10, 20, 30));
        waitFor(() -> measured.size() == 3);
        // Any other message would add "other", and "new A-303" shows that the record fetched on
        // completion is the one just measured.
        assertEquals(List.of("start", "complete", "new A-303"), measured);

        standIn.deleteRecord(2);
        waitFor(() -> measured.size() == 4);
        // The index comes through deletionIndex, which the reader sets before it posts
        // MSG_DELETE_RECORD.
        assertEquals("delete 2", measured.get(3));

        // With no listener, the A-404 messages must be dropped.
        device.setMeasurementListener(null);
        standIn.measure(new CapsureDeviceStandIn.Record("Fandeck A", "A-404", 10, 20, 30));
        standIn.disconnect();
        // The disconnect is posted after the A-404 messages, so once it is seen those have been
        // handled and the count is final.
        waitFor(() -> events.contains("disconnect"));
        assertEquals(4, measured.size());
    }

    @Test
    public void aMultiColourMeasurementHoldsTheMedianAndEachOtherColour() throws IOException {
        standIn.start();
        open();
        List<CapsureBluetoothDeviceMultiColorMeasurementRecord> measured = new ArrayList<>();
        device.setMeasurementListener(new RecordingMeasurementListener(new ArrayList<>()) {
            @Override public void onNewMulticolorMeasurement(CapsureBluetoothDeviceMultiColorMeasurementRecord r) { measured.add(r); }
        });

        // The first record given is expected as the median; the other two become the entries of
        // measurements, in order.
        standIn.measureMultiColour(new CapsureDeviceStandIn.Record("Fandeck A", "A-101", 200, 40, 40),
                new CapsureDeviceStandIn.Record("Fandeck B", "B-202", 40, 200, 40),
                new CapsureDeviceStandIn.Record("Fandeck C", "C-303", 40, 40, 200));
        waitFor(() -> !measured.isEmpty());
        CapsureBluetoothDeviceMultiColorMeasurementRecord multi = measured.get(0);
        assertEquals("A-101", multi.colorName);
        assertEquals(3, multi.numberOfColors);
        assertEquals(2, multi.measurements.length);
        assertEquals("B-202", multi.measurements[0].colorName);
        assertEquals("C-303", multi.measurements[1].colorName);
    }

    @Test
    public void aReaderStoppedOnPurposeLeavesTheNewerReaderRunningAndReportsNoLostLink() throws IOException {
        // Codes as the readers post them in message.what.
        List<Integer> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message message) { messages.add(message.what); }
        };
        Pipe oldLink = Pipe.open();
        Pipe newLink = Pipe.open();
        // Two readers on separate pipes post to the same handler.
        CapsureBluetoothDeviceConnectionRunnable oldReader = new CapsureBluetoothDeviceConnectionRunnable(handler,
                new DataInputStream(Channels.newInputStream(oldLink.source())));
        Thread oldThread = new Thread(oldReader);
        oldThread.start();
        new Thread(new CapsureBluetoothDeviceConnectionRunnable(handler,
                new DataInputStream(Channels.newInputStream(newLink.source())))).start();

        // Stopping the old reader must end its thread without it posting a code; the list below
        // must hold only the two codes sent on the new link.
        oldReader.deactivateRunnable();
        waitFor(() -> !oldThread.isAlive());
        DataOutputStream device = new DataOutputStream(Channels.newOutputStream(newLink.sink()));
        for (CapsureBluetoothDeviceMessageCode code : List.of(CapsureBluetoothDeviceMessageCode.MSG_MEASUREMENT_START,
                CapsureBluetoothDeviceMessageCode.MSG_MEASUREMENT_COMPLETE)) {
            // Each frame is the message preamble, an int length of 2 and the two-byte message
            // code.
            device.writeShort(CapsureBluetoothDeviceDefines.PREAMBLE_MESSAGE);
            device.writeInt(2);
            device.writeShort(code.getMessageCode());
        }
        waitFor(() -> messages.size() == 2);
        // Message.what is an int, so the short codes are widened to compare.
        assertEquals(List.of((int) CapsureBluetoothDeviceMessageCode.MSG_MEASUREMENT_START.getMessageCode(),
                (int) CapsureBluetoothDeviceMessageCode.MSG_MEASUREMENT_COMPLETE.getMessageCode()), messages);
        // Closing the write end ends the newer reader's stream, so its thread can finish.
        newLink.sink().close();
    }

    @Test
    public void reportsALostLinkOnceAndRefusesLaterCommands() throws IOException {
        standIn.start();
        open();
        standIn.disconnect();
        waitFor(() -> events.contains("disconnect"));
        // The lost link is reported once, after the open.
        assertEquals(List.of("open", "disconnect"), events);

        // The -1 is the INVALID_MESSAGE_LENGTH that getNumberOfMeasurementRecords returns when
        // isOpen finds no socket.
        assertEquals(-1, device.getNumberOfMeasurementRecords(handler));
        assertEquals(CapsureBluetoothDeviceCommandStatus.NOT_CONNECTED, handler.status);
    }

    @Test
    public void aRecordTheDeviceLacksIsACommandError() {
        standIn.start();
        open();
        // Only two records exist, so index 5 gets a null record, a command error status and the
        // data-not-available result code.
        assertNull(device.getMeasurementRecord(5, handler));
        assertEquals(CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR, handler.status);
        assertEquals(CapsureBluetoothDeviceResultCode.ERROR_DATA_NOT_AVAILABLE, handler.errorCode);
        // A code the SDK does not know still names a constant
        assertEquals(CapsureBluetoothDeviceResultCode.ERROR_UNDEFINED, CapsureBluetoothDeviceResultCode.getEnum((short) 0x1234));
    }

    @Test
    public void openTellsWhyItFailed() throws IOException {
        // Set back straight after, so the later cases reach an adapter.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        open();
        assertEquals(CapsureBluetoothDeviceConnectionError.BLUETOOTH_NOT_DETECTED, openResult);
        ShadowBluetoothAdapter.setIsBluetoothSupported(true);

        adapter.setEnabled(false);
        open();
        assertEquals(CapsureBluetoothDeviceConnectionError.BLUETOOTH_NOT_ENABLED, openResult);
        adapter.setEnabled(true);

        // With the name changed, the bonded device no longer matches.
        shadowOf(paired).setName("Another device");
        open();
        assertEquals(CapsureBluetoothDeviceConnectionError.BLUETOOTH_COULD_NOT_FIND_PAIRED_DEVICE, openResult);
        shadowOf(paired).setName(RuntimeEnvironment.getApplication().getString(R.string.capsureDeviceName));

        // Robolectric's socket refuses to connect once closed
        paired.createRfcommSocketToServiceRecord(UUID.randomUUID()).close();
        // Robolectric hands open the same socket that was just closed.
        open();
        assertEquals(CapsureBluetoothDeviceConnectionError.BLUETOOTH_COULD_NOT_CONNECT_WITH_PAIRED_DEVICE, openResult);
        // No failed open reaches the listener, and unplug has no reader to wait for.
        assertTrue(events.isEmpty());
    }

    @Test
    public void aDeviceThatDoesNotAnswerIsOpenWithoutMessages() {
        open();
        assertEquals(CapsureBluetoothDeviceConnectionError.SUCCESS_BUT_COULDNT_ENABLE_MESSAGES, openResult);
        // The socket from the first open is still set.
        open();
        assertEquals(CapsureBluetoothDeviceConnectionError.BLUETOOTH_DEVICE_ALEADY_CONNECTED, openResult);
    }

    /**
     * Blocks until the open handler has run, and checks that it ran on the main thread.
     */
    private void open() {
        openResult = null;
        device.openWithHandler(result -> {
            assertTrue(Looper.getMainLooper().isCurrentThread());
            openResult = result;
        });
        waitFor(() -> openResult != null);
    }

    /**
     * Records each call by name and every other call as "other", so an unexpected message shows up
     * in the list; onMeasurementComplete writes "off main" if it runs off the main thread.
     */
    private static class RecordingMeasurementListener implements CapsureBluetoothDeviceMeasurementListener {
        private final List<String> measured;

        RecordingMeasurementListener(List<String> measured) {
            this.measured = measured;
        }

        @Override public void onMeasurementStart() { measured.add("start"); }
        @Override public void onMeasurementComplete() { measured.add(Looper.getMainLooper().isCurrentThread() ? "complete" : "off main"); }
        @Override public void onNewMeasurement(CapsureBluetoothDeviceMeasurementRecord r) { measured.add("new " + r.colorName); }
        @Override public void onDeleteRecord(short index) { measured.add("delete " + index); }
        @Override public void onPreviewModeActive() { measured.add("other"); }
        @Override public void onPreviewModeStopped() { measured.add("other"); }
        @Override public void onNewMeasurementData() { measured.add("other"); }
        @Override public void onNewColorFromNavigatorSelected(CapsureBluetoothDeviceMeasurementRecord r) { measured.add("other"); }
        @Override public void onNewColorFromPickerSelected(CapsureBluetoothDeviceMeasurementRecord r) { measured.add("other"); }
        @Override public void onColorFromHistorySelected(CapsureBluetoothDeviceMeasurementRecord r) { measured.add("other"); }
        @Override public void onNewMulticolorMeasurement(CapsureBluetoothDeviceMultiColorMeasurementRecord r) { measured.add("other"); }
        @Override public void onDeleteAllRecords() { measured.add("other"); }
        @Override public void onApertureChanged() { measured.add("other"); }
        @Override public void onWhiteTileNotOpen() { measured.add("other"); }
        @Override public void onAmbientLightChanged() { measured.add("other"); }
        @Override public void onModeChanged() { measured.add("other"); }
    }
}
