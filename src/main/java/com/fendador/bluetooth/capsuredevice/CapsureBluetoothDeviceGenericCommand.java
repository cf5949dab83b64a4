/*
 * Carries one parsed command response from the reader: echoed command, result code, payload length
 * as read including those two 2-byte fields, and the data, null when there is none.
 */
package com.fendador.bluetooth.capsuredevice;

import java.nio.ByteBuffer;

class CapsureBluetoothDeviceGenericCommand
{
	protected short matchedCommand;
	protected short resultCode;
	protected int commandMessageLength;
	protected ByteBuffer dataBuffer;
	
	 CapsureBluetoothDeviceGenericCommand (short matchedCommand, short resultCode,int commandMessageLength, ByteBuffer dataBuffer)
	{
		this.matchedCommand = matchedCommand;
		this.resultCode = resultCode;
		this.commandMessageLength = commandMessageLength;
		this.dataBuffer = dataBuffer;
	}

}
