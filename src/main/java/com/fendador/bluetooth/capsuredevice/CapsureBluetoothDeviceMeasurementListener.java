/*
 * Declares the callbacks for measurement events: preview and measurement progress, new single and
 * multicolor records, colours chosen from navigator, picker or history, record deletion and device
 * state changes.
 */
package com.fendador.bluetooth.capsuredevice;

public interface CapsureBluetoothDeviceMeasurementListener
{
	public abstract void onPreviewModeActive();
	
	public abstract void onPreviewModeStopped();
	
	public abstract void onNewMeasurementData();
	
	public abstract void onMeasurementStart();
	
	public abstract void onMeasurementComplete();
	
	public abstract void onNewColorFromNavigatorSelected(CapsureBluetoothDeviceMeasurementRecord colorInformation);
	
	public abstract void onNewColorFromPickerSelected(CapsureBluetoothDeviceMeasurementRecord colorInformation);
	
	public abstract void onColorFromHistorySelected(CapsureBluetoothDeviceMeasurementRecord colorInformation);
	
	public abstract void onNewMeasurement(CapsureBluetoothDeviceMeasurementRecord colorInfomation);
	
	public abstract void onNewMulticolorMeasurement(CapsureBluetoothDeviceMultiColorMeasurementRecord colorInfomation);
	
	public abstract void onDeleteAllRecords();
	
	/**
	 * index is a short, the same width the reader stores in CapsureBluetoothDevice.deletionIndex
	 * for a MSG_DELETE_RECORD message.
	 */
	public abstract void onDeleteRecord(short index);
	
	public abstract void onApertureChanged();
	
	public abstract void onWhiteTileNotOpen();
	
	public abstract void onAmbientLightChanged();
	
	public abstract void onModeChanged();
	
}
