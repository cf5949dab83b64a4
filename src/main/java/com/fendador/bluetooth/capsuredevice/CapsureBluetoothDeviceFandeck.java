/*
 * Describes one fandeck with its status and eight string fields, all final and set once in a
 * package-private constructor, so only code in this package creates instances while any code can
 * read them.
 */
package com.fendador.bluetooth.capsuredevice;

public class CapsureBluetoothDeviceFandeck
{
	public final String name;
	public final CapsureBluetoothDeviceFandeckStatus status;
	public final String version;
	public final String shortName;
	public final String edition;
	public final String supplier;
	public final String uuid;
	public final String partNumber;
	public final String fileName;

	CapsureBluetoothDeviceFandeck(String name, CapsureBluetoothDeviceFandeckStatus status, String version, String shortName, String edition, String supplier, String uuid, String partNumber, String fileName )
	{
		this.name = name;
		this.status = status;
		this.version = version;
		this.shortName = shortName;
		this.edition = edition;
		this.supplier = supplier;
		this.uuid = uuid;
		this.partNumber = partNumber;
		this.fileName = fileName;
	}
}
