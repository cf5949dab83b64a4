/*
 * Declares a package-private class with no fields or methods.
 */
package com.fendador.bluetooth.capsuredevice;


class CapsureBluetoothDeviceButtonListener
{

	
	
	
}
