/*
 * Abstract toolbar fragment that lists the properties of a selected canvas item. onActivityCreated
 * builds the rows: an actions header, bring to front, send to back and delete, then any rows a
 * subclass adds, and gives them to an ItemPropertiesListAdapter. A click on a row calls that row's
 * onClick with the injected bus when the inherited actionsAllowed flag is set. setItem and
 * invalidate recompute the z-order flags from the item; if they run before the adapter exists the
 * flags are only stored, and the adapter constructor picks them up later.
 */
package com.norsazo.newton.canvas.toolbars;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norsazo.newton.R;
import com.norsazo.newton.canvas.model.CanvasItem;
import com.norsazo.newton.canvas.toolbars.ItemPropertiesListAdapter.ActionItem;
import com.norsazo.newton.canvas.toolbars.ItemPropertiesListAdapter.HeaderItem;
import com.norsazo.newton.canvas.toolbars.ItemPropertiesListAdapter.ItemPropertiesListItem;
import com.google.common.collect.Lists;
import com.squareup.otto.Bus;

import java.util.List;

import javax.inject.Inject;

public abstract class ItemPropertiesToolbar extends ToolbarFragment {
    /**
     * Cached so the values are still there when the adapter is created after setItem.
     */
    private boolean bringToFrontEnabled;
    private boolean sendToBackEnabled;

    @Inject
    Bus bus;

    private ItemPropertiesListAdapter adapter;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_item_properties, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final TextView title = (TextView) getView().findViewById(R.id.title);
        // Subclasses choose the title through getTitleId.
        title.setText(getTitleId());

        final List<ItemPropertiesListItem> listEntries = Lists.newArrayList();

        listEntries.add(new HeaderItem(getString(R.string.header_actions), HeaderItem.Style.WITH_SEPARATOR));
        listEntries.add(new ActionItem(getResources().getDrawable(R.drawable.bring_to_front),
                getString(R.string.toolbar_bring_to_front), new BringToFrontEvent()));
        listEntries.add(new ActionItem(getResources().getDrawable(R.drawable.send_to_back),
                getString(R.string.toolbar_send_to_back), new SendToBackEvent()));
        listEntries.add(new ActionItem(getResources().getDrawable(R.drawable.ic_delete),
                getString(R.string.toolbar_delete),
                new DeleteItemEvent()));
        // Subclass rows come after the three fixed action rows.
        onPopulatePropertiesList(listEntries);
        // Passes send-to-back before bring-to-front, which matches the adapter constructor's
        // parameter order.
        adapter = new ItemPropertiesListAdapter(getActivity(), listEntries, sendToBackEnabled, bringToFrontEnabled);
        setListAdapter(adapter);
    }

    /**
     * Does nothing by default; subclasses append their own rows here.
     */
    protected void onPopulatePropertiesList(final List<ItemPropertiesListItem> listEntries) {

    }

    @Override
    public void onListItemClick(final ListView l, final View v, final int position, final long id) {
        super.onListItemClick(l, v, position, id);

        // Only enabled rows reach this method; header and text control rows are disabled by the
        // adapter.
        if (actionsAllowed) {
            adapter.getItem(position).onClick(bus);
        }
    }

    /**
     * Stores the item in the inherited field and refreshes the z-order flags, so the item must not
     * be null.
     */
    public final void setItem(final CanvasItem item) {
        this.item = item;

        updateZorderItems();
    }

    @Override
    void invalidate() {
        updateZorderItems();
    }

    /**
     * Bring to front is enabled unless the item is already front-most, and send to back unless it
     * is back-most.
     */
    private void updateZorderItems() {
        bringToFrontEnabled = !item.isFrontMost();
        sendToBackEnabled = !item.isBackMost();
        if (adapter != null) {
            adapter.enableBringToFront(bringToFrontEnabled);
            adapter.enableSendToBack(sendToBackEnabled);
            // Makes the visible rows rebind, so ActionItem redraws its icon and label with the new
            // enabled state.
            getListView().invalidateViews();
        }
    }

    protected abstract int getTitleId();

    public static class DeleteItemEvent {

    }

    public static class BringToFrontEvent {
    }

    public static class SendToBackEvent {
    }
}
