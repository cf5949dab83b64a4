package com.norsazo.newton.canvas.dialogs;

/**
 * Implemented by the activity hosting a palette fragment to receive picks.
 */
public interface ColourSelectionListener
{
	// This interface can be subsequently used by classes providing the main activity for fragments like the
	// Colour Palette
	public void colourPicked(int colourId, String paletteKey);
}
