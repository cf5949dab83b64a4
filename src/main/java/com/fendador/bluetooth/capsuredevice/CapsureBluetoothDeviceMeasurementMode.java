/*
 * Maps the byte stored with a measurement to how it was made: apertures 0 to 2, matching the byte
 * codes of CapsureBluetoothDeviceAperture, navigator 10 and colour picker 20.
 */
package com.fendador.bluetooth.capsuredevice;

enum CapsureBluetoothDeviceMeasurementMode
{
	UNKNOWN((byte)-1),
	WITH_SMALL_APERTURE((byte)0),
	WITH_MEDIUM_APERTURE((byte)1),
	WITH_LARGE_APERTURE((byte)2),
	FROM_NAVIGATOR((byte)10),
	FROM_COLOR_PICKER((byte)20);
	
	byte mode              =  3;
	
	private CapsureBluetoothDeviceMeasurementMode(byte value) 
	{
		mode = value;
	}
	
	 protected byte getMode(){ return mode; }	
	 

	 /**
	  * Any other byte, including UNKNOWN's own -1, maps to UNKNOWN.
	  */
	 protected static CapsureBluetoothDeviceMeasurementMode getEnum(byte mode)
	 {
	   switch ( mode ) 
	   { 	  
		case 0: return WITH_SMALL_APERTURE;
		case 1: return WITH_MEDIUM_APERTURE;
		case 2: return WITH_LARGE_APERTURE;
		case 10: return FROM_NAVIGATOR;
		case 20: return FROM_COLOR_PICKER;
		default: return UNKNOWN;
		
	   }
	 }	

}
