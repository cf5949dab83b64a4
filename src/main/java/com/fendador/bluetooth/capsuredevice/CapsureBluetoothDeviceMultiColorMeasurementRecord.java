/*
 * Holds the result of a multi-colour measurement as plain fields, all filled in through the
 * constructor and read by the measurement listener.
 */
package com.fendador.bluetooth.capsuredevice;

/**
 * A multi-colour measurement: the median colour with its match, and a record for each of the other
 * colours found.
 */
public class CapsureBluetoothDeviceMultiColorMeasurementRecord 
{
	public short recordVersion;
	/**
	 * Counts the median colour as well, so three colours found give two entries in measurements.
	 */
	public short numberOfColors;
	protected RGB_A10_deg rgb_a10deg;
	protected RGB_D65_10deg rgb_d65_10deg;
	public String fandeckName;
	public String colorName;
	public String pageName;
	public String rowName;
	public String columnName;
	/**
	 * The other colours, kept as the array given, without a copy.
	 */
	public CapsureBluetoothDeviceMeasurementRecord[] measurements;

	public CapsureBluetoothDeviceMultiColorMeasurementRecord(short recordVersion, short numberOfColors, RGB_A10_deg rgb_a10deg, RGB_D65_10deg rgb_d65_10deg, String fandeckName, String colorName, String pageName, String rowName, String columnName, CapsureBluetoothDeviceMeasurementRecord[] measurements)
	{
		this.recordVersion = recordVersion;
		this.numberOfColors = numberOfColors;
		this.rgb_a10deg = rgb_a10deg;
		this.rgb_d65_10deg = rgb_d65_10deg;
		this.fandeckName = fandeckName;
		this.colorName = colorName;
		this.pageName = pageName;
		this.rowName = rowName;
		this.columnName = columnName;
		this.measurements = measurements;
	}
}
