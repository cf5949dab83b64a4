/*
 * Holds device information as strings: serial number, calibration date, instrument type and total,
 * used and free disk space, all public and mutable after construction.
 */
package com.fendador.bluetooth.capsuredevice;

public class CapsureBluetoothDeviceInfo
{
	public String serialNumber;
	public String calibrationDate;
	public String instrumentType;
	public String diskSpaceTotal;
	public String diskSpaceUsed;
	public String diskSpaceFree;

	
	public CapsureBluetoothDeviceInfo(String serialNumber, String calibrationDate, String instrumentType,String diskSpaceTotal,String diskSpaceUsed, String diskSpaceFree )
	{
		this.serialNumber = serialNumber;
		this.calibrationDate = calibrationDate;
		this.instrumentType=instrumentType;
		this.diskSpaceTotal=diskSpaceTotal;
		this.diskSpaceUsed=diskSpaceUsed;
		this.diskSpaceFree=diskSpaceFree;
	}
}
