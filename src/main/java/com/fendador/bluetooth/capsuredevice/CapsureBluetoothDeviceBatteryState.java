/*
 * Maps battery states to byte codes: LOW is 1, CHARGING is 16, and UNPLUGGED, FULL and UNKNOWN all
 * hold 0.
 */
package com.fendador.bluetooth.capsuredevice;

public enum CapsureBluetoothDeviceBatteryState
{
	LOW((byte)1),
	CHARGING((byte)16),
	UNPLUGGED((byte)0),
	FULL((byte)0),
	UNKNOWN((byte)0);
	
	byte state 			        =  0;
	
	private CapsureBluetoothDeviceBatteryState(byte value) 
	{
		state = value;
	}
	
	 protected byte getState(){ return state; }		

}
