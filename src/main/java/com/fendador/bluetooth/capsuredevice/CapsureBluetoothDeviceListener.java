/*
 * Declares four callbacks for a device's connection lifecycle, each given the
 * CapsureBluetoothDevice it concerns.
 */
package com.fendador.bluetooth.capsuredevice;

public interface CapsureBluetoothDeviceListener
{
	public abstract void onDeviceDidOpen(CapsureBluetoothDevice device);
	
	public abstract void onDeviceDidClose(CapsureBluetoothDevice device);
	
	public abstract void onDeviceDidDisconnect(CapsureBluetoothDevice device);
	
	public abstract void onDeviceTurningOffBluetooth(CapsureBluetoothDevice device);

}
