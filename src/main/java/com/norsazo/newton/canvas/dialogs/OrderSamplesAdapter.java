/*
 * Lists an Order's samples, one row per sample, each with a small colour chip and a nested row per
 * size that carries minus and plus buttons. A click changes the Order.Size quantity directly and
 * redraws only that size row through updateQuantityAndPriceForSize. That method also asks the
 * Order to load stock availability when it is not yet known, and redraws again from the listener
 * callback. Rows are recycled, so getView rebuilds the size rows on every call.
 */
package com.norsazo.newton.canvas.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.R;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.canvas.views.PaintColourView;
import com.norsazo.newton.samples.Order;

public class OrderSamplesAdapter extends BaseAdapter {

    private final Context ctx;
    private final DataLocalization dataLocalization;
    private final ColourDataRepository colourRepo;
    private final Order order;

    public OrderSamplesAdapter(final Context ctx, final Order order,
            final DataLocalization dataLocalization, final ColourDataRepository colourRepo) {
        this.ctx = ctx;
        this.dataLocalization = dataLocalization;
        this.colourRepo = colourRepo;
        this.order = order;
    }

    @Override
    public int getCount() {
        return order.getSampleCount();
    }

    @Override
    public Order.Sample getItem(final int position) {
        return order.getSample(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.list_item_sample, parent, false);
            final PaintColourView paintColour = (PaintColourView) convertView
                    .findViewById(R.id.paint_colour);
            // Chip size is set only when the row is inflated; a recycled row keeps the SMALL size
            // it was given then.
            paintColour.setSize(PaintColourView.ChipSize.SMALL);
        }

        final PaintColourView paintColour = (PaintColourView) convertView
                .findViewById(R.id.paint_colour);
        final LinearLayout sizesLayout = (LinearLayout) convertView.findViewById(R.id.sample_sizes);

        final Order.Sample item = getItem(position);
        // Colours found in a main palette get the single-colour label format, and any other colour
        // gets the collection label.
        paintColour.setLabelFormat(colourRepo.isColourIdInAMainPalette(item.getColour().getId()) ? ctx
                .getString(R.string.chipLabelSingle) : ctx.getString(R.string.chipLabelCollection));
        paintColour.setColour(dataLocalization, item.getColour());

        // A recycled row still holds the size rows of the sample it showed before, so they are
        // cleared before this sample's sizes are added.
        sizesLayout.removeAllViews();

        for (final Order.Size size : item.getSizes()) {
            final View sizeView = LayoutInflater.from(ctx).inflate(R.layout.list_item_sample_size, sizesLayout, false);
            sizesLayout.addView(sizeView);

            final TextView sizeLabel = (TextView) sizeView.findViewById(R.id.size_label);
            final Button decrementButton = (Button) sizeView.findViewById(R.id.decrement_button);
            final Button incrementButton = (Button) sizeView.findViewById(R.id.increment_button);

            sizeLabel.setText(size.getLabel());
            updateQuantityAndPriceForSize(size, sizeView);

            // Each listener captures this size and its row view, so a click changes that size's
            // quantity in the Order and redraws only that row; a decrement is an addQuantity of
            // -1.
            decrementButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    size.addQuantity(-1);
                    updateQuantityAndPriceForSize(size, sizeView);
                }
            });

            incrementButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    size.addQuantity(1);
                    updateQuantityAndPriceForSize(size, sizeView);
                }
            });
        }

        return convertView;
    }

    /**
     * Redraws one size row from its Order.Size state. Out of stock hides both buttons with GONE
     * but the total with INVISIBLE, so the total keeps its space in the layout. While availability
     * is AVAILABILITY_NOT_LOADED, the row shows the loading indicator, hides the quantity and asks
     * the Order to load availability; the callback reruns this method on the same row.
     */
    private void updateQuantityAndPriceForSize(final Order.Size size, final View sizeView) {

        sizeView.findViewById(R.id.decrement_button).setVisibility(
                size.isOutOfStock() ? View.GONE : View.VISIBLE);
        sizeView.findViewById(R.id.increment_button).setVisibility(
                size.isOutOfStock() ? View.GONE : View.VISIBLE);

        sizeView.findViewById(R.id.total_label).setVisibility(
                size.isOutOfStock() ? View.INVISIBLE : View.VISIBLE);

        if (size.getAvailableQuantity() == Order.Size.AVAILABILITY_NOT_LOADED) {
            sizeView.findViewById(R.id.loading_indicator).setVisibility(View.VISIBLE);
            sizeView.findViewById(R.id.quantity_label).setVisibility(View.INVISIBLE);
            order.loadAvailabilityForSize(size, new Order.SizeAvailabilityListener() {
                @Override
                public void sizeAvailabilityUpdated() {
                    updateQuantityAndPriceForSize(size, sizeView);
                }
            });
        } else {
            sizeView.findViewById(R.id.loading_indicator).setVisibility(View.INVISIBLE);
            sizeView.findViewById(R.id.quantity_label).setVisibility(View.VISIBLE);
        }

        // Out of stock puts a fixed message in the quantity label and leaves the now invisible
        // total as it was; otherwise a quantity of 2 shows as "2" beside the formatted total.
        if (size.isOutOfStock()) {
            ((TextView) sizeView.findViewById(R.id.quantity_label))
                    .setText(R.string.subtitle_order_samples_out_of_stock);
        } else {
            ((TextView) sizeView.findViewById(R.id.quantity_label)).setText(String.format("%d",
                    size.getOrderQuantity()));
            ((TextView) sizeView.findViewById(R.id.total_label)).setText(size.getFormattedTotal());
        }
    }
}
