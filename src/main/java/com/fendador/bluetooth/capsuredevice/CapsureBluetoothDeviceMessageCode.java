/*
 * Maps each unsolicited device message to its 16-bit code. The reader posts these codes as
 * Message.what, adding MSG_BT_OFF itself when its stream fails, and getEnum turns a received code
 * back into a constant.
 */
package com.fendador.bluetooth.capsuredevice;

enum CapsureBluetoothDeviceMessageCode
{
	MSG_TEST                    				(	(short)0x2201),
	MSG_MEASUREMENT_START       				(	(short)0x2203),
	MSG_NEW_MEASUREMENT_DATA    				(	(short)0x2204),
	MSG_NEW_MULTI_COLOR_DATA    				(	(short)0x2205),
	MSG_PREVIEW_MODE_ACTIVE     				(	(short)0x2206),
	MSG_PREVIEW_MODE_STOPPED    				(	(short)0x2207),
	MSG_MEASUREMENT_COMPLETE    				(	(short)0x2208),
	MSG_NEW_COLOR_FROM_PICKER   				(	(short)0x2209),
	MSG_NEW_COLOR_FROM_NAVIGATOR   		  (	(short)0x220A),
	MSG_COLOR_FROM_HISTORY		        (	(short)0x220B),
	MSG_DELETE_RECORD                   (	(short)0x225A),
	MSG_DELETE_ALL_RECORDS              ( (short)0x225B),
	MSG_APERATURE_CHANGED                (	(short)0x2250),
	MSG_MODE_CHANGED                    (	(short)0x2251),
	MSG_CALIBRATION_START               (	(short)0x2252),
	MSG_CALIBRATION_DONE                (	(short)0x2253),
	MSG_CALIBRATION_EXPIRED             (	(short)0x2254),
	MSG_CALIBRATION_FAILED              (	(short)0x2255),
	MSG_NOT_CALIBRATED                  (	(short)0x2256),
	MSG_AMBIENT_LIGHT                   (	(short)0x2257),
	MSG_WHITE_TILE_NOT_OPEN             (	(short)0x2258),
	MSG_BT_OFF               			(	(short)0x2259),
	;
	
	/**
	 * The initializer runs first, but the only constructor always overwrites it with the
	 * constant's code.
	 */
	short messageCode 			        = 3;
	
	private CapsureBluetoothDeviceMessageCode(short value) 
	{
		messageCode = value;
	}
	
	 protected short getMessageCode(){ return messageCode; }		
	 
	 /**
	  * Case labels are int literals compared against the widened short; every code here lies below
	  * 0x7FFF, so each matches its positive value. A code with no case, such as MSG_TEST's 0x2201
	  * or any unknown value, returns null, so callers need a null check before using the result.
	  */
	 protected static CapsureBluetoothDeviceMessageCode getEnum(short messageCode)
	 {
	   switch ( messageCode ) 
	   { 
		case 0x2203: return		MSG_MEASUREMENT_START;
		case 0x2204: return		MSG_NEW_MEASUREMENT_DATA;
		case 0x2205: return		MSG_NEW_MULTI_COLOR_DATA;
		case 0x2206: return		MSG_PREVIEW_MODE_ACTIVE;
		case 0x2207: return		MSG_PREVIEW_MODE_STOPPED;
		case 0x2208: return		MSG_MEASUREMENT_COMPLETE;
		case 0x2209: return		MSG_NEW_COLOR_FROM_PICKER;
		case 0x220A: return		MSG_NEW_COLOR_FROM_NAVIGATOR;
		case 0x220B: return		MSG_COLOR_FROM_HISTORY;
		case 0x225A: return		MSG_DELETE_RECORD;
		case 0x225B: return		MSG_DELETE_ALL_RECORDS;
		case 0x2250: return		MSG_APERATURE_CHANGED;
		case 0x2251: return		MSG_MODE_CHANGED;
		case 0x2252: return		MSG_CALIBRATION_START;
		case 0x2253: return		MSG_CALIBRATION_DONE;
		case 0x2254: return		MSG_CALIBRATION_EXPIRED;
		case 0x2255: return		MSG_CALIBRATION_FAILED;
		case 0x2256: return		MSG_NOT_CALIBRATED;
		case 0x2257: return		MSG_AMBIENT_LIGHT;
		case 0x2258: return		MSG_WHITE_TILE_NOT_OPEN;
		case 0x2259: return		MSG_BT_OFF;
		default:     return		null;
		
	   }
	 }	
	}
