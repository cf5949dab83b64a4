package com.fendador.bluetooth.capsuredevice;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Static request and response helpers for the device's command channel. Each call writes one frame
 * with writeCommand, then readCommand waits up to 1000 ms for the matching response on
 * commandQueue. Results reach the caller both as the return value and through commandHandler's
 * status and errorCode. The last response's length and payload live in static fields, so only one
 * command may be in flight at a time.
 */
class CapsureBluetoothDeviceCommand {
	protected final static int MESSAGE_PREAMBLE = 0x55BB;
	/**
	 * Written first in every command frame.
	 */
	protected final static short COMMAND_PREAMBLE = 0x55AA;

	// Number of bytes in the command
	protected final static int BYTES_IN_COMMAND = 2;
	/**
	 * Also returned by several int getters as their failure value.
	 */
	protected final static int INVALID_MESSAGE_LENGTH = -1;
	/**
	 * Subtracted together with BYTES_IN_COMMAND from incomingMessageLength to get the size of the
	 * response data.
	 */
	protected final static int BYTE_IN_RESULT_CODE = 2;
	/**
	 * Returned by getCalibrationExpirationDate when the command fails.
	 */
	protected final static int TIMEOUT = -1;
	/**
	 * Responses for commands arrive here. Each command takes exactly one with readCommand, and
	 * writeCommand clears the queue first so a leftover response cannot be matched to the next
	 * command. For instance, fullInitialize never reads its answer.
	 */
	protected static BlockingQueue<CapsureBluetoothDeviceGenericCommand> commandQueue = new LinkedBlockingQueue<CapsureBluetoothDeviceGenericCommand>();
	/**
	 * Payload of the last response, positioned at the first field after the result code. Every
	 * getter reads its fields from here in wire order, so skipping or adding a read shifts every
	 * later field.
	 */
	private static ByteBuffer dataBuffer;
	/**
	 * Length field of the last response, counting the command code and the result code.
	 * readCommand resets it to INVALID_MESSAGE_LENGTH before waiting.
	 */
	private static int incomingMessageLength = 0;
	private static int outgoingMessageLength = 0;

