/*
 * Connects to a bonded Bluetooth device by name over an RFCOMM socket and turns the message codes
 * its reader thread reports into listener calls on the main thread. openWithHandler runs open() on
 * a new thread, which connects, starts a reader on the socket's input stream and sends the command
 * that turns on device messages, then posts the result back. The socket and its output stream are
 * shared state, guarded by the lock that open, isOpen and closeSocket take, and commands go
 * through isOpen first. A MSG_BT_OFF code from the reader closes the socket, and only the call
 * that actually closed it reports a disconnect.
 */
package com.fendador.bluetooth.capsuredevice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.norsazo.newton.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * The colour-measuring device over a Bluetooth serial link. Opening runs off the main thread; the
 * open result and the device's messages are handed to the handler and listeners on the main thread.
 * Commands block their caller until the device answers or a second passes.
 */
public class CapsureBluetoothDevice
{
	/**
	 * Also names the open thread and, with "Reader" added, the reader thread.
	 */
	private static final String TAG = "CapsureBluetoothDevice";
	// The serial port profile
	private static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * Index of the record named by the last MSG_DELETE_RECORD, written by the reader just before it
	 * passes the message on.
	 */
	protected static short deletionIndex;

	/**
	 * Tied to the main looper, so codes posted by the reader thread and the open result are
	 * handled there; message.what holds the device's 16-bit message code.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message message)
		{
			handleDeviceMessage((short) message.what);
		}
	};

	private BluetoothSocket socket;
	private DataOutputStream dataOutputStream;
	private CapsureBluetoothDeviceMeasurementListener measurementListener;
	private CapsureBluetoothDeviceListener deviceListener;

	/**
	 * Looks for the paired device named by capsureDeviceName, connects and turns on its messages,
	 * then tells the handler how that went.
	 */
	public void openWithHandler(final CapsureBluetoothDeviceOpenHandler handler)
	{
		// BluetoothSocket.connect() blocks, so the whole open runs here, off the caller's thread.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				final CapsureBluetoothDeviceConnectionError result = open();
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// Read on the main thread when the result arrives; the listener hears of
						// an open before the handler does, and only for the two results that leave
						// the socket connected.
						if (deviceListener != null && (result == CapsureBluetoothDeviceConnectionError.SUCCESS
								|| result == CapsureBluetoothDeviceConnectionError.SUCCESS_BUT_COULDNT_ENABLE_MESSAGES))
						{
							deviceListener.onDeviceDidOpen(CapsureBluetoothDevice.this);
						}
						handler.openWithHandler(result);
					}
				});
			}
		}, TAG).start();
	}

	/**
	 * Synchronized so two opens cannot both see a null socket and connect twice; the second gets
	 * BLUETOOTH_DEVICE_ALEADY_CONNECTED. The lock is held until the enable command returns, so
	 * isOpen and closeSocket wait for it.
	 */
	private synchronized CapsureBluetoothDeviceConnectionError open()
	{
		if (socket != null)
		{
			return CapsureBluetoothDeviceConnectionError.BLUETOOTH_DEVICE_ALEADY_CONNECTED;
		}
		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null)
		{
			return CapsureBluetoothDeviceConnectionError.BLUETOOTH_NOT_DETECTED;
		}
		// Any exception from here on, such as from the reflective context lookup or the socket
		// streams, ends as BLUETOOTH_GENERIC_CONNECTION_ERROR.
		try
		{
			if (!adapter.isEnabled())
			{
				return CapsureBluetoothDeviceConnectionError.BLUETOOTH_NOT_ENABLED;
			}
			final String deviceName = applicationContext().getString(R.string.capsureDeviceName);
			BluetoothDevice pairedDevice = null;
			// There is no break, so when several bonded devices carry the name, the last one found
			// is used.
			for (BluetoothDevice device : adapter.getBondedDevices())
			{
				if (deviceName.equals(device.getName()))
				{
					pairedDevice = device;
				}
			}
			if (pairedDevice == null)
			{
				return CapsureBluetoothDeviceConnectionError.BLUETOOTH_COULD_NOT_FIND_PAIRED_DEVICE;
			}
			final BluetoothSocket newSocket = pairedDevice.createRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
			try
			{
				newSocket.connect();
			}
			catch (IOException e)
			{
				Log.e(TAG, "Could not connect with the paired device", e);
				// The unconnected socket is closed and the field stays null, so a later open can
				// try again.
				newSocket.close();
				return CapsureBluetoothDeviceConnectionError.BLUETOOTH_COULD_NOT_CONNECT_WITH_PAIRED_DEVICE;
			}
			// Set only after connect succeeds; from here on isOpen lets commands through.
			socket = newSocket;
			dataOutputStream = new DataOutputStream(socket.getOutputStream());
			// The reader runs on its own thread for as long as the link lasts, posting each
			// message code to mainHandler; it is started before the enable command goes out.
			new Thread(new CapsureBluetoothDeviceConnectionRunnable(mainHandler,
					new DataInputStream(socket.getInputStream())), TAG + "Reader").start();
			final CommandHandler commandHandler = new CommandHandler();
			// Blocks until the device answers or the wait ends; any status other than SUCCESS
			// still leaves the link open, just without device messages.
			CapsureBluetoothDeviceCommand.setMessageInterrupts(dataOutputStream, true, commandHandler);
			if (commandHandler.status != CapsureBluetoothDeviceCommandStatus.SUCCESS)
			{
				return CapsureBluetoothDeviceConnectionError.SUCCESS_BUT_COULDNT_ENABLE_MESSAGES;
			}
			return CapsureBluetoothDeviceConnectionError.SUCCESS;
		}
		catch (Exception e)
		{
			Log.e(TAG, "Bluetooth connection error", e);
			return CapsureBluetoothDeviceConnectionError.BLUETOOTH_GENERIC_CONNECTION_ERROR;
		}
	}

	/**
	 * The device is built without a context, so the name comes from the running application.
	 */
	private static Context applicationContext() throws Exception
	{
		// Calls the platform's internal ActivityThread.currentApplication() by reflection; any
		// failure throws, and open reports that as a generic connection error.
		return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
	}

	/**
	 * Returns the count the device reports, or INVALID_MESSAGE_LENGTH with status NOT_CONNECTED
	 * when no socket is open.
	 */
	public int getNumberOfMeasurementRecords(CapsureBluetoothDeviceCommandResponseHandler handler)
	{
		if (!isOpen(handler))
		{
			return CapsureBluetoothDeviceCommand.INVALID_MESSAGE_LENGTH;
		}
		return CapsureBluetoothDeviceCommand.getNumMeasurements(dataOutputStream, handler);
	}

	/**
	 * Index 0 is the newest record.
	 */
	public CapsureBluetoothDeviceMeasurementRecord getMeasurementRecord(int index,
			CapsureBluetoothDeviceCommandResponseHandler handler)
	{
		if (!isOpen(handler))
		{
			return null;
		}
		return CapsureBluetoothDeviceCommand.getRecord(index, dataOutputStream, handler);
	}

	/**
	 * Sets the status both through the report method and directly, so the caller sees
	 * NOT_CONNECTED whichever of the two the handler keeps.
	 */
	private synchronized boolean isOpen(CapsureBluetoothDeviceCommandResponseHandler handler)
	{
		if (socket == null)
		{
			handler.reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus.NOT_CONNECTED);
			handler.status = CapsureBluetoothDeviceCommandStatus.NOT_CONNECTED;
			return false;
		}
		return true;
	}

	/**
	 * Null stops the device's measurement messages from reaching a listener.
	 */
	public void setMeasurementListener(CapsureBluetoothDeviceMeasurementListener listener)
	{
		measurementListener = listener;
	}

	/**
	 * Null stops the connection events from reaching a listener.
	 */
	public void setCapsureBluetoothDeviceListener(CapsureBluetoothDeviceListener listener)
	{
		deviceListener = listener;
	}

	private void handleDeviceMessage(short messageCode)
	{
		// An unknown code gives null here; it fails the MSG_BT_OFF test and is then dropped below.
		final CapsureBluetoothDeviceMessageCode code = CapsureBluetoothDeviceMessageCode.getEnum(messageCode);
		if (code == CapsureBluetoothDeviceMessageCode.MSG_BT_OFF)
		{
			// Sent by the reader when the link fails; only the first report of a link counts.
			if (closeSocket() && deviceListener != null)
			{
				deviceListener.onDeviceDidDisconnect(this);
			}
			return;
		}
		// Read once so the null check and the calls use the same listener even if it is replaced
		// meanwhile.
		final CapsureBluetoothDeviceMeasurementListener listener = measurementListener;
		if (listener == null || code == null)
		{
			return;
		}
		switch (code)
		{
			case MSG_MEASUREMENT_START: listener.onMeasurementStart(); break;
			case MSG_NEW_MEASUREMENT_DATA: listener.onNewMeasurementData(); break;
			case MSG_MEASUREMENT_COMPLETE:
			{
				listener.onMeasurementComplete();
				// Fetches record 0, the newest, right after the measurement ends; the command
				// blocks the main thread until the device answers, and gives null if the link has
				// closed.
				listener.onNewMeasurement(getMeasurementRecord(0, new CommandHandler()));
			}break;
			case MSG_NEW_MULTI_COLOR_DATA:
				listener.onNewMulticolorMeasurement(CapsureBluetoothDeviceCommand.getMultiColor(dataOutputStream, new CommandHandler()));
				break;
			case MSG_PREVIEW_MODE_ACTIVE: listener.onPreviewModeActive(); break;
			case MSG_PREVIEW_MODE_STOPPED: listener.onPreviewModeStopped(); break;
			case MSG_NEW_COLOR_FROM_PICKER: listener.onNewColorFromPickerSelected(getMeasurementRecord(0, new CommandHandler())); break;
			case MSG_NEW_COLOR_FROM_NAVIGATOR: listener.onNewColorFromNavigatorSelected(getMeasurementRecord(0, new CommandHandler())); break;
			case MSG_COLOR_FROM_HISTORY: listener.onColorFromHistorySelected(getMeasurementRecord(0, new CommandHandler())); break;
			case MSG_DELETE_RECORD: listener.onDeleteRecord(deletionIndex); break;
			case MSG_DELETE_ALL_RECORDS: listener.onDeleteAllRecords(); break;
			case MSG_APERATURE_CHANGED: listener.onApertureChanged(); break;
			case MSG_MODE_CHANGED: listener.onModeChanged(); break;
			case MSG_AMBIENT_LIGHT: listener.onAmbientLightChanged(); break;
			case MSG_WHITE_TILE_NOT_OPEN: listener.onWhiteTileNotOpen(); break;
			default: break;
		}
	}

	/**
	 * Returns true only for the call that closes an open socket, so a second MSG_BT_OFF reports
	 * nothing; a failed close is logged and the fields are still cleared, letting a later open
	 * connect anew.
	 */
	private synchronized boolean closeSocket()
	{
		if (socket == null)
		{
			return false;
		}
		try
		{
			socket.close();
		}
		catch (IOException e)
		{
			Log.e(TAG, "Error closing the Bluetooth socket", e);
		}
		socket = null;
		dataOutputStream = null;
		return true;
	}

	/**
	 * Keeps the outcome of the device's own commands; errors are only logged.
	 */
	private static class CommandHandler extends CapsureBluetoothDeviceCommandResponseHandler
	{
		/**
		 * open reads this status to tell whether device messages were turned on.
		 */
		@Override
		public void reportCapsureCommunicationResponseStatus(CapsureBluetoothDeviceCommandStatus commandResponseStatus)
		{
			status = commandResponseStatus;
		}

		@Override
		public void reportCapsureCommandErrorCode(CapsureBluetoothDeviceResultCode resultCode)
		{
			Log.e(TAG, "Device command error: " + resultCode.name());
		}
	}
}
