/*
 * Array adapter that renders a mixed list of section headers and tappable action rows from
 * AddItemListItem values. Each type has its own layout, and view type ids come from the enum
 * ordinal, so the list only recycles a view into a row of the same type.
 */
package com.norsazo.newton.canvas.toolbars;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsazo.newton.R;

import java.util.List;

public class AddItemListAdapter extends ArrayAdapter<AddItemListAdapter.AddItemListItem> {

	/**
	 * Generic list item that supports "header" and "item" types.
	 */
	public static class AddItemListItem {

		public enum Type {
			HEADER, ITEM
		}

		public final Type type;
		public final Bitmap image;
		public final String title;
		/**
		 * Posted when the row is tapped; null for headers.
		 */
		public final Object event;

		public AddItemListItem(Type type, Bitmap image, String title, Object event) {
			this.type = type;
			this.image = image;
			this.title = title;
			this.event = event;
		}
	}

	public AddItemListAdapter(Context context, List<AddItemListItem> array) {
		// Resource id 0 is passed because getView inflates its own layouts and never uses the
		// default one.
		super(context, 0, array);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AddItemListItem item = getItem(position);

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			switch (getItem(position).type) {
				case HEADER:
					convertView = inflater.inflate(R.layout.list_item_toolbar_section_header, parent, false);
					break;
				case ITEM:
					convertView = inflater.inflate(R.layout.list_item_toolbar_action, parent, false);
					break;
				default:
					throw new AssertionError("Add item type was unhandled");
			}
		}

		// Only action rows get an image; header rows set only the text.
		if (getItem(position).type == AddItemListItem.Type.ITEM) {
			final ImageView imageView = (ImageView) convertView.findViewById(R.id.image);

			imageView.setImageBitmap(item.image);
		}

		final TextView textView = (TextView) convertView.findViewById(R.id.text);
		textView.setText(item.title);

		return convertView;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Must be false for isEnabled to be consulted, which keeps headers from being clicked or
		// selected.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItem(position).type == AddItemListItem.Type.ITEM;
	}

	@Override
	public int getItemViewType(int position) {
		// HEADER maps to 0 and ITEM to 1, matching the count of 2 below. Reordering the enum
		// changes the ids but keeps them in range.
		return getItem(position).type.ordinal();
	}

	@Override
	public int getViewTypeCount() {
		return AddItemListItem.Type.values().length;
	}
}
