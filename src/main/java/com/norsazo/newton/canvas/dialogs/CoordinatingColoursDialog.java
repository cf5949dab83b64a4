package com.norsazo.newton.canvas.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.base.Extras;
import com.google.common.base.Preconditions;

public class CoordinatingColoursDialog extends BaseActivity implements ColourSelectionListener
{
	public CoordinatingColoursDialog()
	{
	}

	public static Intent createIntent(Context ctx, int colourId, String paletteId)
	{
		Intent intent = new Intent(ctx, CoordinatingColoursDialog.class);
		// The int is autoboxed, so this check can never fail; only paletteId is really checked.
		intent.putExtra("colourId", Preconditions.checkNotNull(colourId));
		intent.putExtra("com.azkonobel.cooper.collection_name", Preconditions.checkNotNull(paletteId));
		return intent;
	}

	@Override
	protected String getAnalyticsName()
	{
		return "CoordinatingColoursDialog";
	}
	
	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_coordinating_colours);
		setContentView(R.layout.dialog_coordinating_colours);
		// After a recreate the fragment manager restores the fragment, so a new one is added only
		// when none exists yet.
		CoordinatingColoursFragment fragment = (CoordinatingColoursFragment) getFragmentManager().findFragmentById(R.id.activity_coordinating_colours);
		if (fragment == null) {
			fragment = new CoordinatingColoursFragment();
			getFragmentManager().beginTransaction().add(R.id.activity_coordinating_colours, fragment, CoordinatingColoursFragment.class.getSimpleName()).commit();
		}
		// Either fragment creates its view after onCreate, so both read the values set here.
		// -1 is the fallback when no colour id extra was passed.
		fragment.setColourId(getIntent().getIntExtra("colourId", -1));
		fragment.setPaletteId(getIntent().getStringExtra("com.azkonobel.cooper.collection_name"));
	}

	@Override public void colourPicked(int colourId, String paletteKey)
	{
		// The pick ends this activity, returning the colour and palette as its result.
		Extras.finishWithResultFromColourId(this, colourId, paletteKey);
	}

}
