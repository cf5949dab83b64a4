/*
 * Lists command outcomes; each constant's stackTrace string is shared by every use of that
 * constant.
 */
package com.fendador.bluetooth.capsuredevice;

public enum CapsureBluetoothDeviceCommandStatus
{
	SUCCESS,
	NOT_CONNECTED,
	CONNECTION_ERROR,
	COMMAND_ERROR,
	COMMAND_TIMEOUT,
	;

	protected String stackTrace  = "";
	public String   getStackTrace(){ return stackTrace; }
}
