/*
 * Maps device mode bytes to constants; getEnum covers 0 to 8 and sends any other byte, for example
 * 9 or -1, to UNKNOWN, the same constant as 0.
 */
package com.fendador.bluetooth.capsuredevice;

enum CapsureBluetoothDeviceMode
{
	UNKNOWN((byte)0),
	GENERAL((byte)1),
	BATTERY_ONLY((byte)2),
	SYNC((byte)3),
	REMOTE((byte)4),
	TUKAN((byte)5),
	BATTERY_POWERED((byte)6),
	STANDBY((byte)7),
	BOOTLOADER((byte)8);
	
	byte mode 			        =  0;
	
	private CapsureBluetoothDeviceMode(byte value) 
	{
		mode = value;
	}
	
	 protected byte getMode(){ return mode; }		

	 protected static CapsureBluetoothDeviceMode getEnum(byte mode)
	 {	   
	   switch ( mode ) 
	   { 
		case 0: return UNKNOWN;
	 	case 1: return GENERAL;
		case 2: return BATTERY_ONLY;
		case 3: return SYNC;
		case 4: return REMOTE;
		case 5: return TUKAN;
		case 6: return BATTERY_POWERED;
		case 7: return STANDBY;
		case 8: return BOOTLOADER;
		default: return UNKNOWN;
		
	   }
	 }
}
