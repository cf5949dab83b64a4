/*
 * Shows the sample order for a set of paint colours, loads its data, then moves on to the address
 * step. createIntent packs the colour ids, and onCreate reads them back, looks each one up in the
 * colour repository and hands the list to the Order with this activity as listener. Order reports
 * back through the listener methods. A ready state reveals the list chrome and attaches the
 * adapter, and any other state shows the failure view. Total and quantity changes update the grand
 * total and the continue button.
 */
package com.norsazo.newton.canvas.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseListActivity;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.canvas.model.ColourItem;
import com.norsazo.newton.samples.Order;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Set;

import javax.inject.Inject;

public class OrderSamplesDialog extends BaseListActivity implements Order.Listener {

    private static final String COLOUR_IDS_EXTRA = "ColourIDs";

    @Inject
    ColourDataRepository colourRepo;

    @Inject
    DataLocalization dataLocalisation;

    @Inject
    Order order;

    private OrderSamplesAdapter adapter;

    /**
     * Colour ids go through a HashSet, so two items with the same paint colour id add only one id,
     * and the order of the items is not kept.
     */
    public static Intent createIntent(Context ctx, Iterable<ColourItem> colourItems) {
        Intent intent = new Intent(ctx, OrderSamplesDialog.class);

        Set<Integer> colourIds = Sets.newHashSet();
        for (ColourItem item : colourItems) {
            colourIds.add(item.getPaintColourId());
        }

        intent.putIntegerArrayListExtra(COLOUR_IDS_EXTRA, Lists.newArrayList(colourIds));

        return intent;
    }

    @Override
    protected String getAnalyticsName() {
        return "OrderSamplesDialog";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_order_samples);

        initialiseOrder();
    }

    private void initialiseOrder() {
        // The progress bar serves as the list's empty view until the order reports back, and a
        // retry swaps it in again over the failure message.
        setEmptyView(R.id.progress_bar);
        // Expects the extra written by createIntent, and each id is then looked up one by one in
        // the repository.
        ArrayList<Integer> colourIds = getIntent().getExtras().getIntegerArrayList(COLOUR_IDS_EXTRA);

        ArrayList<Colour> colours = Lists.newArrayList();
        for(int colourId : colourIds) {
            colours.add(colourRepo.getColourWithId(colourId));
        }

        order.initialise(colours, this);
    }

    @SuppressWarnings("UnusedParameters")
    public void retryDownloadTapped(View view) {
        initialiseOrder();
    }

    @SuppressWarnings("UnusedParameters")
    public void onContinueTapped(View view) {
        // The current order's query string is the only data passed on, and finishing removes this
        // dialog from the back stack.
        startActivity(OrderSamplesAddressDialog.createIntent(this, order.getQueryString()));
        finish();
    }

    private void setEmptyView(int viewId) {
        // Hide the previous empty view before swapping in the new one.
        if (getListView().getEmptyView() != null) {
            getListView().getEmptyView().setVisibility(View.GONE);
        }
        // A list view shows its empty view only while its adapter is missing or has no items.
        getListView().setEmptyView(findViewById(viewId));
    }

    @Override
    public void orderSamplesFinishedInitialising(Order.State state) {
        switch (state) {
            case READY:

                findViewById(R.id.list_header).setVisibility(View.VISIBLE);
                findViewById(R.id.top_separator).setVisibility(View.VISIBLE);
                findViewById(R.id.bottom_separator).setVisibility(View.VISIBLE);
                findViewById(R.id.list_footer).setVisibility(View.VISIBLE);
                findViewById(R.id.total_disclaimer).setVisibility(View.VISIBLE);
                findViewById(R.id.continue_button).setVisibility(View.VISIBLE);

                adapter = new OrderSamplesAdapter(this, order, dataLocalisation, colourRepo);
                setListAdapter(adapter);
                break;

            // Every state other than READY is shown as a failed download.
            default:
                setEmptyView(R.id.download_failed_message);
                break;
        }
    }

    @Override
    public void orderSamplesGrandTotalDidChange(String totalString) {
        final TextView grandTotal = (TextView) findViewById(R.id.grand_total);
        grandTotal.setText(totalString);
    }

    @Override
    public void orderSamplesQuantityDidChange(int quantity) {
        final Button button = (Button) findViewById(R.id.continue_button);
        // Continue is enabled only while the order's quantity is above zero.
        button.setEnabled(quantity > 0);
    }
}
