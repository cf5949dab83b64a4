/*
 * Builds the text-specific rows of an item-properties list: alignment, colour, font and size. Each
 * row is bound to the current item cast to TextItem, so item must be a TextItem whenever the list
 * is populated or invalidated. The colour row is created once and kept, so invalidate can push the
 * item's current colour into the same instance the list shows.
 */
package com.norsazo.newton.canvas.toolbars;

import com.norsazo.newton.R;
import com.norsazo.newton.canvas.model.FontRepository;
import com.norsazo.newton.canvas.model.TextItem;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class TextPropertiesToolbar extends ItemPropertiesToolbar {
    @Inject
    FontRepository fontRepository;
    /**
     * Must be set through setFontSizes before the list is populated; it is handed to TextSizeItem
     * as is.
     */
    private Map<Float, Float> fontSizes;
    private ItemPropertiesListAdapter.TextColourItem textColourItem;

    @Override
    protected String getAnalyticsName() {
        return "TextPropertiesToolbar";
    }

    @Override
    protected int getTitleId() {
        return R.string.title_text_properties;
    }

    @Override
    protected void onPopulatePropertiesList(List<ItemPropertiesListAdapter.ItemPropertiesListItem> listEntries) {
        listEntries.add(new ItemPropertiesListAdapter.SeparatorItem());
        listEntries.add(new ItemPropertiesListAdapter.TextAlignmentItem((TextItem) item, bus));
        listEntries.add(getTextColourItem());
        listEntries.add(new ItemPropertiesListAdapter.TextFontItem((TextItem) item, bus, fontRepository));
        listEntries.add(new ItemPropertiesListAdapter.TextSizeItem((TextItem) item, bus, fontRepository, fontSizes));
    }

    private ItemPropertiesListAdapter.TextColourItem getTextColourItem() {
        // Built on first use and then reused, so later calls return the instance bound to the item
        // present at that first call.
        if (textColourItem == null) {
            textColourItem = new ItemPropertiesListAdapter.TextColourItem((TextItem) item, bus, getResources());
        }
        return textColourItem;
    }

    @Override
    void invalidate() {
        super.invalidate();
        // Re-selects the item's current colour on the cached row without rebuilding the list.
        getTextColourItem().setSelectedColour(((TextItem) item).getColour());
    }

    public void setFontSizes(Map<Float, Float> fontSizes) {
        this.fontSizes = fontSizes;
    }
}
