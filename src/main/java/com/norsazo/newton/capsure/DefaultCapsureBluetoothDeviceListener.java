/*
 * Implements each device-state callback by writing one debug log line. Subclasses such as the
 * activity's DeviceListener override only the events they react to and call super to keep the log.
 */
package com.norsazo.newton.capsure;

import android.util.Log;

import com.fendador.bluetooth.capsuredevice.CapsureBluetoothDevice;
import com.fendador.bluetooth.capsuredevice.CapsureBluetoothDeviceListener;

public class DefaultCapsureBluetoothDeviceListener implements CapsureBluetoothDeviceListener {

    private static final String TAG = DefaultCapsureBluetoothDeviceListener.class.getSimpleName();

    @Override
    public void onDeviceDidClose(CapsureBluetoothDevice device) {
        Log.d(TAG, "Capsure Closed");
    }

    /**
     * DeviceListener calls this first and then posts a disconnect notification.
     */
    @Override
    public void onDeviceDidDisconnect(CapsureBluetoothDevice device) {
        Log.d(TAG, "Capsure Disconnected");
    }

    @Override
    public void onDeviceDidOpen(CapsureBluetoothDevice device) {
        Log.d(TAG, "Capsure Opened");
    }

    @Override
    public void onDeviceTurningOffBluetooth(CapsureBluetoothDevice device) {
        Log.d(TAG, "Capsure Bluetooth Off");
    }
}
