/*
 * Holds a chip identifier as a family code byte, a 64-bit id and a crc byte, all public and
 * mutable.
 */
package com.fendador.bluetooth.capsuredevice;

class CapsureBluetoothDeviceChipId
{
	public byte familyCode = 0;
	public long chipId = 0;
	public byte crc = 0;

	public CapsureBluetoothDeviceChipId(byte familyCode, long chipId, byte crc)
	{
		this.familyCode = familyCode;
		this.chipId = chipId;
		this.crc = crc;
	}
}
