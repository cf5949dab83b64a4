/*
 * Lists the colour measurements stored on a Capsure Bluetooth device so the user can pick one and
 * return it as the activity result. When the window first gains focus, an adapter is built that
 * reads the records the list lacks from the device on the main-thread executor. A measurement
 * listener then keeps the list in step with delete and new-colour events. Each row looks its code
 * up in the colour repository, and codes not found there show as unavailable and cannot be
 * clicked. A click returns the colour id and a palette id, taken from the fandeck-name map or else
 * from the repository, and onDestroy clears both device listeners.
 */
package com.norsazo.newton.capsure;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.ErrorEvent;
import com.norsazo.newton.NotificationEvent;
import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseListActivity;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.base.Extras;
import com.norsazo.newton.base.Threading;
import com.norsazo.newton.canvas.views.PaintColourView;
import com.google.common.collect.ImmutableMap;
import com.squareup.otto.Bus;
import com.fendador.bluetooth.capsuredevice.CapsureBluetoothDevice;
import com.fendador.bluetooth.capsuredevice.CapsureBluetoothDeviceCommandResponseHandler;
import com.fendador.bluetooth.capsuredevice.CapsureBluetoothDeviceCommandStatus;
import com.fendador.bluetooth.capsuredevice.CapsureBluetoothDeviceMeasurementRecord;
import com.fendador.bluetooth.capsuredevice.CapsureBluetoothDeviceResultCode;

import java.util.concurrent.Executor;

import javax.inject.Inject;

public class CapsureColoursListActivity extends BaseListActivity {

    private static final String TAG = CapsureColoursListActivity.class.getSimpleName();

    /**
     * Holds one device record as read: code is the key looked up in colourRepo, and fandeckName
     * picks the palette id on click.
     */
    private class ColourCode {
        public final String code;
        public final String fandeckName;

        public ColourCode(String code, String fandeckName) {
            this.code = code;
            this.fandeckName = fandeckName;
        }
    }

    /**
     * Keeps the base class's log line on disconnect and also posts a user-facing notification on
     * the bus.
     */
    private class DeviceListener extends DefaultCapsureBluetoothDeviceListener {
        @Override
        public void onDeviceDidDisconnect(CapsureBluetoothDevice device) {
            super.onDeviceDidDisconnect(device);
            bus.post(new NotificationEvent(CapsureColoursListActivity.this,
                    R.string.alert_title_capsure_disconnected,
                    R.string.alert_message_capsure_disconnected));
        }
    }

    private class CapsureColoursArrayAdapter extends ArrayAdapter<ColourCode> {

        /**
         * One handler is shared by every device call the adapter makes. Each call reports into it,
         * and addMissingMeasurementsToColourList reads handler.status right after a call to decide
         * whether to go on.
         */
        private CapsureBluetoothDeviceCommandResponseHandler handler =
                new CapsureBluetoothDeviceCommandResponseHandler() {
                    @Override
                    public void reportCapsureCommandErrorCode(CapsureBluetoothDeviceResultCode errorCode) {
                        Log.e(TAG, "Unexpected Capsure command error code:  " + errorCode.name());
                    }

                    @Override
                    public void reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus status) {
                        this.status = status;
                        // The four failure statuses post an error event; any other status,
                        // including SUCCESS, is only stored.
                        switch (status) {
                            case NOT_CONNECTED:
                            case COMMAND_TIMEOUT:
                            case CONNECTION_ERROR:
                            case COMMAND_ERROR:
                                bus.post(new ErrorEvent(CapsureColoursListActivity.this,
                                        R.string.alert_message_capsure_connection_issue));
                                break;
                            default:
                                break;
                        }
                    }
                };

