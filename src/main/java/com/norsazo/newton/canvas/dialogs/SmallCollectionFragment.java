/*
 * Draws one collection's colour arrangement as a grid of small colour chips and images inside a
 * horizontal scroll view, and reports chip taps to the host activity. Both setCollection and
 * onViewCreated go through invalidate, which rebuilds the grid only once the layout view exists,
 * so a collection set before the view is created is drawn when the view appears. The collection's
 * name is saved with the instance state and looked up again in onCreate after a recreate.
 */
package com.norsazo.newton.canvas.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.colour.collection.Collection;
import com.norsazo.colour.collection.CollectionsRepository;
import com.norsazo.colour.collection.ColourArrangement;
import com.norsazo.colour.collection.Graphic;
import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseFragment;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.canvas.views.CollectionLayoutView;
import com.norsazo.newton.canvas.views.PaintColourView;
import com.norsazo.newton.infrastructure.LocalBitmapLoader;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

public class SmallCollectionFragment extends BaseFragment implements View.OnClickListener {

	private static final String SAVED_STATE_COLLECTION_NAME = "Collection Name";

	private SmallCollectionListFragment.Listener listener;
	
	private HorizontalScrollView rootView;
	private CollectionLayoutView collectionLayout;

    @Inject CollectionsRepository collectionsRepo;
    @Inject ColourDataRepository  colourRepo;
    @Inject DataLocalization      dataLocalization;

    private Collection collection;
	/**
	 * setupCollectionLayout fills arrangement, rows and columns, and addColours and addImages read
	 * them, so during invalidate they describe the current collection.
	 */
	private ColourArrangement arrangement;
	private int rows;
	private int columns;

	@Override
    protected String getAnalyticsName() { return null; }

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// After a recreate the collection shown before is found again by its name.
		if (savedInstanceState != null) {
			collection = collectionsRepo.findCollectionWithName(savedInstanceState.getString(SAVED_STATE_COLLECTION_NAME));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The host activity must implement Listener, or this cast throws ClassCastException.
		listener				= (SmallCollectionListFragment.Listener) getActivity();
		View view				= inflater.inflate(R.layout.fragment_small_collection, container, false);
		
		rootView				= (HorizontalScrollView)view.findViewById(R.id.root_view);
		collectionLayout		= (CollectionLayoutView) view.findViewById(R.id.collectionLayout);

		return view;
	}
	
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		invalidate();
	}

	private void setupCollectionLayout()
	{
		arrangement = collection.getColourArrangement();
		rows        = arrangement.getRows();
		columns     = arrangement.getColumns();

		collectionLayout.setDimensions(rows, columns);
	}

	private void addImages()
	{
		// getDimension returns float pixels, and rounding gives whole-pixel margins; for example
		// 4.5 becomes 5.
		int marginX = Math.round(getResources().getDimension(R.dimen.small_collection_chip_margin_x));
		int marginY = Math.round(getResources().getDimension(R.dimen.small_collection_chip_margin_y));

		for (Graphic graphic : arrangement.getGraphics()) {

			int row  		   = graphic.getRow();
			int column  	   = graphic.getColumn();
			int rowSpan 	   = graphic.getWidth();
			int colSpan 	   = graphic.getHeight();

			CollectionLayoutView.LayoutParams layoutParams = new CollectionLayoutView.LayoutParams(row, column, colSpan, rowSpan);
			layoutParams.setMargins(marginX, marginY, marginX, marginY);

			ImageView imageView = new ImageView(getActivity());
			collectionLayout.addView(imageView, layoutParams);
			
	        // fit waits until the new image view has been measured and scales the bitmap to that
	        // size, and centerCrop then fills the cells and crops the overflow.
	        Picasso
	        .with(getActivity())
	        .load(LocalBitmapLoader.getUriForBitmapFromAssets(getActivity(), graphic.getImagePath()))
	        .fit()
	        .centerCrop()
	        .into(imageView);
		}
	}

	private void addColours() {
		
		int marginX = Math.round(getResources().getDimension(R.dimen.small_collection_chip_margin_x));
		int marginY = Math.round(getResources().getDimension(R.dimen.small_collection_chip_margin_y));
		
		// Visits every cell. For example, a 2 by 3 arrangement makes 6 lookups and at most 6
		// chips, each spanning one cell.
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < columns; col++) {
				int 	colourId = arrangement.getColourId(row, col);
				Colour	colour   = colourRepo.getColourWithId(colourId);
				// Cells with no colour stay empty. The reference comparison relies on the
				// repository returning the shared Colour.NONE instance.
				if(colour != Colour.NONE) {
					PaintColourView pcv = new PaintColourView(getActivity(), null);
					pcv.setSize(PaintColourView.ChipSize.SMALL);
					pcv.setLabelFormat(getString(R.string.chipLabelCollection));
					pcv.setColour(dataLocalization, colour);
					pcv.setOnClickListener(this);

					CollectionLayoutView.LayoutParams layoutParams = new CollectionLayoutView.LayoutParams(row, col, 1, 1);
					layoutParams.setMargins(marginX, marginY, marginX, marginY);
							
					collectionLayout.addView(pcv, layoutParams);
				}
			}
		}
	}
	
		
	@Override
	public void onClick(View view)
	{
		if (view instanceof PaintColourView) {
			int colourId = ((PaintColourView)view).getColour().getId();
			listener.colourSelected(colourId, collection.getName());
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// onCreate looks this name up again, so it has to be a name the repository can find.
		outState.putString(SAVED_STATE_COLLECTION_NAME, collection.getName());
	}

	public void setCollection(Collection collection)
	{
		this.collection = collection;
		// Before the view exists, invalidate does nothing, and onViewCreated draws the collection
		// later.
		invalidate();
	}
	
	private void invalidate()
	{
		if (collectionLayout != null) {
			// Clearing first keeps chips from the previous collection out of the new grid.
			// setupCollectionLayout must run before the adders because they read rows, columns and
			// arrangement.
			collectionLayout.removeAllViews();
			setupCollectionLayout();
			addColours();
			addImages();
	
			// Returns the scroll view to its start so that a newly shown collection begins at its
			// first column.
			rootView.scrollTo(0, 0);
		}
	}
	
}
