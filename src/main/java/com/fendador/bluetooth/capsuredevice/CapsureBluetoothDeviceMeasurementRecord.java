/*
 * Holds one measurement record: its version, capture time, two colour values, fandeck, colour,
 * page, row and column names, match screen texts, notes and how the measurement was made.
 */
package com.fendador.bluetooth.capsuredevice;

import java.util.Date;

public class CapsureBluetoothDeviceMeasurementRecord 
{
	public short recordVersion;
	public Date capsureTime;
	/**
	 * The two colour fields are protected, so outside the package only subclasses can read them.
	 */
	protected RGB_A10_deg rgb_a10deg;
	protected RGB_D65_10deg rgb_d65_10deg;
	public String fandeckName;
	public String colorName;
	public String pageName;
	public String rowName;
	public String columnName;
	public String matchScreenSecondLine;
	public String matchScreenBottomLeft;
	public String matchScreenBottomRight;
	public String metadata;
	public String textTag;
	public String speechRecordFileName;
	public CapsureBluetoothDeviceMeasurementMode measurmentMode; 

	/**
	 * Stores each argument as given; the Date is kept by reference, so later changes to that Date
	 * object show in capsureTime.
	 */
	public CapsureBluetoothDeviceMeasurementRecord(short recordVersion,Date capsureTime, RGB_A10_deg rgb_a10deg, RGB_D65_10deg rgb_d65_10deg, String fandeckName, String colorName, String pageName, String rowName, String columnName, String matchScreenSecondLine, String matchScreenBottomLeft, String matchScreenBottomRight, String metadata, String textTag, String speechRecordFileName,	CapsureBluetoothDeviceMeasurementMode measurmentMode)
	{
		this.recordVersion = recordVersion;
		this.capsureTime = capsureTime;
		this.rgb_a10deg = rgb_a10deg;
		this.rgb_d65_10deg = rgb_d65_10deg;
		this.fandeckName = fandeckName;
		this.colorName = colorName;
		this.pageName = pageName;
		this.rowName = rowName;
		this.columnName = columnName;
		this.matchScreenSecondLine = matchScreenSecondLine;
		this.matchScreenBottomLeft = matchScreenBottomLeft;
		this.matchScreenBottomRight = matchScreenBottomRight; 
		this.metadata = metadata; 
		this.textTag = textTag; 
		this.speechRecordFileName = speechRecordFileName;
		this.measurmentMode = measurmentMode;

	}

	
}
