/*
 * Toolbar fragment that lists photo sources to add to the canvas: an optional online inspiration
 * gallery, the camera and the device gallery. Each row holds an event object that is posted on the
 * Otto bus when tapped, so listeners react to the choice. The list is built in onActivityCreated
 * and shown with AddItemListAdapter.
 */
package com.norsazo.newton.canvas.toolbars;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norsazo.newton.R;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.canvas.toolbars.AddItemListAdapter.AddItemListItem;
import com.norsazo.newton.infrastructure.HardwareUtils;
import com.google.common.collect.Lists;
import com.squareup.otto.Bus;

import java.util.List;

import javax.inject.Inject;

public class AddPhotoToolbar extends ToolbarFragment {

	/**
	 * Marker events; listeners match them by class.
	 */
	public static class AddPhotoFromCameraEvent {}

	public static class AddPhotoFromGalleryEvent {}

	public static class AddPhotoFromInspirationGalleryEvent {}

	@Inject Bus bus;
	@Inject DataLocalization dataLocalization;

	/**
	 * Kept so a clicked position can be mapped back to its row.
	 */
	private AddItemListAdapter adapter;

	@Override
	protected String getAnalyticsName() {
		return "AddPhotoToolbar";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_add_an_item, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		final TextView title = (TextView) getView().findViewById(R.id.title);
		title.setText(getString(R.string.title_add_a_photo));

		List<AddItemListItem> listEntries = Lists.newArrayList();

		String onlineGalleryURL = getString(R.string.inspirationGalleryListURL);
		// An empty URL string resource hides the inspiration section. When it is shown, a second
		// header separates it from the device sources; without it the list has no headers at all.
		// For example, with a URL and a camera, the positions are: 0 header, 1 inspiration, 2
		// header, 3 camera, 4 gallery.
		if (onlineGalleryURL.length() > 0) {
			listEntries.add(new AddItemListItem(AddItemListItem.Type.HEADER,
					null,
					getString(R.string.header_from_inspiration_gallery),
					null));

			listEntries.add(new AddItemListItem(AddItemListItem.Type.ITEM,
					BitmapFactory.decodeResource(getResources(), R.drawable.ic_inspiration_gallery),
					getString(R.string.add_photo_from_inspiration_gallery),
					new AddPhotoFromInspirationGalleryEvent()));

			listEntries.add(new AddItemListItem(AddItemListItem.Type.HEADER,
					null,
					getString(R.string.header_from_your_device),
					null));
		}

		// The camera row appears only with camera hardware and mounted external storage; the
		// gallery row is always listed.
		if (HardwareUtils.hasCameraHardware(getActivity()) && HardwareUtils.hasMountedExternalStorage()) {
		listEntries.add(new AddItemListItem(AddItemListItem.Type.ITEM,
				BitmapFactory.decodeResource(getResources(), R.drawable.ic_camera),
				getString(R.string.add_photo_from_camera),
				new AddPhotoFromCameraEvent()));
		}
		listEntries.add(new AddItemListItem(AddItemListItem.Type.ITEM,
				BitmapFactory.decodeResource(getResources(), R.drawable.ic_gallery),
				getString(R.string.add_photo_from_gallery),
				new AddPhotoFromGalleryEvent()));

		adapter = new AddItemListAdapter(getActivity(), listEntries);
		setListAdapter(adapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// Taps are ignored while ToolbarFragment's actionsAllowed is false. Headers are disabled,
		// so only rows that carry events reach the post.
		if (actionsAllowed) {
			AddItemListItem selectedItem = adapter.getItem(position);
			bus.post(selectedItem.event);
		}
	}
}
