/*
 * Declares five calibration callbacks an implementer receives, one per calibration stage or
 * outcome.
 */
package com.fendador.bluetooth.capsuredevice;

public interface CapsureBluetoothDeviceCalibrationListener
{
	public abstract void onCalibrationStart();

	public abstract void onNotCalibrated();

	public abstract void onCalibrationDone();

	public abstract void onCalibrationExpired();

	public abstract void onCalibrationFailed();

}
