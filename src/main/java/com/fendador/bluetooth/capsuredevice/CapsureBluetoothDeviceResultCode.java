package com.fendador.bluetooth.capsuredevice;

import android.util.Log;

/**
 * Sixteen-bit result codes that follow the echoed command in each command response.
 */
public enum CapsureBluetoothDeviceResultCode
{
	SUCCESS(                              (short)0x0000),
	ERROR_UNKNOWN_CMD(                    (short)0x0001),
	ERROR_DATA_NOT_AVAILABLE(             (short)0x0002),
	/**
	 * 0xFFFF cast to short is -1. This constant is also returned for any code not listed.
	 */
	ERROR_UNDEFINED(                      (short)0xFFFF);
	
	/**
	 * Compared as a signed short, so codes above 0x7FFF must be cast the same way ERROR_UNDEFINED
	 * is.
	 */
	short resultCode 			        = 0;
	
	private CapsureBluetoothDeviceResultCode(short value) 
	{
		resultCode = value;
	}
	
	 protected short getResultCode(){ return resultCode; }		

	 /**
	  * Codes not listed map to ERROR_UNDEFINED, so the result is never null.
	  */
	 protected static CapsureBluetoothDeviceResultCode getEnum(short resultCode)
	 {
		for (CapsureBluetoothDeviceResultCode code : values())
		{
			if (code.resultCode == resultCode)
			{
				return code;
			}
		}
		return ERROR_UNDEFINED;
	 }

	 /**
	  * The raw code is logged as well, since every unlisted code prints as ERROR_UNDEFINED.
	  */
	 protected static void logError(short resultCode)
	 {
		Log.e("CapsureResult", "Device result code " + resultCode + ": " + getEnum(resultCode).name());
	 }
}
