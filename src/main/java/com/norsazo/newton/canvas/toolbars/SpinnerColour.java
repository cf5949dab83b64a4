package com.norsazo.newton.canvas.toolbars;

/**
 * An entry of a colour spinner: an ARGB colour. Entries are equal when their colours are, so a
 * list can be checked for a colour before it is appended.
 */
public class SpinnerColour
{
	protected int colour;

	public SpinnerColour(int colour)
	{
		this.colour = colour;
	}

	public int getColour()
	{
		return colour;
	}

	@Override
	public boolean equals(Object o)
	{
		// instanceof, so a subclass holding the same colour also counts as equal.
		return o instanceof SpinnerColour && ((SpinnerColour) o).colour == colour;
	}

	@Override
	public int hashCode()
	{
		// The ARGB value itself is the hash, which matches equals.
		return colour;
	}
}
