package com.fendador.bluetooth.capsuredevice;

/**
 * Told, on the main thread, how an attempt to open the device ended.
 */
public interface CapsureBluetoothDeviceOpenHandler
{
	/**
	 * Called once for each openWithHandler call, after onDeviceDidOpen when that is sent.
	 */
	public abstract void openWithHandler(CapsureBluetoothDeviceConnectionError connectionError);
}
