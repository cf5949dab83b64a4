/*
 * Adds the photo rows to an item-properties list: a separator, then two action rows. One row is
 * for adding a colour from the photo and one is for cropping, and each row carries a new instance
 * of its own marker event.
 */
package com.norsazo.newton.canvas.toolbars;

import com.norsazo.newton.R;

import java.util.List;

public class PhotoPropertiesToolbar extends ItemPropertiesToolbar {

    public static class AddColourFromPhotoEvent {
    }

    public static class CropPhotoEvent {
    }

    @Override
    protected String getAnalyticsName() {
        return "PhotoPropertiesToolbar";
    }

    @Override
    protected int getTitleId() {
        return R.string.title_photo_properties;
    }

    @Override
    protected void onPopulatePropertiesList(List<ItemPropertiesListAdapter.ItemPropertiesListItem> listEntries) {
        // Rows are appended, so any entries already in the list stay ahead of them.
        listEntries.add(new ItemPropertiesListAdapter.SeparatorItem());
        listEntries.add(new ItemPropertiesListAdapter.ActionItem(getResources().getDrawable(R.drawable.ic_add_colour),
                getString(R.string.toolbar_add_colour_from_photo),
                new AddColourFromPhotoEvent()));
        listEntries.add(new ItemPropertiesListAdapter.ActionItem(getResources().getDrawable(R.drawable.ic_crop_photo),
                getString(R.string.toolbar_crop_photo),
                new CropPhotoEvent()));
    }
}
