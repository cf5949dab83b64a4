/*
 * Shows one colour collection as a fixed-size dialog activity: a list fragment of its
 * sub-collections and a second fragment with the chips of the chosen sub-collection. onCreate
 * finds the collection by the name carried in the intent built by createIntent. Picking a list
 * entry reaches collectionSelected, which swaps the collection shown in the chip fragment. Tapping
 * a chip reaches colourSelected, which hands the colour on through Extras.
 */
package com.norsazo.newton.canvas.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.norsazo.colour.collection.Collection;
import com.norsazo.colour.collection.CollectionsRepository;
import com.norsazo.newton.R;
import com.norsazo.newton.base.Analytics;
import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.base.Extras;

import javax.inject.Inject;

public class SmallCollectionDialog extends BaseActivity
                             implements SmallCollectionListFragment.Listener {
	
	/**
	 * Intent extra key under which createIntent stores the collection name that onCreate reads
	 * back.
	 */
	private final static String COLLECTION_NAME = "com.azkonobel.cooper.COLLECTION_NAME";
	/**
	 * Kept so that collectionSelected can redraw the chip fragment; onCreate assigns it whether
	 * the fragment is new or restored.
	 */
	private SmallCollectionFragment collectionView;
    @Inject CollectionsRepository  collectionsRepo;
    @Inject DataLocalization       dataLocalization;
   
    protected String getAnalyticsName() { return "SmallCollectionDialog"; }

	public static Intent createIntent(Context context, String collectionName)
	{
		Intent intent = new Intent(context, SmallCollectionDialog.class);
		intent.putExtra(COLLECTION_NAME, collectionName);
		return intent;
	}
		
	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_small_collection);

		// The activity expects the intent from createIntent. The name must match a collection the
		// repository knows, because the result is dereferenced right away.
		String collectionName	= getIntent().getExtras().getString(COLLECTION_NAME);
		Collection collection	= collectionsRepo.findCollectionWithName(collectionName);
		
		setTitle(dataLocalization.localizedValue(collection.getName(), R.array.keyvalue_collectionNames));
		
        ViewGroup collectionListFrame   = (ViewGroup) findViewById(R.id.collectionsList);
        // The fragment is looked up by its container id, so after a recreate the fragment
        // manager's restored copy is found and no duplicate is added.
        SmallCollectionListFragment collectionsList = (SmallCollectionListFragment) getFragmentManager().findFragmentById(R.id.collectionsList);
        if (collectionsList == null) {
        	
        	SmallCollectionListFragment newCollectionsList = new SmallCollectionListFragment();
        	newCollectionsList.setCollection(collection);
            getFragmentManager().beginTransaction().add(collectionListFrame.getId(), newCollectionsList, SmallCollectionListFragment.class.getSimpleName()).commit();
        }
        else {
        	// A restored fragment lost its collection field, and creates its view after onCreate.
        	collectionsList.setCollection(collection);
        }

        ViewGroup collectionFrame	 	= (ViewGroup) findViewById(R.id.collectionView);
        collectionView = (SmallCollectionFragment) getFragmentManager().findFragmentById(R.id.collectionView);
        if (collectionView == null) {
        	
        	collectionView = new SmallCollectionFragment();
        	// A fresh chip fragment starts on the first sub-collection, while a restored one
        	// reloads its own collection from its saved name instead.
        	collectionView.setCollection(collection.getSubCollections().get(0));
            getFragmentManager().beginTransaction().add(collectionFrame.getId(), collectionView, SmallCollectionFragment.class.getSimpleName()).commit();
        }

        Window window				= getWindow();
        WindowManager.LayoutParams layoutParams	= new WindowManager.LayoutParams();
        // Copying the current attributes first keeps every other window setting, so only width and
        // height change; both come from dimension resources in pixels.
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width			= getResources().getDimensionPixelSize(R.dimen.small_collection_dialog_width);
        layoutParams.height			= getResources().getDimensionPixelSize(R.dimen.small_collection_dialog_height);
        window.setAttributes(layoutParams);
   }

    public void collectionSelected(Collection collection)
    {
        getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "SelectedSmallCollection", getAnalytics().getLabelForCollection(collection));

        // The chip fragment clears its grid and redraws it for the chosen sub-collection.
        collectionView.setCollection(collection);
    }

	@Override
	public void colourSelected(int colourId, String paletteId) {
		// The second argument receives the collection name that SmallCollectionFragment.onClick
		// passes.
		Extras.finishWithResultFromColourId(this, colourId, paletteId);
	}

}
