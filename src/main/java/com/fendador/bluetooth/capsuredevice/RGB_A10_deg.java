package com.fendador.bluetooth.capsuredevice;

/**
 * A colour as the device measured it under illuminant A, 10 degree observer; each channel is the
 * unsigned byte read from the device.
 */
public class RGB_A10_deg
{
	public final int red;
	public final int green;
	public final int blue;

	public RGB_A10_deg(byte red, byte green, byte blue)
	{
		// Masking turns a signed byte such as -56 into 200, so each channel runs 0 to 255.
		this.red = red & 0xFF;
		this.green = green & 0xFF;
		this.blue = blue & 0xFF;
	}
}
