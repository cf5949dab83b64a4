/*
 * Abstract base for command callbacks: a subclass receives the transport status and the device
 * result code separately, with public fields to keep them.
 */
package com.fendador.bluetooth.capsuredevice;

public abstract class  CapsureBluetoothDeviceCommandResponseHandler 
{
	public CapsureBluetoothDeviceCommandStatus status;
	public CapsureBluetoothDeviceResultCode errorCode;
	
	public abstract void reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus commandResponseStatus); 
	
	public abstract void reportCapsureCommandErrorCode(CapsureBluetoothDeviceResultCode resultCode); 

}
