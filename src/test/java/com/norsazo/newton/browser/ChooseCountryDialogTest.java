package com.norsazo.newton.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norsazo.newton.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Choosing the country: one button per available country, the choice stored and the country's
 * collections loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseCountryDialogTest {

    @Test
    public void choosingACountryStoresItAndLoadsItsCollections() {
        ChooseCountryDialog dialog = Robolectric.buildActivity(ChooseCountryDialog.class).setup().get();
        LinearLayout root = dialog.findViewById(R.id.root_view);
        // The buttons go before the layout's last child, in the array's order.
        assertEquals(3, root.getChildCount());
        assertEquals("United Kingdom", ((Button) root.getChildAt(0)).getText().toString());
        assertEquals("Netherlands", ((Button) root.getChildAt(1)).getText().toString());
        // No country yet: the collections without a country qualifier.
        assertEquals(1, dialog.collectionsRepo.getCollections().size());

        // Only a country button closes it.
        dialog.onBackPressed();
        // Back is ignored until a country is chosen.
        assertFalse(dialog.isFinishing());

        root.getChildAt(0).performClick();

        assertTrue(dialog.isFinishing());
        // The country code is stored, not the button's display name.
        assertEquals("GB", PreferenceManager.getDefaultSharedPreferences(dialog).getString("CountryKey", null));
        // The collections are reloaded for "GB": 2.
        assertEquals(2, dialog.collectionsRepo.getCollections().size());
    }
}
