/*
 * Holds protocol constants shared across the package: the two frame preambles, field sizes, a
 * UTF-16LE charset, error response values and four int keys.
 */
package com.fendador.bluetooth.capsuredevice;

import java.nio.charset.Charset;


class CapsureBluetoothDeviceDefines
{
	public static final short PREAMBLE_COMMAND =                          (short)0x55aa;
	public static final short PREAMBLE_MESSAGE =                          (short)0x55bb;
	
	/**
	 * Byte sizes of 16-bit fields; readCommandResponse subtracts the echo and result-code sizes
	 * from the payload length to get the data length.
	 */
	public static final int SIZE_OF_COMMAND                             = 2;
	public static final int SIZE_OF_COMMAND_ECHO                        = 2;
	public static final int SIZE_OF_RESULT_CODE                         = 2;
	public static Charset utf16LE                                     =  Charset.forName("UTF-16LE");
	public static final int ERROR_RESPONSE_INT =                          -1;
	public static final int ERROR_RESPONSE_BYTE =                         0;
	public static final int SIZE_OF_INFO =                                4;
	
	protected static final int KEY_BOOT_LOADER =                          -2014365158;
	protected static final int KEY_RESET =                                -1131990877;
	protected static final int KEY_DEL_ALL_RECORDS =                      -191314302; 
	protected static final int KEY_FORMAT_DISK =                          -1496765814; 
}