	// Writes a command and lets the device know that the two byte command is
	// coming
	private static void writeCommand(DataOutputStream dataOut,
			short commandCode,
			CapsureBluetoothDeviceCommandResponseHandler commandHandler) {
		// Clear the queue as a precaution to stop the read thread from blocking
		commandQueue.clear();
		try {
			// Send the command
			dataOut.writeShort(COMMAND_PREAMBLE);
			// A command with no payload still sends a length of BYTES_IN_COMMAND, since the length
			// counts the command code itself.
			outgoingMessageLength = BYTES_IN_COMMAND;
			dataOut.writeInt(outgoingMessageLength);
			dataOut.writeShort(commandCode);
		} catch (IOException e) {
			Log.e("CapsureError",
					"Generic IO error writing a command out to the device over the connected stream.");
			// The status set here can be overwritten later in the same call, when readCommand
			// reports COMMAND_TIMEOUT or the caller reports COMMAND_ERROR.
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.CONNECTION_ERROR);
			commandHandler.status = CapsureBluetoothDeviceCommandStatus.CONNECTION_ERROR;
			commandHandler.status.stackTrace = e.getMessage();
		}
	}

	/**
	 * Frame header: a 2-byte COMMAND_PREAMBLE, a 4-byte length and a 2-byte command code, all
	 * big-endian as DataOutputStream writes them. The length counts the command code plus the
	 * payload, e.g. setTime passes 7 and sends 9. The caller must write exactly messageLength
	 * payload bytes right after this returns.
	 */
	private static void writeCommand(DataOutputStream dataOut,
			short commandCode, int messageLength,
			CapsureBluetoothDeviceCommandResponseHandler commandHandler) {
		// Clear the queue as a precaution to stop the read thread from blocking
		commandQueue.clear();
		try {
			// Send the command
			dataOut.writeShort(COMMAND_PREAMBLE);
			outgoingMessageLength = messageLength + BYTES_IN_COMMAND;
			dataOut.writeInt(outgoingMessageLength);
			dataOut.writeShort(commandCode);
		} catch (IOException e) {
			Log.e("CapsureError",
					"Generic IO error writing a command out to the device over the connected stream.");
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.CONNECTION_ERROR);
			commandHandler.status = CapsureBluetoothDeviceCommandStatus.CONNECTION_ERROR;
			commandHandler.status.stackTrace = e.getMessage();
		}
	}

	/**
	 * Waits for one queued response, checks that it answers commandCode, and leaves its length and
	 * payload in the shared static fields for the caller. Returns ERROR_DATA_NOT_AVAILABLE when
	 * nothing arrives in time. A response for a different command becomes ERROR_UNKNOWN_CMD even
	 * if the device reported success.
	 */
	private static CapsureBluetoothDeviceResultCode readCommand(
			short commandCode, int timeoutValue, TimeUnit timeoutUnits,
			CapsureBluetoothDeviceCommandResponseHandler commandHandler) {
		short status = CapsureBluetoothDeviceResultCode.ERROR_UNDEFINED.getResultCode();
		// Reset first so a length from the previous response never survives a timeout.
		incomingMessageLength = INVALID_MESSAGE_LENGTH;
		try {
			// Wait for the queue to get populated with the message
			CapsureBluetoothDeviceGenericCommand tempCmd = commandQueue.poll(
					timeoutValue, timeoutUnits);
			// An empty poll is the timeout case. Throwing here routes it through the same handler
			// as a real interrupt, so both are reported as COMMAND_TIMEOUT.
			if (tempCmd == null) {
				throw new InterruptedException();
			}
			incomingMessageLength = tempCmd.commandMessageLength;
			int matchedCmd = tempCmd.matchedCommand;
			status = tempCmd.resultCode;
			// This check is what rejects a stale or unrelated response taken from the queue.
			if (matchedCmd != commandCode) {
				CapsureBluetoothDeviceResultCode.logError(CapsureBluetoothDeviceResultCode.ERROR_UNKNOWN_CMD
						.getResultCode());
				status = CapsureBluetoothDeviceResultCode.ERROR_UNKNOWN_CMD
						.getResultCode();
			}
			if (status != CapsureBluetoothDeviceResultCode.SUCCESS.getResultCode()) {
				CapsureBluetoothDeviceResultCode.logError(status);
			}
			// The payload is taken even when status is not SUCCESS. Callers read from it only on
			// SUCCESS.
			dataBuffer = tempCmd.dataBuffer;

		} catch (InterruptedException e) {
			Log.e("CapsureCommand",
					"Bluetooth timeout occurred waiting for a command.");
			e.printStackTrace();
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.COMMAND_TIMEOUT);
			commandHandler.status = CapsureBluetoothDeviceCommandStatus.COMMAND_TIMEOUT;
			commandHandler.status.stackTrace = e.getMessage();

			// Did not receive a valid message/command in the time period
			// allotted
			return CapsureBluetoothDeviceResultCode.ERROR_DATA_NOT_AVAILABLE;
		}
		return CapsureBluetoothDeviceResultCode.getEnum(status);
	};

	/**
	 * The setMessageInterrupts() command will turn on and off interrupts
	 * sent by the device.<br>
	 * <br>
	 * This command is designed to enable messaging over the status pipe of the
	 * device's connection.
	 */
	protected static void setMessageInterrupts(DataOutputStream dataOutputStream, boolean enableInterrupts, CapsureBluetoothDeviceCommandResponseHandler commandHandler) {
		final short commandCode = CapsureBluetoothDeviceCommandCode.CMD_ACTIVATE_INTERRUPT_PIPE
				.getCommandCode();
		// One payload byte, 1 to enable and 0 to disable, so the length field is 3.
		writeCommand(dataOutputStream, commandCode, 1, commandHandler);
		try {
			if (enableInterrupts) {
				dataOutputStream.write(1);
			} else {
				dataOutputStream.write(0);
			}
		} catch (IOException e) {
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.CONNECTION_ERROR);
			commandHandler.status = CapsureBluetoothDeviceCommandStatus.CONNECTION_ERROR;
			commandHandler.status.stackTrace = e.getMessage();
		}

		final CapsureBluetoothDeviceResultCode result = readCommand(commandCode, 1000, TimeUnit.MILLISECONDS, commandHandler);
		if (result == CapsureBluetoothDeviceResultCode.SUCCESS) {
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.SUCCESS);
		} else {
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR);
			commandHandler.status = CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR;
			commandHandler.reportCapsureCommandErrorCode(result);
			commandHandler.errorCode = result;
		}
	}

	/**
	 * <b>GET FIRMWARE INFO COMMAND</b><br>
	 * Allows for retrieval of the firmware information<br>
	 * <br>
	 * The response data following the return code is returned as a single
	 * string.
	 * 
	 * @param dataOutputStream
	 *            The DataOutputStream object used during the generation of the
	 *            device.
	 * @param commandHandler
	 *            The CapsureBluetoothDeviceCommandResponseHandler object used
	 *            by the devices, used in handling the response of the command.
	 */
	protected static String getFirmwareInfo(DataOutputStream dataOutputStream, CapsureBluetoothDeviceCommandResponseHandler commandHandler) {
		final short commandCode = CapsureBluetoothDeviceCommandCode.CMD_GET_FW_INFO
				.getCommandCode();
		String firmwareInfo = null;
		writeCommand(dataOutputStream, commandCode, commandHandler);
		final CapsureBluetoothDeviceResultCode result = readCommand(commandCode, 1000, TimeUnit.MILLISECONDS, commandHandler);
		if (result == CapsureBluetoothDeviceResultCode.SUCCESS) {
			// incomingMessageLength counts the command code and the result code, so a length of 20
			// leaves 16 bytes of text.
			byte[] byteArray = new byte[incomingMessageLength
					- BYTES_IN_COMMAND - BYTE_IN_RESULT_CODE];
			dataBuffer.get(byteArray);
			commandHandler.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.SUCCESS);
			// Decoded with the platform default charset.
			firmwareInfo = new String(byteArray);
		} else {
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR);
			commandHandler.status = CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR;
			commandHandler.reportCapsureCommandErrorCode(result);
			commandHandler.errorCode = result;
		}
		return firmwareInfo;
	}

	/**
	 * <b>GET BOOTLOADER INFO COMMAND</b><br>
	 * Retrieves bootloader information <br>
	 * <br>
	 * The response data following the return code is returned as a single
	 * string.
	 * 
	 * @param dataOutputStream
	 *            The DataOutputStream object used during the generation of the
	 *            device.
	 * @param commandHandler
	 *            The CapsureBluetoothDeviceCommandResponseHandler object used
	 *            by the devices, used in handling the response of the command.
	 */
	protected static String getBootloaderInfo(DataOutputStream dataOutputStream,
			CapsureBluetoothDeviceCommandResponseHandler commandHandler) {
		final short commandCode = CapsureBluetoothDeviceCommandCode.CMD_GET_BL_INFO.getCommandCode();
		String bootloaderInfo = null;
		writeCommand(dataOutputStream, commandCode, commandHandler);
		final CapsureBluetoothDeviceResultCode result = readCommand(commandCode, 1000, TimeUnit.MILLISECONDS, commandHandler);
		if (result == CapsureBluetoothDeviceResultCode.SUCCESS) {
			// Same layout as getFirmwareInfo: the text is the message length minus 4 bytes.
			byte[] byteArray = new byte[incomingMessageLength
					- BYTES_IN_COMMAND - BYTE_IN_RESULT_CODE];
			dataBuffer.get(byteArray);
			commandHandler.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.SUCCESS);
			bootloaderInfo = new String(byteArray);
		} else {
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR);
			commandHandler.status = CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR;
			commandHandler.reportCapsureCommandErrorCode(result);
			commandHandler.errorCode = result;
		}
		return bootloaderInfo;
	}

	/**
	 * <b>GET COM BUF SIZE COMMAND</b><br>
	 * Retrieves the communication buffer size from the device<br>
	 * <br>
	 * Response Data <br>
	 * Return Code (Int16) Communication Buffer Size (Int32) <br>
	 * 
	 * @param dataOutputStream
	 *            The DataOutputStream object used during the generation of the
	 *            device.
	 * @param commandHandler
	 *            The CapsureBluetoothDeviceCommandResponseHandler object used
	 *            by the devices, used in handling the response of the command.
	 */
	protected static int getCommBufferSize(DataOutputStream dataOutputStream, CapsureBluetoothDeviceCommandResponseHandler commandHandler) {
		final short commandCode = CapsureBluetoothDeviceCommandCode.CMD_GET_COM_BUF_SIZE.getCommandCode();
		// -1 is returned when the command fails.
		int bufferSize = INVALID_MESSAGE_LENGTH;
		writeCommand(dataOutputStream, commandCode, commandHandler);
		final CapsureBluetoothDeviceResultCode result = readCommand(commandCode, 1000, TimeUnit.MILLISECONDS, commandHandler);
		if (result == CapsureBluetoothDeviceResultCode.SUCCESS) {
			bufferSize = dataBuffer.getInt();
			commandHandler.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.SUCCESS);
		} else {
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR);
			commandHandler.status = CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR;
			commandHandler.reportCapsureCommandErrorCode(result);
			commandHandler.errorCode = result;
		}
		return bufferSize;
	}

	/**
	 * <b>GET BATTERY LEVEL COMMAND</b><br>
	 * Can be used to retrieve the battery level from the device.
	 * <br>
	 * <br>
	 * Response Data<br>
	 * Return Code (Int16) Battery Level in Percentage (UInt8)<br>
	 * <br>
	 * The response message includes two additional fields: battery voltage
	 * and state.
	 * 
	 * @param dataOutputStream
	 *            The DataOutputStream object used during the generation of the
	 *            device.
	 * @param commandHandler
	 *            The CapsureBluetoothDeviceCommandResponseHandler object used
	 *            by the devices, used in handling the response of the command.
	 */
	protected static int getBatteryLevel(DataOutputStream dataOutputStream,
			CapsureBluetoothDeviceCommandResponseHandler commandHandler) {
		final short commandCode = CapsureBluetoothDeviceCommandCode.CMD_GET_BATTERY_STATE
				.getCommandCode();
		// -1 is returned when the command fails.
		int battLevel = INVALID_MESSAGE_LENGTH;
		writeCommand(dataOutputStream, commandCode, commandHandler);
		final CapsureBluetoothDeviceResultCode result = readCommand(commandCode, 1000, TimeUnit.MILLISECONDS, commandHandler);
		if (result == CapsureBluetoothDeviceResultCode.SUCCESS) {
			// get() is signed. A 0..100 percentage comes through unchanged.
			battLevel = dataBuffer.get();
			dataBuffer.getFloat();
			dataBuffer.get(); // Read those values, but
							// they aren't currently used
			commandHandler.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.SUCCESS);
		} else {
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR);
			commandHandler.status = CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR;
			commandHandler.reportCapsureCommandErrorCode(result);
			commandHandler.errorCode = result;
		}
		return battLevel;

	}

	/**
	 * <b>GET BATTERY STATE COMMAND</b><br>
	 * Retrieves the battery information from the device.
	 * <br>
	 * <br>
	 * Response Data<br>
	 * Return Code (Int16) Level in % (UIn8) Battery Voltage (Float) Battery
	 * State (Enum8)<br>
	 * <br>
	 * The battery state byte is a bitfield: low, full and charging are checked
	 * in that order; if none of them is set the device is unplugged.
	 * 
	 * @param dataOutputStream
	 *            The DataOutputStream object used during the generation of the
	 *            device.
	 * @param commandHandler
	 *            The CapsureBluetoothDeviceCommandResponseHandler object used
	 *            by the devices, used in handling the response of the command.
	 */
	protected static CapsureBluetoothDeviceBatteryState getBatteryState(DataOutputStream dataOutputStream,
			CapsureBluetoothDeviceCommandResponseHandler commandHandler) {
		final short commandCode = CapsureBluetoothDeviceCommandCode.CMD_GET_BATTERY_STATE
				.getCommandCode();
		CapsureBluetoothDeviceBatteryState batteryState = CapsureBluetoothDeviceBatteryState.UNKNOWN;
		writeCommand(dataOutputStream, commandCode, commandHandler);
		final CapsureBluetoothDeviceResultCode result = readCommand(commandCode, 1000, TimeUnit.MILLISECONDS, commandHandler);
		if (result == CapsureBluetoothDeviceResultCode.SUCCESS) {
			// Skips the level byte and the voltage float to reach the state byte.
			dataBuffer.get();
			dataBuffer.getFloat();
			final int stateFlag = dataBuffer.get();
			// Flags are tested in priority order, so 0x05 (low and charging) reports LOW. With
			// none of the three bits set, the state is UNPLUGGED.
			if ((stateFlag & 0x01) == 0x01) {
				batteryState = CapsureBluetoothDeviceBatteryState.LOW;
			} else if ((stateFlag & 0x02) == 0x02) {
				batteryState = CapsureBluetoothDeviceBatteryState.FULL;
			} else if ((stateFlag & 0x04) == 0x04) {
				batteryState = CapsureBluetoothDeviceBatteryState.CHARGING;
			} else {
				batteryState = CapsureBluetoothDeviceBatteryState.UNPLUGGED;
			}
			commandHandler.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.SUCCESS);
		} else {
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR);
			commandHandler.status = CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR;
			commandHandler.reportCapsureCommandErrorCode(result);
			commandHandler.errorCode = result;
			// On failure the caller gets null rather than UNKNOWN. UNKNOWN is never returned,
			// because every successful path picks one of the four states.
			batteryState = null;
		}
		return batteryState;
	}

	/**
	 * <b>GET CHIP ID COMMAND</b><br>
	 * Retrieves the chip ID from the device.<br>
	 * <br>
	 * Response Data<br>
	 * Return Code (Int16) Family Code (UInt8) Serial (6 bytes) CRC (UInt8)
	 * 
	 * @param dataOutputStream
	 *            The DataOutputStream object used during the generation of the
	 *            device.
	 * @param commandHandler
	 *            The CapsureBluetoothDeviceCommandResponseHandler object used
	 *            by the devices, used in handling the response of the command.
	 */
	protected static String getChipId(DataOutputStream dataOutputStream,
			CapsureBluetoothDeviceCommandResponseHandler commandHandler) {
		final short commandCode = CapsureBluetoothDeviceCommandCode.CMD_GET_CHIP_ID.getCommandCode();
		String chipID = null;
		writeCommand(dataOutputStream, commandCode, commandHandler);
		final CapsureBluetoothDeviceResultCode result = readCommand(commandCode, 1000, TimeUnit.MILLISECONDS, commandHandler);
		if (result == CapsureBluetoothDeviceResultCode.SUCCESS) {
			// The 6 serial bytes are padded with two leading zero bytes so
			// they can be read as a long
			final byte familyCode = dataBuffer.get();
			byte[] serialArray = new byte[6];
			dataBuffer.get(serialArray);
			ByteBuffer serialBuffer = ByteBuffer.allocate(8);
			serialBuffer.putShort((short) 0);
			serialBuffer.put(serialArray);
			((Buffer) serialBuffer).position(0);
			// The two zero bytes plus six serial bytes form an 8-byte big-endian long, so the
			// serial always falls in 0..2^48-1. Serial bytes 00 00 00 00 01 00 give 256.
			final long serial = serialBuffer.getLong();
			final byte crc = dataBuffer.get();
			// The family code and CRC are signed bytes, so values from 0x80 up print negative,
			// e.g. 0xF0 prints -16.
			chipID = new String("Family Code: " + familyCode + "\n" +
					"Chip Id: " + serial + "\n" +
					"CRC: " + crc);
			commandHandler.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.SUCCESS);
		} else {
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR);
			commandHandler.status = CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR;
			commandHandler.reportCapsureCommandErrorCode(result);
			commandHandler.errorCode = result;
		}
		return chipID;
	}

	/**
	 * <b> GET DEVICE MODE COMMAND</b><br>
	 * This command can be used to get the current operation mode of the device.<br>
	 * <br>
	 * Response Data<br>
	 * Return Code (Int16) Device Operation Mode (UInt8) <br>
	 * 
	 * @param dataOutputStream
	 *            The DataOutputStream object used during the generation of the
	 *            device.
	 * @param commandHandler
	 *            The CapsureBluetoothDeviceCommandResponseHandler object used
	 *            by the devices, used in handling the response of the command.
	 */
	protected static CapsureBluetoothDeviceMode getDeviceMode(DataOutputStream dataOutputStream,
			CapsureBluetoothDeviceCommandResponseHandler commandHandler) {
		final short commandCode = CapsureBluetoothDeviceCommandCode.CMD_GET_DEVICE_MODE.getCommandCode();
		CapsureBluetoothDeviceMode deviceMode = CapsureBluetoothDeviceMode.UNKNOWN;
		writeCommand(dataOutputStream, commandCode, commandHandler);
		final CapsureBluetoothDeviceResultCode result = readCommand(commandCode, 1000, TimeUnit.MILLISECONDS, commandHandler);
		if (result == CapsureBluetoothDeviceResultCode.SUCCESS) {
			final byte deviceModeByte = dataBuffer.get();
			// Mapping the byte is left to CapsureBluetoothDeviceMode.getEnum. null is returned on
			// failure instead of UNKNOWN.
			deviceMode = CapsureBluetoothDeviceMode.getEnum(deviceModeByte);
			commandHandler.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.SUCCESS);

		} else {
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR);
			commandHandler.status = CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR;
			commandHandler.reportCapsureCommandErrorCode(result);
			commandHandler.errorCode = result;
			deviceMode = null;
		}

		return deviceMode;
	}

	/**
	 * <b>MEASURE COMMAND</b><br>
	 * Triggers a single measurement, acknowledged by the device's response.<br>
	 * <br>
	 * Command Data<br>
	 * Measurement Aperture (UInt8)<br>
	 * 
	 * @param aperture
	 *            The device's aperture type
	 * @param dataOutputStream
	 *            The DataOutputStream returned from Android's Bluetooth API's
	 *            BluetoothSocket object.
	 * @param commandHandler
	 *            The CapsureBluetoothDeviceCommandResponseHandler object
	 *            associated with the device calling this method.
	 */
	protected static void measure(CapsureBluetoothDeviceAperture aperture, DataOutputStream dataOutputStream,
			CapsureBluetoothDeviceCommandResponseHandler commandHandler) {
		final short commandCode = CapsureBluetoothDeviceCommandCode.CMD_TRIGGER_MEASUREMENT.getCommandCode();
		writeCommand(dataOutputStream, commandCode, 1, commandHandler);
		if (dataOutputStream != null) {
			try {
				// The aperture goes out as aperture.getAperture(), not as the 0/1/2 mapping that
				// setAperture uses. With the one payload byte the length field is 3.
				dataOutputStream.write(aperture.getAperture());
			} catch (IOException e) {
				commandHandler
						.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.CONNECTION_ERROR);
				commandHandler.status = CapsureBluetoothDeviceCommandStatus.CONNECTION_ERROR;
				commandHandler.status.stackTrace = e.getMessage();
			}
		}
		final CapsureBluetoothDeviceResultCode result = readCommand(commandCode, 1000, TimeUnit.MILLISECONDS, commandHandler);
		if (result == CapsureBluetoothDeviceResultCode.SUCCESS) {
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.SUCCESS);
		} else {
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR);
			commandHandler.status = CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR;
			commandHandler.reportCapsureCommandErrorCode(result);
			commandHandler.errorCode = result;
		}
	}

	/**
	 * <b>FULL INIT/RESET COMMAND</b><br>
	 * This command is used to issue a device reset, full initialization of all
	 * repositories, such as the setting repository, measurement results
	 * repository, Fandecks repository, and so on. No response is read.
	 * 
	 * @param dataOutputStream
	 *            The DataOutputStream object used during the generation of the
	 *            device.
	 * @param commandHandler
	 *            The CapsureBluetoothDeviceCommandResponseHandler object used
	 *            by the devices, used in handling the response of the command.
	 */
	protected static void fullInitialize(DataOutputStream dataOutputStream,
			CapsureBluetoothDeviceCommandResponseHandler commandHandler) {
		final short commandCode = CapsureBluetoothDeviceCommandCode.CMD_FULL_INIT
				.getCommandCode();
		// No response is read here. Whatever the device answers stays queued until the next
		// writeCommand clears it.
		writeCommand(dataOutputStream, commandCode, commandHandler);
	}

	/**
	 * <b>GET TIME TO CALIB EXPIRATION COMMAND</b><br>
	 * This command retrieves the recommended time to calibrate from the device.<br>
	 * <br>
	 * Response Data<br>
	 * Return Code (Int16) Time Till Calibration (Int32)<br>
	 * 
	 * @param dataOutputStream
	 *            The DataOutputStream object used during the generation of the
	 *            device.
	 * @param commandHandler
	 *            The CapsureBluetoothDeviceCommandResponseHandler object used
	 *            by the devices, used in handling the response of the command.
	 */
	protected static int getCalibrationExpirationDate(DataOutputStream dataOutputStream,
			CapsureBluetoothDeviceCommandResponseHandler commandHandler) {
		final short commandCode = CapsureBluetoothDeviceCommandCode.CMD_GET_TIME_TO_CALIB_EXPIRED.getCommandCode();
		writeCommand(dataOutputStream, commandCode, commandHandler);
		// TIMEOUT (-1) is what the caller gets if the command fails.
		int expirationDate = TIMEOUT;
		final CapsureBluetoothDeviceResultCode result = readCommand(commandCode, 1000, TimeUnit.MILLISECONDS, commandHandler);
		if (result == CapsureBluetoothDeviceResultCode.SUCCESS) {
			expirationDate = dataBuffer.getInt();
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.SUCCESS);
		} else {
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR);
			commandHandler.status = CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR;
			commandHandler.reportCapsureCommandErrorCode(result);
			commandHandler.errorCode = result;
		}
		return expirationDate;
	}

	/**
	 * <b>GET CALIBRATION STATE COMMAND</b><br>
	 * The isCalibrated method will return the calibration state of the
	 * device.<br>
	 * 
	 * @param dataOutputStream
	 *            The DataOutputStream object used during the generation of the
	 *            device.
	 * @param commandHandler
	 *            The CapsureBluetoothDeviceCommandResponseHandler object used
	 *            by the devices, used in handling the response of the command.
	 */
	protected static boolean isCalibrated(DataOutputStream dataOutputStream, CapsureBluetoothDeviceCommandResponseHandler commandHandler) {
		final short commandCode = CapsureBluetoothDeviceCommandCode.CMD_GET_CALIBRATION_STATE.getCommandCode();
		boolean needsCalibration = false;
		writeCommand(dataOutputStream, commandCode, commandHandler);
		final CapsureBluetoothDeviceResultCode result = readCommand(commandCode, 1000, TimeUnit.MILLISECONDS, commandHandler);
		if (result == CapsureBluetoothDeviceResultCode.SUCCESS) {
			// Any nonzero byte yields true. A failed query also returns false, the same as a zero
			// byte, so check commandHandler.status to tell them apart.
			final int calibrationByte = dataBuffer.get();
			if (calibrationByte == 0x00) {
				needsCalibration = false;
			} else {
				needsCalibration = true;
			}
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.SUCCESS);
		} else {
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR);
			commandHandler.status = CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR;
			commandHandler.reportCapsureCommandErrorCode(result);
			commandHandler.errorCode = result;
		}
		return needsCalibration;
	}

	/**
	 * <b>GET TIME COMMAND</b><br>
	 * Allows for retrieval of the device's system time.<br>
	 * <br>
	 * Response Data<br>
	 * Return Code (Int16) Year (UInt16) Month (UInt8) Day (UInt8) Hour (UInt8)
	 * Minute (UInt8) Second (UInt8)<br>
	 * 
	 * @param dataOutputStream
	 *            The DataOutputStream object used during the generation of the
	 *            device.
	 * @param commandHandler
	 *            The CapsureBluetoothDeviceCommandResponseHandler object used
	 *            by the devices, used in handling the response of the command.
	 */
	protected static GregorianCalendar getTime(DataOutputStream dataOutputStream,
			CapsureBluetoothDeviceCommandResponseHandler commandHandler) {
		short[] timeEntries = new short[6];
		final short commandCode = CapsureBluetoothDeviceCommandCode.CMD_GET_TIME.getCommandCode();
		writeCommand(dataOutputStream, commandCode, commandHandler);
		final CapsureBluetoothDeviceResultCode result = readCommand(commandCode, 1000, TimeUnit.MILLISECONDS, commandHandler);
		if (result == CapsureBluetoothDeviceResultCode.SUCCESS) {
			// The year is an Int16. The five following fields are single bytes read as signed,
			// which covers the month, day, hour, minute and second ranges.
			timeEntries[0] = dataBuffer.getShort();
			for (int currentIndex = 1; currentIndex < 6; currentIndex++) {
				timeEntries[currentIndex] = dataBuffer.get();
			}

			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.SUCCESS);
			// The device month is 1-based and Calendar months are 0-based: device month 3 becomes
			// Calendar.MARCH (2).
			return new GregorianCalendar(timeEntries[0], timeEntries[1] - 1,
					timeEntries[2], timeEntries[3], timeEntries[4],
					timeEntries[5]);
		} else {
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR);
			commandHandler.status = CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR;
			commandHandler.reportCapsureCommandErrorCode(result);
			commandHandler.errorCode = result;
		}
		// Reached only on failure.
		return null;
	}

	/**
	 * <b>SET TIME COMMAND</b><br>
	 * Allows for updating the device's system time.<br>
	 * <br>
	 * Response Data<br>
	 * Return Code (Int16)<br>
	 * <br>
	 * Command Data<br>
	 * Year (UInt16) Month (UInt8) Day (UInt8) Hour (UInt8) Minute (UInt8)
	 * Second (UInt8)<br>
	 * 
	 * @param calendar
	 *            The GregorianCalendar date and time.
	 * @param dataOutputStream
	 *            The DataOutputStream object used during the generation of the
	 *            device.
	 * @param commandHandler
	 *            The CapsureBluetoothDeviceCommandResponseHandler object used
	 *            by the devices, used in handling the response of the command.
	 */
	protected static void setTime(GregorianCalendar calendar,
			DataOutputStream dataOutputStream,
			CapsureBluetoothDeviceCommandResponseHandler commandHandler) {
		final short commandCode = CapsureBluetoothDeviceCommandCode.CMD_SET_TIME.getCommandCode();
		// The payload is 7 bytes: 2 for the year and one each for the five remaining fields.
		writeCommand(dataOutputStream, commandCode, 7, commandHandler);
		try {
			// writeShort and write keep only the low 16 and 8 bits of the int they are given.
			dataOutputStream.writeShort(calendar.get(Calendar.YEAR));
			// Calendar months are 0-based and the device expects 1-based, the inverse of getTime.
			dataOutputStream.write(calendar.get(Calendar.MONTH) + 1);
			dataOutputStream.write(calendar.get(Calendar.DAY_OF_MONTH));
			dataOutputStream.write(calendar.get(Calendar.HOUR_OF_DAY));
			dataOutputStream.write(calendar.get(Calendar.MINUTE));
			dataOutputStream.write(calendar.get(Calendar.SECOND));
		} catch (IOException e) {
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.CONNECTION_ERROR);
			commandHandler.status = CapsureBluetoothDeviceCommandStatus.CONNECTION_ERROR;
			commandHandler.status.stackTrace = e.getMessage();
		}
		final CapsureBluetoothDeviceResultCode result = readCommand(commandCode, 1000, TimeUnit.MILLISECONDS, commandHandler);
		if (result == CapsureBluetoothDeviceResultCode.SUCCESS) {
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.SUCCESS);
		} else {
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR);
			commandHandler.status = CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR;
			commandHandler.reportCapsureCommandErrorCode(result);
			commandHandler.errorCode = result;
		}
	}

	/**
	 * <b>GET NUMBER OF ENTRIES COMMAND</b><br>
	 * Retrieves the number of measurement results stored within the device's
	 * Measurement Results repository.<br>
	 * <br>
	 * Response Data<br>
	 * Return Code (Int16) Number of Stored Measurements (Int16)
	 * 
	 * @param dataOutputStream
	 *            The DataOutputStream object used during the generation of the
	 *            device.
	 * @param commandHandler
	 *            The CapsureBluetoothDeviceCommandResponseHandler object used
	 *            by the devices, used in handling the response of the command.
	 */
	protected static int getNumMeasurements(DataOutputStream dataOutputStream,
			CapsureBluetoothDeviceCommandResponseHandler commandHandler) {
		final short commandCode = CapsureBluetoothDeviceCommandCode.CMD_NBR_OF_ENTRIES.getCommandCode();
		int numMeasurements = INVALID_MESSAGE_LENGTH;
		writeCommand(dataOutputStream, commandCode, commandHandler);
		final CapsureBluetoothDeviceResultCode result = readCommand(commandCode,
				1000, TimeUnit.MILLISECONDS, commandHandler);
		if (result == CapsureBluetoothDeviceResultCode.SUCCESS) {
			// An Int16 count. -1 is returned on failure.
			numMeasurements = dataBuffer.getShort();
			commandHandler.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.SUCCESS);
		} else {
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR);
			commandHandler.status = CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR;
			commandHandler.reportCapsureCommandErrorCode(result);
			commandHandler.errorCode = result;
		}
		return numMeasurements;
	}

	/**
	 * <b>MULTIMEASURE COLOR COMMAND</b><br>
	 * <b>Response Data</b><br>
	 * Return Code Int16<br>
	 * Version Int16<br>
	 * NumberOfColors Int16<br>
	 * Then, for each color:<br>
	 * A10 color (3 bytes)<br>
	 * D65 color (3 bytes)<br>
	 * FandeckName String<br>
	 * ColorName String<br>
	 * PageNumber String<br>
	 * Row String<br>
	 * Column String<br>
	 * Mode MeasurementMode<br>
	 * 
	 * @param dataOutputStream
	 *            The DataOutputStream object used during the generation of the
	 *            device.
	 * @param commandHandler
	 *            The CapsureBluetoothDeviceCommandResponseHandler object used
	 *            by the devices, used in handling the response of the command.
	 * @return MultiColorMeasurementRecord A measurement record object with the
	 *         device data.
	 */
	protected static CapsureBluetoothDeviceMultiColorMeasurementRecord getMultiColor(DataOutputStream dataOutputStream,
			CapsureBluetoothDeviceCommandResponseHandler commandHandler) {
		final short commandCode = CapsureBluetoothDeviceCommandCode.CMD_GET_MULTI_COLOR.getCommandCode();
		writeCommand(dataOutputStream, commandCode, commandHandler);
		final CapsureBluetoothDeviceResultCode result = readCommand(commandCode, 1000, TimeUnit.MILLISECONDS, commandHandler);
		if (result == CapsureBluetoothDeviceResultCode.SUCCESS) {
			final short version = dataBuffer.getShort();
			final short numberOfColors = dataBuffer.getShort();
			// Rejects a negative count, or one larger than the bytes left, as
			// ERROR_DATA_NOT_AVAILABLE. Each color takes at least 17 bytes (six color bytes, five
			// two-byte terminators and a mode byte), so this is a loose upper bound checked before
			// arrays are allocated.
			if (numberOfColors < 0 || numberOfColors > dataBuffer.remaining()) {
				commandHandler
						.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR);
				commandHandler.status = CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR;
				commandHandler.reportCapsureCommandErrorCode(CapsureBluetoothDeviceResultCode.ERROR_DATA_NOT_AVAILABLE);
				commandHandler.errorCode = CapsureBluetoothDeviceResultCode.ERROR_DATA_NOT_AVAILABLE;
				return null;
			}
			// numberOfColors counts the first color, which is returned separately: 3 colors give
			// the first color plus 2 records.
			CapsureBluetoothDeviceMeasurementRecord[] measurements = new CapsureBluetoothDeviceMeasurementRecord[numberOfColors - 1];
			// The scratch array is sized to all remaining bytes so any single string fits.
			byte[] byteArray = new byte[dataBuffer.remaining()];
			ByteBuffer bbArray = ByteBuffer.wrap(byteArray);
			String[] stringResults = new String[5];

			// Initial color
			RGB_A10_deg medRGB = new RGB_A10_deg(dataBuffer.get(),
					dataBuffer.get(), dataBuffer.get());
			RGB_D65_10deg medD65 = new RGB_D65_10deg(dataBuffer.get(),
					dataBuffer.get(), dataBuffer.get());
			// Read all of the string results
			for (int currentStringResult = 0; currentStringResult < stringResults.length; currentStringResult++) {
				// Copies two bytes at a time until a zero unit. currentByteIndex counts the bytes
				// copied, so "AB" yields 4 bytes decoded as UTF-16LE, and the terminator is left
				// out.
				for (int currentByteIndex = 0;; currentByteIndex += 2) {
					char currentStringByte = dataBuffer.getChar();
					if (currentStringByte != 0) {
						bbArray.putChar(currentStringByte);
					} else {
						((Buffer) bbArray).position(0);
						stringResults[currentStringResult] = new String(
								byteArray, 0, currentByteIndex,
								CapsureBluetoothDeviceDefines.utf16LE);
						// A fresh scratch array of the same size for each string, so the next
						// string starts at offset 0.
						byteArray = new byte[byteArray.length];
						bbArray = ByteBuffer.wrap(byteArray);
						((Buffer) bbArray).clear();
						break;
					}
				}
			}
			final String medFandeckName = stringResults[0];
			final String medColorName = stringResults[1];
			final String medPageNumber = stringResults[2];
			final String medRowName = stringResults[3];
			final String medColumnName = stringResults[4];
			// Measurement Mode
			@SuppressWarnings("unused")
			final CapsureBluetoothDeviceMeasurementMode medMeasurementMode = CapsureBluetoothDeviceMeasurementMode
					.getEnum(dataBuffer.get());
			// Loop through the remaining colors and create the measurement
			// records
			for (int currentColor = 0; currentColor < (numberOfColors - 1); currentColor++) {
				RGB_A10_deg rgb10Color = new RGB_A10_deg(dataBuffer.get(),
						dataBuffer.get(), dataBuffer.get());
				RGB_D65_10deg d6510Color = new RGB_D65_10deg(dataBuffer.get(),
						dataBuffer.get(), dataBuffer.get());
				for (int currentStringResult = 0; currentStringResult < stringResults.length; currentStringResult++) {
					for (int currentByteIndex = 0;; currentByteIndex += 2) {
						char currentStringByte = dataBuffer.getChar();
						if (currentStringByte != 0) {
							bbArray.putChar(currentStringByte);
						} else {
							((Buffer) bbArray).position(0);
							stringResults[currentStringResult] = new String(
									byteArray, 0, currentByteIndex,
									CapsureBluetoothDeviceDefines.utf16LE);
							byteArray = new byte[byteArray.length];
							bbArray = ByteBuffer.wrap(byteArray);
							((Buffer) bbArray).clear();
							break;
						}
					}
				}
				// Measurement Mode
				CapsureBluetoothDeviceMeasurementMode measurementMode = CapsureBluetoothDeviceMeasurementMode
						.getEnum(dataBuffer.get());

				// Each record gets the time of reception from new Date(), because this response
				// carries no timestamp. The six empty strings fill record fields this response
				// does not carry.
				measurements[currentColor] = new CapsureBluetoothDeviceMeasurementRecord(
						version, new Date(), rgb10Color, d6510Color,
						stringResults[0], stringResults[1], stringResults[2],
						stringResults[3], stringResults[4], "", "", "", "",
						"", "", measurementMode);
			}
			commandHandler.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.SUCCESS);
			return new CapsureBluetoothDeviceMultiColorMeasurementRecord(version,
					numberOfColors, medRGB, medD65, medFandeckName,
					medColorName, medPageNumber, medRowName, medColumnName,
					measurements);
		} else {
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR);
			commandHandler.status = CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR;
			commandHandler.reportCapsureCommandErrorCode(result);
			commandHandler.errorCode = result;
		}
		return null;
	}

	/**
	 * <b>SET FANDECKS COMMAND</b><br>
	 * Used to (de)activate fandecks on the device.
	 * 
	 * @param fandeckName
	 *            The name of the fandeck, sent as UTF-16LE.
	 * @param status
	 *            The status to set for the Fandeck.
	 * @param dataOutputStream
	 *            The DataOutputStream object used during the generation of the
	 *            device.
	 * @param commandHandler
	 *            The CapsureBluetoothDeviceCommandResponseHandler object used
	 *            by the devices, used in handling the response of the command.
	 */
	protected static void setFandeckStatus(String fandeckName, CapsureBluetoothDeviceFandeckStatus status,
			DataOutputStream dataOutputStream,
			CapsureBluetoothDeviceCommandResponseHandler commandHandler) {
		final short commandCode = CapsureBluetoothDeviceCommandCode.CMD_SET_FANDECKS
				.getCommandCode();
		// The payload is two bytes per UTF-16 code unit of the name plus one status byte, with no
		// terminator: "ABC" gives 7 and is sent as length 9. The encoded name must take exactly 2
		// bytes per char for this length to match.
		writeCommand(dataOutputStream, commandCode, fandeckName.length() * 2
				+ 1, commandHandler);
		try {
			dataOutputStream.write(fandeckName
					.getBytes(CapsureBluetoothDeviceDefines.utf16LE));
			dataOutputStream.write(status.getStatus());
		} catch (IOException e) {
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.CONNECTION_ERROR);
			commandHandler.status = CapsureBluetoothDeviceCommandStatus.CONNECTION_ERROR;
			commandHandler.status.stackTrace = e.getMessage();
		}

		final CapsureBluetoothDeviceResultCode result = readCommand(commandCode, 1000, TimeUnit.MILLISECONDS, commandHandler);
		if (result == CapsureBluetoothDeviceResultCode.SUCCESS) {
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.SUCCESS);
		} else {
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR);
			commandHandler.status = CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR;
			commandHandler.reportCapsureCommandErrorCode(result);
			commandHandler.errorCode = result;
		}
	}

	/**
	 * <b>GET FANDECKS COMMAND</b><br>
	 * Used to get a list of the fandecks stored in the device.
	 * <br>
	 * <br>
	 * <b>Response Data</b>
	 * <br>
	 * Return Code Int16<br>
	 * Version Int16<br>
	 * Number of Fandecks Int16<br>
	 * Then, for each fandeck:<br>
	 * Fandeck Name (UTF-16LE String)<br>
	 * Fandeck Status Int8<br>
	 * Seven info strings (UTF-16LE String)<br>
	 * Int32 (unused)
	 * 
	 * @param dataOutputStream
	 *            The DataOutputStream object used during the generation of the
	 *            device.
	 * @param commandHandler
	 *            The CapsureBluetoothDeviceCommandResponseHandler object used
	 *            by the devices, used in handling the response of the command.
	 */
	protected static ArrayList<CapsureBluetoothDeviceFandeck> getFandecks(DataOutputStream dataOutputStream,
			CapsureBluetoothDeviceCommandResponseHandler commandHandler) {
		final ArrayList<CapsureBluetoothDeviceFandeck> capsureFandecks = new ArrayList<CapsureBluetoothDeviceFandeck>();
		final short commandCode = CapsureBluetoothDeviceCommandCode.CMD_GET_FANDECKS.getCommandCode();
		writeCommand(dataOutputStream, commandCode, commandHandler);
		final CapsureBluetoothDeviceResultCode result = readCommand(commandCode, 1000, TimeUnit.MILLISECONDS, commandHandler);
		if (result == CapsureBluetoothDeviceResultCode.SUCCESS) {
			// Read the version
			dataBuffer.getShort();
			final short numberOfFandecks = dataBuffer.getShort();
			byte[] byteArray = new byte[dataBuffer.remaining()];
			ByteBuffer bbArray = ByteBuffer.wrap(byteArray);
			String[] stringResults = new String[7];
			// A count of zero or less gives an empty list. null is returned only when the command
			// fails.
			for (int currentFandeck = 0; currentFandeck < numberOfFandecks; currentFandeck++) {
				int stringOffset = 0;
				// Read all of the string results
				// First field is the Fandeck name
				for (;;) {
					char currentStringByte = dataBuffer.getChar();
					if (currentStringByte != 0) {
						bbArray.putChar(currentStringByte);
						stringOffset += 2;
					} else {
						((Buffer) bbArray).position(0);
						String fandeckName = new String(byteArray, 0,
								stringOffset, CapsureBluetoothDeviceDefines.utf16LE);
						byteArray = new byte[byteArray.length];
						bbArray = ByteBuffer.wrap(byteArray);
						((Buffer) bbArray).clear();
						byte fandeckStatusByte = dataBuffer.get();
						CapsureBluetoothDeviceFandeckStatus fandeckStatus = CapsureBluetoothDeviceFandeckStatus
								.getEnum(fandeckStatusByte);
						// Seven info strings follow the status byte, read the same way as the
						// name.
						for (int currentStringResult = 0; currentStringResult < stringResults.length; currentStringResult++) {
							for (int currentByteIndex = 0;; currentByteIndex += 2) {
								char currentStringbyte = dataBuffer.getChar();
								if (currentStringbyte != 0) {
									bbArray.putChar(currentStringbyte);
								} else {
									((Buffer) bbArray).position(0);
									stringResults[currentStringResult] = new String(
											byteArray, 0, currentByteIndex,
											CapsureBluetoothDeviceDefines.utf16LE);
									byteArray = new byte[byteArray.length];
									bbArray = ByteBuffer.wrap(byteArray);
									((Buffer) bbArray).clear();
									break;
								}

							}

						}
						// The trailing Int32 of each fandeck is skipped so the next read lands on
						// the next fandeck's name.
						dataBuffer.getInt();
						CapsureBluetoothDeviceFandeck tempFandeck = new CapsureBluetoothDeviceFandeck(
								fandeckName, fandeckStatus, stringResults[0],
								stringResults[1], stringResults[2],
								stringResults[3], stringResults[4],
								stringResults[5], stringResults[6]);
						// A new array for each fandeck. The previous strings have already been
						// passed to tempFandeck.
						stringResults = new String[7];
						stringOffset = 0;
						capsureFandecks.add(tempFandeck);
						break;
					}
				}
			}
			commandHandler.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.SUCCESS);
			return capsureFandecks;
		} else {
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR);
			commandHandler.status = CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR;
			commandHandler.reportCapsureCommandErrorCode(result);
			commandHandler.errorCode = result;
		}
		return null;
	}

	/**
	 * <b> GET RECORD DATA COMMAND</b><br>
	 * Allows for retrieval of the stored measurement data
	 * <br>
	 * <br>
	 * <b>Command Data</b>
	 * <br>
	 * Index Int16, with the highest bit set as the current flag<br>
	 * <br>
	 * <b>Response Data</b><br>
	 * Return Code Int16<br>
	 * Version Int16<br>
	 * Date Date/Time<br>
	 * A10 color (3 bytes)<br>
	 * D65 color (3 bytes)<br>
	 * Eleven UTF-16LE strings<br>
	 * Mode MeasurementMode enum8<br>
	 * 
	 * @param index
	 *            Index of the selected measurement record to be retrieved.
	 * @param dataOutputStream
	 *            The DataOutputStream object used during the generation of the
	 *            device.
	 * @param commandHandler
	 *            The CapsureBluetoothDeviceCommandResponseHandler object used
	 *            by the devices, used in handling the response of the command.
	 */
	protected static CapsureBluetoothDeviceMeasurementRecord getRecord(int index, DataOutputStream dataOutputStream,
			CapsureBluetoothDeviceCommandResponseHandler commandHandler) {
		final short numberOfRecordFields = 11;
		final short commandCode = CapsureBluetoothDeviceCommandCode.CMD_GET_RECORD_DATA.getCommandCode();

		// The payload is the 2-byte index, so the length field is 4.
		writeCommand(dataOutputStream, commandCode, 2, commandHandler);
		// Write the index
		int newIndex = 1 << 15;
		newIndex |= index;
		// The cast keeps the low 16 bits, which writeShort sends unchanged.
		newIndex = (short) newIndex;
		try {
			// Send that the form is current and for the desired index
			dataOutputStream.writeShort(newIndex);
		} catch (IOException e) {
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.CONNECTION_ERROR);
			commandHandler.status = CapsureBluetoothDeviceCommandStatus.CONNECTION_ERROR;
			commandHandler.status.stackTrace = e.getMessage();
		}

		final CapsureBluetoothDeviceResultCode result = readCommand(commandCode, 1000, TimeUnit.MILLISECONDS, commandHandler);
		if (result == CapsureBluetoothDeviceResultCode.SUCCESS) {
			final short version = dataBuffer.getShort();
			final short year = dataBuffer.getShort();
			// The device month is 1-based and Date months are 0-based: device month 3 becomes 2.
			final short month = (short) (dataBuffer.get() - 1);
			final short day = dataBuffer.get();
			final short hour = dataBuffer.get();
			final short minute = dataBuffer.get();
			final short second = dataBuffer.get();
			// Date counts years from 1900
			@SuppressWarnings("deprecation")
			Date measurementDate = new Date(year - 1900, month, day, hour, minute, second);
			RGB_A10_deg a10Color = new RGB_A10_deg(dataBuffer.get(), dataBuffer.get(), dataBuffer.get());
			RGB_D65_10deg d65Color = new RGB_D65_10deg(dataBuffer.get(), dataBuffer.get(), dataBuffer.get());
			// Read all of the string results
			byte[] byteArray = new byte[dataBuffer.remaining() - 1];
			ByteBuffer bbArray = ByteBuffer.wrap(byteArray);
			String[] stringResults = new String[numberOfRecordFields];
			for (int currentStringResult = 0; currentStringResult < numberOfRecordFields; currentStringResult++) {
				int currentByteIndex = 0;
				// Stops on a zero unit or when fewer than two bytes remain. Once the buffer is
				// drained, the remaining fields decode as empty strings.
				while (dataBuffer.remaining() >= 2) {
					char currentbyte = dataBuffer.getChar();
					if (currentbyte != 0) {
						bbArray.putChar(currentbyte);
						currentByteIndex += 2;
					} else {
						break;
					}
				}
				// With exactly two bytes left after a string, the first is skipped so the mode
				// read below takes the last byte.
				if (dataBuffer.remaining() == 2) {
					dataBuffer.get();
				}
				((Buffer) bbArray).position(0);
				// trim also strips any leading or trailing spaces the device sends.
				stringResults[currentStringResult] = new String(byteArray, 0,
						currentByteIndex, CapsureBluetoothDeviceDefines.utf16LE)
						.trim();
				byteArray = new byte[byteArray.length];
				bbArray = ByteBuffer.wrap(byteArray);
				((Buffer) bbArray).clear();
			}
			final CapsureBluetoothDeviceMeasurementMode mode = CapsureBluetoothDeviceMeasurementMode.getEnum(dataBuffer.get());
			final CapsureBluetoothDeviceMeasurementRecord tempRecord = new CapsureBluetoothDeviceMeasurementRecord(
					version, measurementDate, a10Color, d65Color, stringResults[0],
					stringResults[1], stringResults[2], stringResults[3],
					stringResults[4], stringResults[5], stringResults[6],
					stringResults[7], stringResults[8], stringResults[9],
					stringResults[10], mode);
			commandHandler.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.SUCCESS);
			return tempRecord;
		} else {
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR);
			commandHandler.status = CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR;
			commandHandler.reportCapsureCommandErrorCode(result);
			commandHandler.errorCode = result;
		}
		return null;
	}

	/**
	 * <b>DELETE RECORD DATA COMMAND</b><br>
	 * Allows for the deletion of the stored measurement data.<br>
	 * <br>
	 * In this command, the client selects the index of the single measurement
	 * to be deleted from the device's Measurement Result repository.
	 * <br><br>
	 * Command Data<br>
	 * Index Int16, followed by an Int32 of zero
	 * 
	 * @param index
	 *            Index of the selected measurement record to be deleted.
	 * @param dataOutputStream
	 *            The DataOutputStream object used during the generation of the
	 *            device.
	 * @param commandHandler
	 *            The CapsureBluetoothDeviceCommandResponseHandler object used
	 *            by the devices, used in handling the response of the command.
	 */
	protected static void deleteRecord(int index, DataOutputStream dataOutputStream,
			CapsureBluetoothDeviceCommandResponseHandler commandHandler) {
		final short commandCode = CapsureBluetoothDeviceCommandCode.CMD_DELETE_RECORD_DATA.getCommandCode();
		// Payload: an Int16 index plus an Int32 zero, 6 bytes, so the length field is 8.
		writeCommand(dataOutputStream, commandCode, 6, commandHandler);
		// Only the low 16 bits of index are sent.
		final short shortIndex = (short) index;
		try {
			dataOutputStream.writeShort(shortIndex);
			dataOutputStream.writeInt(0);
		} catch (IOException e) {
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.CONNECTION_ERROR);
			commandHandler.status = CapsureBluetoothDeviceCommandStatus.CONNECTION_ERROR;
			commandHandler.status.stackTrace = e.getMessage();
		}
		final CapsureBluetoothDeviceResultCode result = readCommand(
				commandCode, 1000, TimeUnit.MILLISECONDS, commandHandler);
		if (result == CapsureBluetoothDeviceResultCode.SUCCESS) {
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.SUCCESS);
		} else {
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR);
			commandHandler.status = CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR;
			commandHandler.reportCapsureCommandErrorCode(result);
			commandHandler.errorCode = result;
		}
	}

	/**
	 * <b>DELETE ALL RECORDS</b>
	 * <br>
	 * Deletes all records off of the device
	 * @param dataOutputStream
	 *            The DataOutputStream object used during the generation of the
	 *            device.
	 * @param commandHandler
	 *            The CapsureBluetoothDeviceCommandResponseHandler object used
	 *            by the devices, used in handling the response of the command.
	 */
	protected static void deleteAllRecords(DataOutputStream dataOutputStream,
			CapsureBluetoothDeviceCommandResponseHandler commandHandler) {
		final short commandCode = CapsureBluetoothDeviceCommandCode.CMD_DELETE_RECORD_DATA.getCommandCode();
		// Same command code as deleteRecord. Index 0 with KEY_DEL_ALL_RECORDS in the Int32 field,
		// instead of zero, selects deleting every record.
		writeCommand(dataOutputStream, commandCode, 6, commandHandler);
		try {
			dataOutputStream.writeShort(0);
			// This is the "magic" number for deleting all of the records
			dataOutputStream.writeInt(CapsureBluetoothDeviceDefines.KEY_DEL_ALL_RECORDS);
		} catch (IOException e) {
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.CONNECTION_ERROR);
			commandHandler.status = CapsureBluetoothDeviceCommandStatus.CONNECTION_ERROR;
			commandHandler.status.stackTrace = e.getMessage();
		}
		final CapsureBluetoothDeviceResultCode result = readCommand(
				commandCode, 1000, TimeUnit.MILLISECONDS, commandHandler);
		if (result == CapsureBluetoothDeviceResultCode.SUCCESS) {
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.SUCCESS);
		} else {
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR);
			commandHandler.status = CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR;
			commandHandler.reportCapsureCommandErrorCode(result);
			commandHandler.errorCode = result;
		}
	}

	/**
	 * <b>SET APERTURE COMMAND</b><br>
	 * Allows for altering the measurement aperture of the device<br>
	 * <br>
	 * Command Data<br>
	 * Measurement Aperture (UInt8)<br>
	 * <br>
	 * <b>Response Data</b><br>
	 * Return Code (Int16)<br>
	 * <br>
	 * Small, medium and large are sent as 0, 1 and 2; any other aperture is
	 * sent as -1.
	 * 
	 * @param aperture
	 *            An enum value of a CapsureBluetoothDeviceAperture type.
	 * @param dataOutputStream
	 *            The DataOutputStream object used during the generation of the
	 *            device.
	 * @param commandHandler
	 *            The CapsureBluetoothDeviceCommandResponseHandler object used
	 *            by the devices, used in handling the response of the command.
	 */
	protected static void setAperture(CapsureBluetoothDeviceAperture aperture, DataOutputStream dataOutputStream,
			CapsureBluetoothDeviceCommandResponseHandler commandHandler) {
		// Any aperture other than SMALL, MEDIUM or LARGE is sent as -1, which writeByte puts on
		// the wire as 0xFF.
		byte apertureId = -1;
		switch (aperture) {
		case SMALL:
			apertureId = 0;
			break;
		case MEDIUM:
			apertureId = 1;
			break;
		case LARGE:
			apertureId = 2;
			break;
		default:
			break;
		}
		final short commandCode = CapsureBluetoothDeviceCommandCode.CMD_SET_APERTURE
				.getCommandCode();
		writeCommand(dataOutputStream, commandCode, 1, commandHandler);
		try {
			dataOutputStream.writeByte(apertureId);
		} catch (IOException e) {
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.CONNECTION_ERROR);
			commandHandler.status = CapsureBluetoothDeviceCommandStatus.CONNECTION_ERROR;
			commandHandler.status.stackTrace = e.getMessage();
		}
		final CapsureBluetoothDeviceResultCode result = readCommand(commandCode, 1000, TimeUnit.MILLISECONDS, commandHandler);
		if (result == CapsureBluetoothDeviceResultCode.SUCCESS) {
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.SUCCESS);
		} else {
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR);
			commandHandler.status = CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR;
			commandHandler.reportCapsureCommandErrorCode(result);
			commandHandler.errorCode = result;
		}
	}

	/**
	 * <b>GET APERTURE COMMAND</b><br>
	 * Retrieves the measurement aperture from the device.
	 * <br><br>
	 * Response Data <br>
	 * Return Code Int16 <br>
	 * Measurement Aperture UInt8 <br>
	 * 
	 * @param dataOutputStream
	 *            The DataOutputStream object used during the generation of the
	 *            device.
	 * @param commandHandler
	 *            The CapsureBluetoothDeviceCommandResponseHandler object used
	 *            by the devices, used in handling the response of the command.
	 */
	protected static CapsureBluetoothDeviceAperture getAperture(DataOutputStream dataOutputStream,
			CapsureBluetoothDeviceCommandResponseHandler commandHandler) {
		final short commandCode = CapsureBluetoothDeviceCommandCode.CMD_GET_APERTURE.getCommandCode();
		CapsureBluetoothDeviceAperture aperture;
		writeCommand(dataOutputStream, commandCode, commandHandler);
		final CapsureBluetoothDeviceResultCode result = readCommand(commandCode, 1000, TimeUnit.MILLISECONDS, commandHandler);
		if (result == CapsureBluetoothDeviceResultCode.SUCCESS) {
			final byte apertureId = dataBuffer.get();
			// An unrecognised id is still reported as SUCCESS and returned as UNKNOWN. null is
			// returned only when the command fails.
			switch (apertureId) {
			case 0x0:
				commandHandler
						.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.SUCCESS);
				aperture = CapsureBluetoothDeviceAperture.SMALL;
				break;
			case 0x1:
				commandHandler
						.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.SUCCESS);
				aperture = CapsureBluetoothDeviceAperture.MEDIUM;
				break;
			case 0x2:
				commandHandler
						.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.SUCCESS);
				aperture = CapsureBluetoothDeviceAperture.LARGE;
				break;
			default:
				commandHandler
						.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.SUCCESS);
				aperture = CapsureBluetoothDeviceAperture.UNKNOWN;
				break;
			}
		} else {
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR);
			commandHandler.status = CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR;
			commandHandler.reportCapsureCommandErrorCode(result);
			commandHandler.errorCode = result;
			aperture = null;
		}
		return aperture;
	}

	/**
	 * <b>GET MEASUREMENT MODE</b><br>
	 * Sends the get device mode command and maps the returned byte to a
	 * CapsureBluetoothDeviceMode.
	 * <br><br>
	 * <b>Response Data</b><br>
	 * <b>Return Code (Int16) Device Mode (UInt8)</b><br>
	 * 
	 * @param dataOutputStream
	 *            The DataOutputStream object used during the generation of the
	 *            device.
	 * @param commandHandler
	 *            The CapsureBluetoothDeviceCommandResponseHandler object used
	 *            by the devices, used in handling the response of the command.
	 */
	protected static CapsureBluetoothDeviceMode getMeasurementMode(DataOutputStream dataOutputStream,
			CapsureBluetoothDeviceCommandResponseHandler commandHandler) {
		CapsureBluetoothDeviceMode mode;
		// Same command as getDeviceMode, decoded here with an explicit table. 0 and any unlisted
		// byte both give UNKNOWN.
		final short commandCode = CapsureBluetoothDeviceCommandCode.CMD_GET_DEVICE_MODE.getCommandCode();
		writeCommand(dataOutputStream, commandCode, commandHandler);
		final CapsureBluetoothDeviceResultCode result = readCommand(commandCode, 1000, TimeUnit.MILLISECONDS, commandHandler);
		if (result == CapsureBluetoothDeviceResultCode.SUCCESS) {
			final byte measurementModeId = dataBuffer.get();
			switch (measurementModeId) {
			case 0x0:
				commandHandler
						.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.SUCCESS);
				mode = CapsureBluetoothDeviceMode.UNKNOWN;
				break;
			case 0x1:
				commandHandler
						.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.SUCCESS);
				mode = CapsureBluetoothDeviceMode.GENERAL;
				break;
			case 0x2:
				commandHandler
						.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.SUCCESS);
				mode = CapsureBluetoothDeviceMode.BATTERY_ONLY;
				break;
			case 0x3:
				commandHandler
						.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.SUCCESS);
				mode = CapsureBluetoothDeviceMode.SYNC;
				break;
			case 0x4:
				commandHandler
						.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.SUCCESS);
				mode = CapsureBluetoothDeviceMode.REMOTE;
				break;
			case 0x5:
				commandHandler
						.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.SUCCESS);
				mode = CapsureBluetoothDeviceMode.TUKAN;
				break;
			case 0x6:
				commandHandler
						.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.SUCCESS);
				mode = CapsureBluetoothDeviceMode.BATTERY_POWERED;
				break;
			case 0x7:
				commandHandler
						.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.SUCCESS);
				mode = CapsureBluetoothDeviceMode.STANDBY;
				break;
			case 0x8:
				commandHandler
						.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.SUCCESS);
				mode = CapsureBluetoothDeviceMode.BOOTLOADER;
				break;
			default:
				commandHandler
						.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.SUCCESS);
				mode = CapsureBluetoothDeviceMode.UNKNOWN;
				break;
			}
		} else {
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR);
			commandHandler.status = CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR;
			commandHandler.reportCapsureCommandErrorCode(result);
			commandHandler.errorCode = result;
			mode = null;
		}
		return mode;
	}

	/**
	 * <b>GET INFO COMMAND</b><br>
	 * Retrieves details information from the device.<br>
	 * <br>
	 * <b>Response Data</b><br>
	 * Return Code (Int16) Number of Strings (Int32) followed by that many
	 * NULL-terminated strings.<br>
	 * <br>
	 * The first six strings are used to build the device info.
	 * 
	 * @param dataOutputStream
	 *             The DataOutputStream object used during the generation of the
	 *             device.
	 * @param commandHandler
	 *            The CapsureBluetoothDeviceCommandResponseHandler object used
	 *            by the devices, used in handling the response of the command.
	 */
	protected static CapsureBluetoothDeviceInfo getInfo(DataOutputStream dataOutputStream,
			CapsureBluetoothDeviceCommandResponseHandler commandHandler) {
		final short commandCode = CapsureBluetoothDeviceCommandCode.CMD_GET_INFO.getCommandCode();
		writeCommand(dataOutputStream, commandCode, commandHandler);
		final CapsureBluetoothDeviceResultCode result = readCommand(commandCode,
				1000, TimeUnit.MILLISECONDS, commandHandler);
		if (result == CapsureBluetoothDeviceResultCode.SUCCESS) {
			// A signed Int32 count, checked below before it sizes any array.
			int numberOfInfoTags = dataBuffer.getInt();
			// Every string takes at least its NULL terminator
			if (numberOfInfoTags < 0 || numberOfInfoTags > dataBuffer.remaining()) {
				commandHandler
						.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR);
				commandHandler.status = CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR;
				commandHandler.reportCapsureCommandErrorCode(CapsureBluetoothDeviceResultCode.ERROR_DATA_NOT_AVAILABLE);
				commandHandler.errorCode = CapsureBluetoothDeviceResultCode.ERROR_DATA_NOT_AVAILABLE;
				return null;
			}
			// Read all of the string results
			byte[] byteArray = new byte[incomingMessageLength - BYTES_IN_COMMAND
					- BYTE_IN_RESULT_CODE - CapsureBluetoothDeviceDefines.SIZE_OF_INFO];
			ByteBuffer bbArray = ByteBuffer.wrap(byteArray);
			String[] stringResults = new String[numberOfInfoTags];
			for (int currentStringResult = 0; currentStringResult < numberOfInfoTags; currentStringResult++) {
				while (true) {
					// Info strings are single-byte and NUL-terminated, unlike the UTF-16 fields of
					// the other responses.
					byte currentbyte = dataBuffer.get();
					if (currentbyte != 0) {
						bbArray.put(currentbyte);
					} else {
						bbArray.put((byte) 0);
						((Buffer) bbArray).position(0);
						// The whole scratch array is decoded, not just the copied bytes. trim
						// removes the trailing zero bytes, since NUL is below U+0020, along with
						// any spaces at either end.
						stringResults[currentStringResult] = new String(
								bbArray.array()).trim();
						byteArray = new byte[byteArray.length];
						bbArray = ByteBuffer.wrap(byteArray);
						((Buffer) bbArray).clear();
						break;
					}
				}
			}
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.SUCCESS);
			// Only the first six strings are used. Any further ones are read and dropped.
			return new CapsureBluetoothDeviceInfo(stringResults[0], stringResults[1],
					stringResults[2], stringResults[3], stringResults[4],
					stringResults[5]);
		} else {
			commandHandler
					.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR);
			commandHandler.status = CapsureBluetoothDeviceCommandStatus.COMMAND_ERROR;
			commandHandler.reportCapsureCommandErrorCode(result);
			commandHandler.errorCode = result;
		}
		return null;
	}
}
