/*
 * Toolbar fragment that lists the ways a colour can be added to the canvas: main palettes, colour
 * collections, photo sources and, when a resource flag is set, an external device section. Each
 * selectable row carries an event object, and tapping a row posts that event on the injected Otto
 * bus, so whichever component listens decides what happens. The list is built in onActivityCreated
 * and shown through AddItemListAdapter, which renders headers and items differently.
 */
package com.norsazo.newton.canvas.toolbars;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.colour.collection.Collection;
import com.norsazo.colour.collection.CollectionsRepository;
import com.norsazo.newton.R;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.canvas.toolbars.AddItemListAdapter.AddItemListItem;
import com.norsazo.newton.infrastructure.HardwareUtils;
import com.norsazo.newton.infrastructure.LocalBitmapLoader;
import com.google.common.collect.Lists;
import com.squareup.otto.Bus;

import java.util.List;

import javax.inject.Inject;

public class AddColourToolbar extends ToolbarFragment {

	/**
	 * Carries the key of the tapped palette row.
	 */
	public static class AddColourFromPaletteEvent {
		public final String paletteKey;

		public AddColourFromPaletteEvent(String paletteKey) {
			this.paletteKey = paletteKey;
		}
	}

	public static class AddColourFromCollectionEvent {
		public final Collection collection;

		public AddColourFromCollectionEvent(Collection collection) {
			this.collection = collection;
		}
	}

	/**
	 * Marker events with no data; listeners tell them apart by class alone.
	 */
	public static class AddColourFromCameraEvent {}

	public static class AddColourFromGalleryEvent {}

	public static class CapsureInformationEvent {}

	public static class ConnectWithCapsureEvent {}

	/**
	 * Package-visible so the inject adapter can assign them directly.
	 */
	@Inject Bus bus;
	@Inject CollectionsRepository collectionsRepo;
	@Inject DataLocalization dataLocalization;
	@Inject ColourDataRepository colourRepo;

	/**
	 * Kept so onListItemClick can map a position back to its list entry.
	 */
	private AddItemListAdapter adapter;

	@Override
	protected String getAnalyticsName() {
		return "AddColourToolbar";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_add_an_item, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		final TextView title = (TextView) getView().findViewById(R.id.title);
		title.setText(getString(R.string.title_add_a_colour));

		// Entries are added in on-screen order. For example, with two palette keys, one collection
		// and a camera present, the positions are: 0 header, 1–2 palettes, 3 collection, 4 header,
		// 5 camera, 6 gallery.
		List<AddItemListItem> listEntries = Lists.newArrayList();

		listEntries.add(new AddItemListItem(AddItemListItem.Type.HEADER,
				null,
				getString(R.string.header_from_a_colour_range),
				null));

		for (String paletteKey : colourRepo.getMainPaletteKeys()) {
			// Palette thumbnails are looked up in assets by key plus .png; when that returns null,
			// the generic palette drawable is used instead.
			Bitmap paletteBitmap = LocalBitmapLoader.loadBitmapFromAssets(getActivity(), paletteKey + ".png");
			if (paletteBitmap == null) paletteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.colour_palette);

			listEntries.add(new AddItemListItem(AddItemListItem.Type.ITEM,
					paletteBitmap,
					dataLocalization.getLocalizedPaletteName(paletteKey),
					new AddColourFromPaletteEvent(paletteKey)));
		}

		List<Collection> collections = collectionsRepo.getCollections();

        for (final Collection collection : collections) {
            // Collection rows use the collection's own asset path and sit in the same section as
            // the palettes, with no header between them.
            Bitmap collectionImage = LocalBitmapLoader.loadBitmapFromAssets(getActivity(), collection.getImagePath());
            listEntries.add(new AddItemListItem(AddItemListItem.Type.ITEM,
                    collectionImage,
                    dataLocalization.getLocalizedCollectionNameForMenu(collection.getName()),
                    new AddColourFromCollectionEvent(collection)));
        }

		listEntries.add(new AddItemListItem(AddItemListItem.Type.HEADER,
				null,
				getString(R.string.header_from_a_photo),
				null));

		// The camera row is offered only when the device has a camera and external storage is
		// mounted; the gallery row is always offered.
		if (HardwareUtils.hasCameraHardware(getActivity()) && HardwareUtils.hasMountedExternalStorage()) {
			listEntries.add(new AddItemListItem(AddItemListItem.Type.ITEM,
					BitmapFactory.decodeResource(getResources(), R.drawable.ic_camera),
					getString(R.string.colour_from_photo_from_camera),
					new AddColourFromCameraEvent()));
		}

		listEntries.add(new AddItemListItem(AddItemListItem.Type.ITEM,
				BitmapFactory.decodeResource(getResources(), R.drawable.ic_gallery),
				getString(R.string.colour_from_photo_from_gallery),
				new AddColourFromGalleryEvent()));

		// The device section, made of a header and two rows, depends on a boolean resource, so
		// resource qualifiers decide whether it appears.
		if(getResources().getBoolean(R.bool.hasCapsure))
		{
			listEntries.add(new AddItemListItem(AddItemListItem.Type.HEADER,
				null,
				getString(R.string.header_from_a_capsure, getString(R.string.capsureDeviceName)),
				null));

			listEntries.add(new AddItemListItem(AddItemListItem.Type.ITEM,
				BitmapFactory.decodeResource(getResources(), R.drawable.ic_capsure_info),
				getString(R.string.button_capsure_information, getString(R.string.capsureDeviceName)),
				new CapsureInformationEvent()));

			listEntries.add(new AddItemListItem(AddItemListItem.Type.ITEM,
				BitmapFactory.decodeResource(getResources(), R.drawable.ic_capsure_connect),
				getString(R.string.button_capsure_connect, getString(R.string.capsureDeviceName)),
				new ConnectWithCapsureEvent()));
		}

		adapter = new AddItemListAdapter(getActivity(), listEntries);
		setListAdapter(adapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// actionsAllowed comes from ToolbarFragment, and taps are ignored while it is false.
		// Headers are disabled by the adapter, so only rows with a non-null event reach the post.
		if (actionsAllowed) {
			AddItemListItem selectedItem = adapter.getItem(position);
			bus.post(selectedItem.event);
		}
	}
}
