/*
 * Adds colour-specific actions to the item properties list once the colour repository is injected.
 * A separator and a replace action appear when the item's palette is one of the main palette keys.
 * A coordinating-colours action appears when any scheme exists for its paint colour. Each action
 * carries an event object.
 */
package com.norsazo.newton.canvas.toolbars;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.R;
import com.norsazo.newton.canvas.model.ColourItem;

import java.util.List;

import javax.inject.Inject;

public class ColourPropertiesToolbar extends ItemPropertiesToolbar {

	public static class CoordinatingColoursEvent {
		public CoordinatingColoursEvent() {
		}
	}

	
	public static class ReplaceColourEvent {
		public final ColourItem srcItem;

		public ReplaceColourEvent(ColourItem item) {
			srcItem = item;
		}
	}

    @Inject
    ColourDataRepository colourRepo;

	@Override
	protected String getAnalyticsName() {
		return "ColourPropertiesToolbar";
	}

	@Override
	protected void onPopulatePropertiesList(List<ItemPropertiesListAdapter.ItemPropertiesListItem> listEntries) {

		// The inherited item is cast to ColourItem, so this toolbar must only be used for colour
		// items or a ClassCastException follows.
		ColourItem colourItem = (ColourItem)item;

        Boolean canReplaceColour = this.colourRepo.getMainPaletteKeys().contains(colourItem.getPaletteId());
        Boolean canCoordinateColour = this.colourRepo.getSchemesForColourId(colourItem.getPaintColourId()).size()>0;

		// The separator is added once, and only when at least one action follows, so with both
		// checks false the list is left unchanged.
		if (canReplaceColour || canCoordinateColour) {
			listEntries.add(new ItemPropertiesListAdapter.SeparatorItem());
        }

        if (canReplaceColour) {
			listEntries.add(new ItemPropertiesListAdapter.ActionItem(getResources().getDrawable(R.drawable.ic_replace), getString(R.string.toolbar_replace_colour),
		        new ReplaceColourEvent(colourItem)));
		}

        if (canCoordinateColour) {
			listEntries.add(new ItemPropertiesListAdapter.ActionItem(getResources().getDrawable(R.drawable.ic_coordinating), getString(R.string.toolbar_coordinating_colours),
			        new CoordinatingColoursEvent()));
		}
	}

	@Override
	protected int getTitleId() {
		return R.string.title_colour_properties;
	}
}
