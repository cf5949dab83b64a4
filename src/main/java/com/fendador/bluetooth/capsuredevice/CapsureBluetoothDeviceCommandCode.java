/*
 * Maps each device command to its 16-bit code, read with getCommandCode. Codes are narrowed to
 * short, so values above 0x7FFF wrap negative: 0x970A becomes -26870 and 0xFFFF becomes -1, which
 * is the form they take when compared against a short read with readShort. CMD_INVALID_CMD is the
 * echoed command the reader keeps when no response could be read.
 */
package com.fendador.bluetooth.capsuredevice;

enum CapsureBluetoothDeviceCommandCode
{
	CMD_GET_FW_INFO(                      (short)0x7701),
	CMD_GET_CHIP_ID(                      (short)0x7807),
	CMD_GET_COM_BUF_SIZE(                 (short)0x7811),
	CMD_ACTIVATE_INTERRUPT_PIPE(          (short)0x7813),
	CMD_FULL_INIT(                        (short)0x7818),
	CMD_TRIGGER_MEASUREMENT(              (short)0x7835),
	CMD_GET_INFO(                         (short)0x7812),
	CMD_NBR_OF_ENTRIES(                   (short)0x7819),
	CMD_GET_RECORD_DATA(                  (short)0x7820),
	CMD_GET_FANDECKS(                     (short)0x7821),
	CMD_SET_FANDECKS(                     (short)0x7822),
	CMD_GET_MULTI_COLOR(                  (short)0x7823),
	CMD_SET_APERTURE(                     (short)0x7824),
	CMD_GET_APERTURE(                     (short)0x7825),
	CMD_GET_CALIBRATION_STATE(            (short)0x7828),
	CMD_GET_TIME_TO_CALIB_EXPIRED(        (short)0x782E),
	CMD_GET_BL_INFO(                      (short)0x782D),
	CMD_DELETE_RECORD_DATA(               (short)0x7833),
	CMD_SET_TIME(                         (short)0x7904),
	CMD_GET_BATTERY_STATE(                (short)0x7905),
	CMD_GET_TIME(                         (short)0x970A),
	CMD_SET_DEVICE_MODE(                  (short)0x7829),
	CMD_GET_DEVICE_MODE(                  (short)0x782A),
	CMD_INVALID_CMD(                      (short)0xFFFF);
	
	short commandCode 			        = 0;
	
	private CapsureBluetoothDeviceCommandCode(short value) 
	{
		commandCode = value;
	}
	
	 protected short getCommandCode(){ return commandCode; }		
}