        public CapsureColoursArrayAdapter(Context context) {
            // The resource id 0 is never used, because getView inflates its own row layout.
            super(context, 0);

            // The empty view shows a loading message until the first read finishes, and after that
            // shows the no-colours message if nothing was added.
            final TextView emptyMessage = (TextView) findViewById(android.R.id.empty);
            String gettingColours = getString(
                    R.string.subtitle_loading_capsure_colours,
                    getString(R.string.capsureDeviceName));

            emptyMessage.setText(gettingColours);

            // The first read and the message change are handed to the main-thread executor instead
            // of running inside the constructor.
            mainThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    addMissingMeasurementsToColourList();
                    emptyMessage.setText(R.string.subtitle_no_capsure_colours);
                }
            });

            // The listener is attached after the first read is scheduled. Later device events each
            // trigger another read of missing records.
            capsureDevice.setMeasurementListener(new MeasurementListener());
        }

        /**
         * Detaching the measurement listener stops device events from reaching this adapter after
         * the activity is gone.
         */
        public void disconnectCapsureDevice() {
            capsureDevice.setMeasurementListener(null);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; a new row is inflated only when the list passes none.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.list_capsure_colour_item, parent, false);
            }

            PaintColourView chip = (PaintColourView) convertView.findViewById(R.id.chip);
            TextView unavailableTextView = (TextView) convertView.findViewById(R.id.unavailable_text);

            ColourCode colourCode = getItem(position);
            Colour colour = getColour(position);

            chip.setLabelFormat(getString(R.string.chipLabelSingle));
            chip.setColour(dataLocalization, colour);

            // A code absent from the repository yields Colour.NONE. The row then shows the raw
            // device code as unavailable, and isEnabled disables it.
            if (colour == Colour.NONE) {
                String unavailableText = getString(
                        R.string.subtitle_colour_not_in_palette,
                        colourCode.code);

                unavailableTextView.setText(unavailableText);
                unavailableTextView.setVisibility(View.VISIBLE);
            } else {
                unavailableTextView.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * The repository is asked again on each call; getView, isEnabled and onListItemClick all
         * go through here.
         */
        public Colour getColour(int position) {
            return colourRepo.getColourWithCode(getItem(position).code);
        }

        @Override
        public boolean isEnabled(int position) {
            // ListView delivers no clicks for disabled rows, so onListItemClick only sees codes
            // that resolved to a real colour.
            Colour colour = getColour(position);
            return (colour != Colour.NONE);
        }

        // Reads the device records not yet in the list and prepends them
        private void addMissingMeasurementsToColourList() {
            // Reads the records from index count − getCount() − 1 down to 0, inserting each at
            // position 0. For example, with 5 records on the device and 3 rows, it reads record 1
            // and then record 0, so record 0 ends on top. If the count call fails, or the list is
            // not shorter than the count, nothing is read.
            int numMeasurements = capsureDevice.getNumberOfMeasurementRecords(handler);

            if (handler.status == CapsureBluetoothDeviceCommandStatus.SUCCESS) {
                for (int i = numMeasurements - getCount(); i > 0; --i) {
                    CapsureBluetoothDeviceMeasurementRecord record =
                            capsureDevice.getMeasurementRecord(i - 1, handler);

                    // A failed read stops the loop, but any rows already inserted stay in the
                    // list.
                    if (handler.status != CapsureBluetoothDeviceCommandStatus.SUCCESS) {
                        return;
                    }

                    insert(new ColourCode(record.colorName, record.fandeckName), 0);
                }
            }
        }

        private class MeasurementListener extends
                DefaultCapsureBluetoothDeviceMeasurementListener {
            @Override
            public void onDeleteAllRecords() {
                super.onDeleteAllRecords();
                // Mirrors the device clearing all its records.
                clear();
            }

            @Override
            public void onDeleteRecord(short index) {
                super.onDeleteRecord(index);
                // The device's record index is used directly as the list position.
                remove(getItem(index));
            }

            @Override
            public void onMeasurementComplete() {
                super.onMeasurementComplete();
                // A completed measurement triggers a recount and a read of missing records; the
                // new-colour callbacks below do the same and ignore their record argument.
                addMissingMeasurementsToColourList();
            }

            @Override
            public void onNewColorFromNavigatorSelected(CapsureBluetoothDeviceMeasurementRecord record) {
                super.onNewColorFromNavigatorSelected(record);
                addMissingMeasurementsToColourList();
            }

            @Override
            public void onNewColorFromPickerSelected(CapsureBluetoothDeviceMeasurementRecord record) {
                super.onNewColorFromPickerSelected(record);
                addMissingMeasurementsToColourList();
            }
        }
    }

    /**
     * Maps fandeck names as the device reports them to palette ids; two of the device names map to
     * the same id. Names not listed fall back to the repository in getPaletteIdForColour.
     */
    ImmutableMap<String, String> capsurePaletteNames =
            new ImmutableMap.Builder<String, String>()
                    .put("4041 ColorConcept", "sikkens4041")
                    .put("5051 ColorConcept", "sikkens5051")
                    .put("Colour Palette 4", "dulux")
                    .put("CP4", "dulux")
                    .build();

    /**
     * These fields are filled by the inject adapter before onCreate's device calls use them.
     */
    @Inject @Threading.MainThread Executor mainThreadExecutor;
    @Inject CapsureBluetoothDevice capsureDevice;
    @Inject Bus bus;
    @Inject DataLocalization dataLocalization;
    @Inject ColourDataRepository colourRepo;

    /**
     * Stays null until the window first gains focus, which is why onDestroy checks it.
     */
    CapsureColoursArrayAdapter adapter;

    @Override
    protected String getAnalyticsName() {
        return "CapsureColours";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capsure_colours);

        // The disconnect listener is registered here, before the adapter and its measurement
        // listener exist.
        capsureDevice.setCapsureBluetoothDeviceListener(new DeviceListener());

        // Resize window
        Window window = getWindow();
        // The current window attributes are copied so that only the width changes, to wrap
        // content.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The adapter, and with it the first device read, is created once, on the first focus
        // gain; later focus changes skip this.
        if (hasFocus && adapter == null) {
            adapter = new CapsureColoursArrayAdapter(this);
            setListAdapter(adapter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both device listeners are cleared so the device no longer calls into this activity.
        capsureDevice.setCapsureBluetoothDeviceListener(null);
        if (adapter != null) {
            adapter.disconnectCapsureDevice();
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The clicked row is enabled, so getColour returned a real colour here and not
        // Colour.NONE.
        int colourId = adapter.getColour(position).getId();
        String paletteId = getPaletteIdForColour(colourId, adapter.getItem(position));

        Extras.finishWithResultFromColourId(this, colourId, paletteId);
    }

    private String getPaletteIdForColour(int colourId, ColourCode colour) {
        // A null or unlisted fandeck name gets null from the map, and the repository's palette
        // system for the colour id is used instead.
        String paletteId = capsurePaletteNames.get(colour.fandeckName);
        if (paletteId == null) {
            paletteId = colourRepo.getPaletteSystemForColourId(colourId);
        }

        return paletteId;
    }
}
