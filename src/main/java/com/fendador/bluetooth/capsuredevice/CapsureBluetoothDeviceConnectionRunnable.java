/*
 * Runs a reader loop over a Bluetooth input stream and routes each frame by its 16-bit preamble.
 * Command responses become CapsureBluetoothDeviceGenericCommand entries in the static
 * CapsureBluetoothDeviceCommand.commandQueue; device messages are posted to the Handler with the
 * message code as Message.what. run keeps looping until connectionActive is cleared, by
 * deactivateRunnable or by a stream failure.
 */
package com.fendador.bluetooth.capsuredevice;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

class CapsureBluetoothDeviceConnectionRunnable implements Runnable
{
	Handler capsureDeviceConnectionHandler;
	DataInputStream dataInputStream;
	protected static String tag = "CapsureConnectionRunnable";
	/**
	 * Each reader has its own flag, so deactivating an old reader leaves a newer one running.
	 */
	protected volatile boolean connectionActive = true;
	
	protected CapsureBluetoothDeviceConnectionRunnable( Handler connectionHandler,DataInputStream dataInputStream)
	{
		this.capsureDeviceConnectionHandler = connectionHandler;	
		this.dataInputStream = dataInputStream;
		connectionActive = true;
	}
	
	/**
	 * Clears the flag before closing: the close makes run's blocked read throw, and the cleared
	 * flag keeps that from being posted as MSG_BT_OFF.
	 */
	protected void deactivateRunnable()
	{
		try
		{
			connectionActive = false;
			dataInputStream.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void run() 
	{
		// Any IOException clears the flag and stops the loop; only a reader still active reports it
		// as MSG_BT_OFF, not one that deactivateRunnable stopped.
		while (connectionActive == true)
		{
			try
			{
				// Reads big-endian, so a command frame starts with bytes 0x55, 0xAA; a preamble
				// matching no case is dropped and the next two bytes are read.
				preamble = dataInputStream.readShort();
				
				switch(preamble)
				{
					case CapsureBluetoothDeviceDefines.PREAMBLE_COMMAND:
					{
						readCommandResponse();						
		
					}break;
					case CapsureBluetoothDeviceDefines.PREAMBLE_MESSAGE:
					{

						readMessageResponse();	

					}break;	
				}
				
			}
			catch (IOException e)
			{
				
				
				if (connectionActive)
				{
					connectionActive = false;
					handleMessage(CapsureBluetoothDeviceMessageCode.MSG_BT_OFF.getMessageCode());
				}
				
				e.printStackTrace();
			}
				
		}
		
	}
	
	
	short preamble;
	int incomingMessageLength;
	
	/**
	 * Frame after the preamble: a 4-byte payload length, the 2-byte echoed command, the 2-byte
	 * result code, then the rest as data; a length of 10 gives 6 data bytes, a length of 4 leaves
	 * the buffer null. An entry is queued even if reading fails, holding whatever was read before
	 * the failure.
	 */
	private void readCommandResponse()
	{
	
		short echoedCommand 	= CapsureBluetoothDeviceCommandCode.CMD_INVALID_CMD.getCommandCode();
		short errorCode		= CapsureBluetoothDeviceResultCode.ERROR_UNDEFINED.resultCode;
		ByteBuffer commandDataSection = null;
		int packetPayloadLength =  CapsureBluetoothDeviceCommand.INVALID_MESSAGE_LENGTH;
		
		try
		{
			packetPayloadLength = dataInputStream.readInt();
		
			
			echoedCommand = dataInputStream.readShort();
			errorCode = dataInputStream.readShort();
			// the payload length also counts the echoed command and the result code
			int remainingLength = packetPayloadLength - CapsureBluetoothDeviceDefines.SIZE_OF_COMMAND_ECHO - CapsureBluetoothDeviceDefines.SIZE_OF_RESULT_CODE;
			if (packetPayloadLength < 0 || remainingLength < 0)
			{
				throw new IOException("Invalid payload length: " + packetPayloadLength);
			}
			
			if (remainingLength > 0)
			{			
				byte[] remainingBytes = readRemainingBytes(remainingLength);
				commandDataSection = ByteBuffer.allocate(remainingBytes.length);
				commandDataSection.put(remainingBytes);
				((Buffer) commandDataSection).position(0);

			}
	
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		CapsureBluetoothDeviceCommand.commandQueue.add(new CapsureBluetoothDeviceGenericCommand(echoedCommand, errorCode, packetPayloadLength, commandDataSection));	

	}
	
	/**
	 * Loops because read may return fewer bytes than asked; -1 before length bytes arrive throws
	 * EOFException. Buffers are capped at 4096, so memory grows only as bytes actually arrive.
	 */
	private byte[] readRemainingBytes(int length) throws IOException
	{
		ByteArrayOutputStream collected = new ByteArrayOutputStream(Math.min(length, 4096));
		byte[] chunk = new byte[Math.min(length, 4096)];
		int remaining = length;
		while (remaining > 0)
		{
			int read = dataInputStream.read(chunk, 0, Math.min(remaining, chunk.length));
			if (read < 0)
			{
				throw new EOFException();
			}
			collected.write(chunk, 0, read);
			remaining -= read;
		}
		return collected.toByteArray();
	}
	
	/**
	 * Discards the 4-byte length; only MSG_DELETE_RECORD reads a further 2-byte index, stored in
	 * CapsureBluetoothDevice.deletionIndex before the message is posted. Failures are caught here,
	 * so run goes on to read the next preamble.
	 */
	private void readMessageResponse()
	{
		try
		{
			dataInputStream.readInt();
			
			short messageCode;
			
			messageCode = 	dataInputStream.readShort(); 
						
			if (messageCode == CapsureBluetoothDeviceMessageCode.MSG_DELETE_RECORD.getMessageCode())
			{
				CapsureBluetoothDevice.deletionIndex = dataInputStream.readShort();
			}
			
			handleMessage(messageCode);
			




		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
	}
	
	private void handleMessage(short messageCode)
	{
		Message message =  capsureDeviceConnectionHandler.obtainMessage(messageCode);
	
		capsureDeviceConnectionHandler.sendMessage(message);
	}
}
