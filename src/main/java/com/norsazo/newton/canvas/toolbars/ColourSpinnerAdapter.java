package com.norsazo.newton.canvas.toolbars;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.norsazo.newton.R;

import java.util.ArrayList;

/**
 * Spinner adapter that uses two different layouts - one for colour entries and one for the 'More Colours' option.
 */
public class ColourSpinnerAdapter extends ArrayAdapter<SpinnerColour>
{
	/**
	 * The constructor is private, so this shared instance is the only More Colours entry. The
	 * instanceof check on it picks the layout.
	 */
	public static final MoreColoursSpinnerColour MORE_COLOURS = new MoreColoursSpinnerColour();

	private Context context;
	private ArrayList<SpinnerColour> entries;

	public ColourSpinnerAdapter(Context context, int resource, ArrayList<SpinnerColour> entries)
	{
		super(context, resource, entries);

		this.context = context;
		this.entries = entries;
	}

	@Override
	public int getItemViewType(int position)
	{
		// The layout resource id itself serves as the view type. It matches the tag set in
		// inflateSpinnerEntry.
		return entries.get(position) instanceof MoreColoursSpinnerColour ? R.layout.spinner_entry_colour_more : R.layout.spinner_entry_colour;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		final int expectedViewLayout = getItemViewType(position);

		// A recycled view is reused only if its tag shows the same layout. Otherwise a colour row
		// could be given a More Colours view.
		if(convertView == null || !convertView.getTag().equals(expectedViewLayout))
		{
			// No good to reuse, so inflate a fresh new view
			convertView = inflateSpinnerEntry(expectedViewLayout, parent);
		}

		// The More Colours layout gets no colour; only colour rows are painted.
		if(expectedViewLayout == R.layout.spinner_entry_colour)
		{
            /* Get reference to different elements in view */
			View colour = convertView.findViewById(R.id.colour);

			/*  Set colour */
			colour.setBackgroundColor(entries.get(position).getColour());
		}

		return convertView;
	}

	private View inflateSpinnerEntry(int layoutID, ViewGroup parent)
	{
		// Inflate a new view
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View inflatedView = inflater.inflate(layoutID, parent, false);

		// Set tag of inflated view, so we know if its reusable later
		inflatedView.setTag(layoutID);

		return inflatedView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The closed spinner always uses spinner_view_colour, even for the More Colours entry.
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.spinner_view_colour, parent, false);
		}

		/* Get reference to different elements in view */
		View colour = convertView.findViewById(R.id.colour);
		
		/*  Set colour */
		colour.setBackgroundColor(entries.get(position).getColour());

		return convertView;
	}

	/**
	 * Represents an entry for the 'More Colours' option in the spinner.
	 */
	public static final class MoreColoursSpinnerColour extends SpinnerColour
	{
		private MoreColoursSpinnerColour()
		{
			// Passes -1 to SpinnerColour; setColour can overwrite the colour later.
			super(-1);
		}

		/**
		 * MORE_COLOURS is static, so a colour set here is seen by every adapter.
		 */
		public void setColour(int colour)
		{
			this.colour = colour;
		}
	}
}
