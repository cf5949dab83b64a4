/*
 * Gives a logging-only default for each measurement callback from the device, writing one debug
 * line per event, so a subclass overrides only the events it reacts to. The activity's adapter
 * extends this class and overrides the delete-all, delete-record, measurement-complete and both
 * new-colour callbacks. It calls super first in each, so the log line still appears.
 */
package com.norsazo.newton.capsure;

import android.util.Log;

import com.fendador.bluetooth.capsuredevice.CapsureBluetoothDeviceMeasurementListener;
import com.fendador.bluetooth.capsuredevice.CapsureBluetoothDeviceMeasurementRecord;
import com.fendador.bluetooth.capsuredevice.CapsureBluetoothDeviceMultiColorMeasurementRecord;

public class DefaultCapsureBluetoothDeviceMeasurementListener
		implements CapsureBluetoothDeviceMeasurementListener {

	private static final String TAG = DefaultCapsureBluetoothDeviceMeasurementListener.class.getSimpleName();

	@Override
	public void onAmbientLightChanged() {
		Log.d(TAG, "Ambient Light Changed");
	}

	@Override
	public void onApertureChanged() {
		Log.d(TAG, "Aperture Changed");
	}

	@Override
	public void onColorFromHistorySelected(CapsureBluetoothDeviceMeasurementRecord record) {
		Log.d(TAG, "Colour from History Selected");
	}

	@Override
	public void onDeleteAllRecords() {
		Log.d(TAG, "Delete All Records");
	}

	@Override
	public void onDeleteRecord(short index) {
		Log.d(TAG, "Delete Record: " + index);
	}

	@Override
	public void onMeasurementComplete() {
		Log.d(TAG, "Measurement Completed");
	}

	@Override
	public void onMeasurementStart() {
		Log.d(TAG, "Measurement Started");
	}

	@Override
	public void onModeChanged() {
		Log.d(TAG, "Mode Changed");
	}

	@Override
	public void onNewColorFromNavigatorSelected(CapsureBluetoothDeviceMeasurementRecord record) {
		Log.d(TAG, "New Colour from Navigator Selected");
	}

	@Override
	public void onNewColorFromPickerSelected(CapsureBluetoothDeviceMeasurementRecord record) {
		Log.d(TAG, "New Colour from Picker Selected");
	}

	@Override
	public void onNewMeasurement(CapsureBluetoothDeviceMeasurementRecord record) {
		Log.d(TAG, "New Measurement");
	}

	@Override
	public void onNewMeasurementData() {
		Log.d(TAG, "New Measurement Data");
	}

	@Override
	public void onNewMulticolorMeasurement(CapsureBluetoothDeviceMultiColorMeasurementRecord record) {
		Log.d(TAG, "New Multi-colour Measurement");
	}

	@Override
	public void onPreviewModeActive() {
		Log.d(TAG, "Preview Mode Active");
	}

	@Override
	public void onPreviewModeStopped() {
		Log.d(TAG, "Preview Mode Stopped");
	}

	@Override
	public void onWhiteTileNotOpen() {
		Log.d(TAG, "White Tile Not Open");
	}
}
