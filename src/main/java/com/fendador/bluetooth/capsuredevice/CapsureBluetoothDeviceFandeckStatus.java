/*
 * Maps fandeck status bytes to constants; getEnum turns 0, 1 and 2 into INACTIVE, ACTIVE and
 * PREFERED and any other byte, for example -1 or 5, into UNKNOWN.
 */
package com.fendador.bluetooth.capsuredevice;

public enum CapsureBluetoothDeviceFandeckStatus
{
	INACTIVE(		(byte)0),
	ACTIVE(			(byte)1),
	PREFERED(		(byte)2),
	UNKNOWN(		(byte)-1);

	byte status = 3;
	
	private CapsureBluetoothDeviceFandeckStatus(byte value) 
	{
		status = value;
	}
	
	 protected byte getStatus(){ return status; }		

		 protected static CapsureBluetoothDeviceFandeckStatus getEnum(byte fandeckStatus)
		 {
		 	switch ( fandeckStatus ) 
			{ 
				case 0: return INACTIVE;
				case 1: return ACTIVE;
				case 2: return PREFERED;
				default: return UNKNOWN;			
			}
	     }
}
