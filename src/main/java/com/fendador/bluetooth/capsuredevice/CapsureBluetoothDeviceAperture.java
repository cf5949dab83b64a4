/*
 * Maps the three aperture sizes and UNKNOWN to byte codes 0 to 3, read back with getAperture.
 */
package com.fendador.bluetooth.capsuredevice;

public enum CapsureBluetoothDeviceAperture
{
	SMALL((byte)0),
	MEDIUM((byte)1),
	LARGE((byte)2),
	UNKNOWN((byte)3);
	
	byte aperture 			        =  3;
	
	private CapsureBluetoothDeviceAperture(byte value) 
	{
		aperture = value;
	}
	
	 protected byte getAperture(){ return aperture; }		

}
