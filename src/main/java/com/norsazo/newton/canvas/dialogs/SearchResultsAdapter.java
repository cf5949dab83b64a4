/*
 * Backs the colour search list. It builds a searchable item for each eligible colour on a
 * background thread, then filters those items by the typed words and shows each match as a colour
 * chip row. The constructor starts the one-off build. SearchResultsFilter waits on its future,
 * matches the query against each item's label, and publishes an immutable list that getCount,
 * getItem and getView read. ColourSearchResultsItem holds a colour with its label format and both
 * inflates and binds its row view.
 */
package com.norsazo.newton.canvas.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.R;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.canvas.views.PaintColourView;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class SearchResultsAdapter extends BaseAdapter implements Filterable {

    private final ExecutorService backgroundLoadingExecutor = Executors.newSingleThreadExecutor();

    /**
     * Holds the full list of eligible items once the background task ends, and only the filter
     * reads it.
     */
    private final Future<ImmutableList<ColourSearchResultsItem>> filterableItemsFuture;

    private final Context ctx;

    private final Filter filter = new SearchResultsFilter();

    /**
     * Starts as an empty list so the adapter reports zero rows until the first filter publishes.
     */
    private ImmutableList<ColourSearchResultsItem> searchResultsItems = ImmutableList.of();

    public SearchResultsAdapter(final Context ctx, final Collection<Colour> colours, final Set<String> availablePalettes, final DataLocalization dataLocalization, final ColourDataRepository colourRepo) {
        this.ctx = ctx;
        filterableItemsFuture = backgroundLoadingExecutor.submit(new Callable<ImmutableList<ColourSearchResultsItem>>() {
            @Override
            public ImmutableList<ColourSearchResultsItem> call() throws Exception {
                ImmutableList.Builder<ColourSearchResultsItem> filterableItemsBuilder = ImmutableList.builder();
                for (Colour colour : colours) {
                    String format;
                    // Colours in a main palette always get the single-chip label. Others get the
                    // collection label only when their palette system is in the available set, or
                    // when no set was given. The rest are left out of search entirely.
                    if (colourRepo.isColourIdInAMainPalette(colour.getId())) {
                        format = ctx.getString(R.string.chipLabelSingle);
                    } else if (availablePalettes == null || availablePalettes.contains(colourRepo.getPaletteSystemForColourId(colour.getId()))) {
                        format = ctx.getString(R.string.chipLabelCollection);
                    } else {
                        continue;
                    }

                    filterableItemsBuilder.add(new ColourSearchResultsItem(colour, dataLocalization, format));
                }
                return filterableItemsBuilder.build();
            }
        });
        // The one task still runs to its end; the thread then ends instead of idling.
        backgroundLoadingExecutor.shutdown();
    }

    @Override
    public int getCount() {
        return searchResultsItems.size();
    }

    @Override
    public ColourSearchResultsItem getItem(int i) {
        return searchResultsItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so they change with every filter result.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each item makes and binds its own row, and since there is only one view type, any
        // recycled view already has the chip.
        return searchResultsItems.get(position).getView(convertView, parent, ctx);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private class SearchResultsFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            FilterResults results = new FilterResults();

            // Blocks the filter's worker thread until the background list is ready, and a failure
            // in that task is rethrown here unchecked.
            List<ColourSearchResultsItem> filterableItems = Futures.getUnchecked(filterableItemsFuture);

            // A null or empty query yields no rows rather than every item.
            if (charSequence != null && charSequence.length() != 0) {
                ImmutableList.Builder<ColourSearchResultsItem> filteredItemsBuilder = ImmutableList.builder();
                for (int i = 0; i < filterableItems.size(); i++) {

                    ColourSearchResultsItem item = filterableItems.get(i);

                    if (isMatch(item.toString(), charSequence)) {
                        filteredItemsBuilder.add(item);
                    }
                }

                ImmutableList<ColourSearchResultsItem> filteredItems = filteredItemsBuilder.build();
                results.values = filteredItems;
                results.count = filteredItems.size();
            } else {
                results.values = ImmutableList.of();
                results.count = 0;
            }

            return results;
        }

        private boolean isMatch(String string, CharSequence prefix) {
            // Every whitespace-separated query word must start some word of the label, ignoring
            // case: 'dee blu' matches 'Deep Blue', while 'dee red' does not. A query of only
            // spaces trims to an empty string, which splits into one empty word that every label
            // starts with, so all items match.
            final String prefixString = prefix.toString().toLowerCase(Locale.getDefault()).trim();
            boolean match = true;
            final String[] searchWords = prefixString.split("\\s+");
            for (String searchWord : searchWords) {
                if (!anyWordStartsWithCaseInsensitive(string, searchWord)) {
                    match = false;
                }
            }
            return match;
        }

        private boolean anyWordStartsWithCaseInsensitive(String text, CharSequence prefix) {
            boolean matched = false;
            final String prefixString = prefix.toString().toLowerCase(Locale.getDefault());
            // Label words are split on whitespace too, so a query word cannot match across a
            // space.
            final String[] words = text.split("\\s+");
            for (String word : words) {
                if (word.toLowerCase(Locale.getDefault()).startsWith(prefixString)) {
                    matched = true;
                    break;
                }
            }
            return matched;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the main thread after performFiltering, and an empty result invalidates the
            // data set rather than just reporting a change.
            SearchResultsAdapter.this.searchResultsItems =
                    (ImmutableList<ColourSearchResultsItem>) filterResults.values;
            if (filterResults.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Pairs a colour with its localisation and label format. getView is final, while onCreateView,
     * getLayoutId and onBindView can be overridden to change the row.
     */
    public static class ColourSearchResultsItem {

        private final Colour colour;

        private final DataLocalization dataLocalization;

        private final String labelFormat;

        public ColourSearchResultsItem(Colour colour, DataLocalization dataLocalization, String labelFormat) {
            this.colour = colour;
            this.dataLocalization = dataLocalization;
            this.labelFormat = labelFormat;
        }

        /**
         * Reuses convertView when one is given, so onCreateView runs only for new rows while
         * onBindView runs on every call.
         */
        public final View getView(View convertView, ViewGroup parent, Context ctx) {
            View view;

            if (convertView == null) {
                view = onCreateView(parent, ctx);
            } else {
                view = convertView;
            }

            onBindView(view);

            return view;
        }

        public Colour getColour() {
            return colour;
        }

        protected View onCreateView(ViewGroup parent, Context ctx) {
            final LayoutInflater layoutInflater =
                    (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final View view = layoutInflater.inflate(getLayoutId(), parent, false);

            final LinearLayout chipLayout = (LinearLayout) view.findViewById(R.id.chip);
            // The chip is the only child added to the chip layout, and onBindView relies on
            // finding it at index 0.
            final PaintColourView chip = new PaintColourView(view.getContext(), null);
            chip.setSize(PaintColourView.ChipSize.LARGE);
            chipLayout.addView(chip);

            return view;
        }

        protected int getLayoutId() {
            return R.layout.list_colour_item;
        }

        protected void onBindView(View view) {

            final LinearLayout chipLayout = (LinearLayout) view.findViewById(R.id.chip);
            final PaintColourView chip = (PaintColourView) chipLayout.getChildAt(0);
            chip.setLabelFormat(this.labelFormat);
            chip.setColour(dataLocalization, colour);
        }

        @Override
        public String toString() {
            // This label is the text isMatch searches, built from the same format and colour that
            // the chip is given.
            return PaintColourView.formatChipLabel(this.dataLocalization, this.labelFormat, this.colour);
        }
    }
}
