/*
 * Lists the outcomes of opening a Bluetooth connection, from success with or without messages
 * enabled to several failure cases.
 */
package com.fendador.bluetooth.capsuredevice;

public enum CapsureBluetoothDeviceConnectionError
{
	SUCCESS,
	SUCCESS_BUT_COULDNT_ENABLE_MESSAGES,
	BLUETOOTH_DEVICE_ALEADY_CONNECTED,
	BLUETOOTH_NOT_DETECTED,
	BLUETOOTH_NOT_ENABLED,
	BLUETOOTH_COULD_NOT_FIND_PAIRED_DEVICE,
	BLUETOOTH_COULD_NOT_CONNECT_WITH_PAIRED_DEVICE,
	BLUETOOTH_GENERIC_CONNECTION_ERROR
}
