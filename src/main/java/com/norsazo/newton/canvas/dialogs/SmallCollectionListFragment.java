/*
 * Lists the sub-collections of one collection, with each row showing an icon loaded from the
 * assets and a localized name, and passes a tapped row's collection to the host activity. The host
 * must hand in the parent collection through setCollection before the view is created. It must
 * also implement Listener, because onCreateView casts the activity to it.
 */
package com.norsazo.newton.canvas.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsazo.colour.collection.Collection;
import com.norsazo.colour.collection.CollectionsRepository;
import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseListFragment;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.infrastructure.LocalBitmapLoader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import javax.inject.Inject;

public class SmallCollectionListFragment extends BaseListFragment
{
	
	/**
	 * SmallCollectionDialog implements this interface, and SmallCollectionFragment also calls
	 * colourSelected on the same activity.
	 */
	public interface Listener
	{
		void collectionSelected(Collection collection);
		void colourSelected(int colourId, String pCollectionName);
	}


    @Inject CollectionsRepository collectionsRepo;
    @Inject DataLocalization       dataLocalization;

    private Collection collection;
    private Listener listener;

    private SmallCollectionListAdapter listAdapter;

    @Override
    protected String getAnalyticsName() { return null; }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View view  = inflater.inflate(R.layout.fragment_small_collection_list, container, false);

        // Wire up the listener
        listener = (Listener) getActivity();

		// setCollection must have been called before the view is created, or collection is null
		// here. After a recreate the host activity calls it again in its onCreate.
		listAdapter = new SmallCollectionListAdapter(getActivity(), collection.getSubCollections(), dataLocalization);
		setListAdapter(listAdapter);
		
		return view;
	} 
	
	public void setCollection(Collection collection)
	{
		// Only stores the collection. The list is built in onCreateView, so a call made after the
		// view exists does not change the rows shown.
		this.collection = collection;
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		Object item = l.getItemAtPosition(position);
		// Only Collection items are forwarded; the list's items are the sub-collections given to
		// the adapter.
		if (item instanceof Collection) {
			Collection currentCollection = (Collection) item;
			listener.collectionSelected(currentCollection);
		}
	}
		
	private static class SmallCollectionListAdapter extends ArrayAdapter<Collection> {	
		
		private final DataLocalization dataLocalization;

		public SmallCollectionListAdapter(Context context, List<Collection> collections, DataLocalization dataLocalization)
		{
			// Resource id 0 is never used to inflate, because getView is overridden and inflates
			// list_collection_item itself.
			super(context, 0, collections);
			this.dataLocalization = dataLocalization;
		}
		
		public View getView(final int position, View convertView, ViewGroup parent)
		{	
			final Collection collection = this.getItem(position);
			
			// If view is not being recycled then instantiate one
			if (convertView == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(R.layout.list_collection_item, parent, false);
			}
			
			final ImageView iconView = (ImageView) convertView.findViewById(R.id.collectionIcon);

	        // The callback sets visibility on both outcomes because a recycled row may still be
	        // hidden from an earlier failed load.
	        Picasso
	        .with(getContext())
	        .load(LocalBitmapLoader.getUriForBitmapFromAssets(getContext(), collection.getImagePath()))
	        .into(iconView, new Callback() {
				@Override
				public void onError() {
					iconView.setVisibility(View.GONE);
				}
				@Override
				public void onSuccess() {
					iconView.setVisibility(View.VISIBLE);
				}
			});
			
			TextView textView = (TextView) convertView.findViewById(R.id.collectionName);
			// Uses the same localization array as the dialog's title, so a collection's name reads
			// the same in both places.
			textView.setText(dataLocalization.localizedValue(collection.getName(), R.array.keyvalue_collectionNames));

	        return convertView;
		}
	}
	
}
