/*
 * Shows a country picker with one button per code in the availableCountries array, and blocks
 * every other way out until a country is tapped. Each button shows the localized country name and
 * a flag loaded from assets as "<code>.png", scaled to a fixed width. A tap stores the code in
 * shared preferences under Configuration.COUNTRY_PREF_KEY, asks the collections repository to
 * reload, and closes the activity.
 */
package com.norsazo.newton.browser;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.colour.collection.CollectionsRepository;
import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.infrastructure.Configuration;
import com.norsazo.newton.infrastructure.LocalBitmapLoader;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class ChooseCountryDialog extends BaseActivity {

  private static final float BUTTON_TEXT_SIZE = 20f;
  public static final String COUNTRY_KEY = "Country";

  @Inject
  DataLocalization dataLocalisation;
  @Inject
  SharedPreferences sharedPrefs;
  @Inject
  ColourDataRepository colourDataRepo;
  @Inject
  CollectionsRepository collectionsRepo;

  public static Intent createIntent(Context context) {
    return new Intent(context, ChooseCountryDialog.class);
  }

  @Override
  protected String getAnalyticsName() {
    return "ChooseCountryDialog";
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_choose_country);
    // Together with the empty onBackPressed below, this keeps the dialog open until a country is
    // chosen.
    setFinishOnTouchOutside(false);
    populateCountryButtons();
  }

  @Override
  public void onBackPressed() {
    // Disable back press
  }
  
  private void populateCountryButtons() {
    // Buttons are added in the order of this array resource.
    List<String> countryCodes = Arrays.asList(getResources().getStringArray(R.array.availableCountries));
    LinearLayout rootView = (LinearLayout)findViewById(R.id.root_view);
    LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    
    for (final String countryCode : countryCodes) {
      final String flagAssetFile = countryCode + ".png";
      Bitmap flag = LocalBitmapLoader.loadBitmapFromAssets(this, flagAssetFile);
      BitmapDrawable flagDrawable = new BitmapDrawable(getResources(), flag);
      int flagWidth = getResources().getDimensionPixelSize(R.dimen.choose_country_flag_width);
      // Height keeps the bitmap's aspect ratio at the fixed width; for example, width 48 and a
      // 96x64 bitmap give 48 / 96 * 64 = 32. The float cast matters, because integer division
      // would give 48 / 96 = 0.
      int flagHeight = Math.round((float)flagWidth / flag.getWidth() * flag.getHeight());
      // setCompoundDrawables draws the drawable at its bounds, so they must be set here or the
      // flag would not show at the intended size.
      flagDrawable.setBounds(0, 0, flagWidth, flagHeight);

      Button button = new Button(this);
      button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
      button.setText(dataLocalisation.localizedValue(countryCode, R.array.keyvalue_countryNames));
      button.setTextSize(BUTTON_TEXT_SIZE);
      button.setCompoundDrawables(flagDrawable, null, null, null);
      button.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.choose_country_button_drawable_padding));
      button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // commit() writes synchronously, so the choice is stored before the reload and finish
          // run.
          sharedPrefs.edit().putString(Configuration.COUNTRY_PREF_KEY, countryCode).commit();
          collectionsRepo.reloadCollections();
          ChooseCountryDialog.this.finish();
        }
      });
      button.setLayoutParams(buttonLayoutParams);
      // Each button goes just before the layout's last child, so the buttons keep the array order
      // and stay above whatever view ends the layout.
      rootView.addView(button, rootView.getChildCount()-1);
    }
  }
}
