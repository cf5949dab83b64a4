/*
 * Builds the rows of a properties list for a selected canvas item. Each row is an
 * ItemPropertiesListItem subclass that inflates and binds its own view and answers whether it can
 * be clicked. The adapter passes getView, isEnabled and the view type for each row to the row
 * itself, and sets the bring-to-front and send-to-back flags on every row, which ActionItem reads
 * when it draws itself and when it reports whether it is enabled. Action rows post their event
 * object on the Otto bus when clicked. The text alignment, colour, font and size rows post change
 * events from their own widget listeners instead.
 */
package com.norsazo.newton.canvas.toolbars;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SimpleAdapter;
import android.widget.SimpleAdapter.ViewBinder;
import android.widget.Spinner;
import android.widget.TextView;

import com.norsazo.newton.R;
import com.norsazo.newton.canvas.model.FontRepository;
import com.norsazo.newton.canvas.model.TextItem;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSortedMap;
import com.google.common.collect.Lists;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * List adapter whose rows are mixed row objects, each rendering itself; the resource id passed to
 * super is 0 because no row uses the ArrayAdapter default layout.
 */
public class ItemPropertiesListAdapter extends ArrayAdapter<ItemPropertiesListAdapter.ItemPropertiesListItem> {

    /**
     * Note the parameter order: send-to-back comes before bring-to-front. Both flags are copied
     * into every row, including rows that never read them.
     */
    public ItemPropertiesListAdapter(final Context context, final List<ItemPropertiesListItem> array,
            final boolean sendToBack, final boolean bringToFront) {
        super(context, 0, array);

        // Set the bring-to-front & send-to-back
        for (final ItemPropertiesListItem item : array) {
            item.setBringToFrontEnabled(bringToFront);
            item.setSendToBackEnabled(sendToBack);
        }
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        // Hands the recycled view to the row at this position, so the row reuses it or inflates
        // its own layout when it is null.
        return getItem(position).getView(getContext(), position, convertView, parent);
    }

    @Override
    public final boolean areAllItemsEnabled() {
        // Returning false makes the ListView ask isEnabled for each position instead of treating
        // every row as clickable.
        return false;
    }

    @Override
    public final boolean isEnabled(final int position) {
        // Only ActionItem can return true here, so headers, separators and the text control rows
        // are never clickable as list rows.
        return getItem(position).isEnabled();
    }

    @Override
    public final int getItemViewType(final int position) {
        final ItemPropertiesListItem item = getItem(position);
        // Gives each row class its own recycling type so a row is only handed a convertView
        // inflated from its own layout; for example a TextColourItem gets 4 and a SeparatorItem
        // gets 2. Any other subclass gets -1, which the list framework treats as a type whose
        // views are not recycled.
        return item instanceof HeaderItem ? 0 : item instanceof ActionItem ? 1 : item instanceof SeparatorItem ? 2
                : item instanceof TextAlignmentItem ? 3 : item instanceof TextColourItem ? 4
                        : item instanceof TextFontItem ? 5 : item instanceof TextSizeItem ? 6 : -1;
    }

    @Override
    public final int getViewTypeCount() {
        // Must match the seven type numbers 0 to 6 returned by getItemViewType.
        return 7;
    }

    /**
     * Base for every row: it holds the two z-order flags and defines how the row draws itself,
     * whether it is clickable and what a click does.
     */
    public abstract static class ItemPropertiesListItem {

        /**
         * Written only through the private setters below, which only the enclosing adapter can
         * reach; read by ActionItem.
         */
        protected boolean bringToFrontEnabled;
        protected boolean sendToBackEnabled;

        private void setBringToFrontEnabled(final boolean enabled) {
            bringToFrontEnabled = enabled;
        }

        private void setSendToBackEnabled(final boolean enabled) {
            sendToBackEnabled = enabled;
        }

        /**
         * Read by the adapter's isEnabled, so it decides whether the list treats this row as
         * clickable.
         */
        public abstract boolean isEnabled();

        /**
         * May receive a convertView that was bound earlier to another row of the same class, so
         * implementations must reset all the state they show.
         */
        public abstract View getView(Context context, int position, View convertView, ViewGroup parent);

        /**
         * Called by the toolbar when the row is clicked, with the toolbar's bus.
         */
        public abstract void onClick(Bus bus);
    }

    /**
     * Updates the flag on every current row; the change only shows once the list rebinds its
     * views.
     */
    public final void enableBringToFront(final boolean enabled) {
        for (int i = 0; i < getCount(); i++) {
            final ItemPropertiesListItem item = getItem(i);
            item.setBringToFrontEnabled(enabled);
        }
    }

    /**
     * Same as enableBringToFront, for the send-to-back flag.
     */
    public final void enableSendToBack(final boolean enabled) {
        for (int i = 0; i < getCount(); i++) {
            final ItemPropertiesListItem item = getItem(i);
            item.setSendToBackEnabled(enabled);
        }
    }

    /**
     * Disabled section title row, drawn with or without a separator line above the text.
     */
    public static class HeaderItem extends ItemPropertiesListItem {
        private final String title;
        private final Style style;

        public HeaderItem(final String title, final Style style) {
            this.title = title;
            this.style = style;
        }

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public View getView(final Context context, final int position, final View convertView,
                final ViewGroup parent) {
            View view = convertView;
            // Inflates only when there is no recycled view; a recycled view already has the header
            // layout because of getItemViewType.
            if (view == null) {
                final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.list_item_toolbar_section_header, parent, false);
            }

            final TextView textView = (TextView) view.findViewById(R.id.text);
            final View separator = view.findViewById(R.id.separator);

            // Both styles set the separator visibility and bottom padding explicitly, because a
            // recycled view may still carry the other style.
            switch (style) {
            case WITH_SEPARATOR:
                separator.setVisibility(View.VISIBLE);
                textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight(),
                        context.getResources()
                                .getDimensionPixelOffset(R.dimen.controls_fragment_section_header_title_padding_bottom));
                break;
            case WITHOUT_SEPARATOR:
                separator.setVisibility(View.GONE);
                textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight(), 0);
                break;
            default:
                break;
            }

            textView.setText(title);
            // Disabled so the title is drawn in the disabled text state, matching the row's
            // isEnabled returning false.
            textView.setEnabled(false);

            return view;
        }

        @Override
        public void onClick(final Bus bus) {
            // NOTE: Nothing to do
        }

        public static enum Style {
            WITH_SEPARATOR, WITHOUT_SEPARATOR,
        }
    }

    /**
     * Clickable row with an icon and a label that posts its event object on the bus when clicked.
     */
    public static class ActionItem extends ItemPropertiesListItem {
        private final Drawable image;
        private final String title;
        private final Object event;

        public ActionItem(final Drawable image, final String title, final Object event) {
            this.image = image;
            this.title = title;
            this.event = event;
        }

        @Override
        public boolean isEnabled() {
            // Enabled state follows the event type: a BringToFrontEvent row uses
            // bringToFrontEnabled, a SendToBackEvent row uses sendToBackEnabled, and any other
            // event, such as DeleteItemEvent, is always enabled.
            boolean enabled = true;

            if (event instanceof ItemPropertiesToolbar.BringToFrontEvent) {
                enabled = bringToFrontEnabled;
            } else if (event instanceof ItemPropertiesToolbar.SendToBackEvent) {
                enabled = sendToBackEnabled;
            }

            return enabled;
        }

        @Override
        public View getView(final Context context, final int position, final View convertView,
                final ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.list_item_toolbar_action, parent, false);
            }

            final ImageView imageView = (ImageView) view.findViewById(R.id.image);
            imageView.setImageDrawable(image);
            // Icon and label are greyed out to match the click state the adapter reports for this
            // row.
            imageView.setEnabled(isEnabled());

            final TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setText(title);
            textView.setEnabled(isEnabled());

            return view;
        }

        @Override
        public void onClick(final Bus bus) {
            // Posts the same event instance on every click.
            bus.post(event);
        }
    }

    /**
     * Row with three radio buttons that shows and changes a text item's alignment.
     */
    public static class TextAlignmentItem extends ItemPropertiesListItem {
        private final TextItem item;
        private final Bus bus;

        public TextAlignmentItem(final TextItem item, final Bus bus) {
            this.item = item;
            this.bus = bus;
        }

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public View getView(final Context context, final int position, final View convertView,
                final ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.list_item_toolbar_text_alignment, parent, false);
            }

            final RadioButton alignLeft = (RadioButton) view.findViewById(R.id.align_left);
            final RadioButton alignCentre = (RadioButton) view.findViewById(R.id.align_centre);
            final RadioButton alignRight = (RadioButton) view.findViewById(R.id.align_right);

            // Checks the button for the item's current alignment; any other value leaves the
            // buttons as they are.
            switch (item.getAlignment()) {
            case LEFT:
                alignLeft.setChecked(true);
                break;
            case CENTER:
                alignCentre.setChecked(true);
                break;
            case RIGHT:
                alignRight.setChecked(true);
                break;
            default:
            }

            final RadioGroup alignGroup = (RadioGroup) view.findViewById(R.id.align_group);
            // Attached after the buttons are checked, so on a freshly inflated view the setChecked
            // calls above do not post an event. A later call replaces the group's previous
            // listener.
            alignGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                    // Reads which button is checked rather than using checkedId; the alignment
                    // stays null if none is checked.
                    TextItem.Alignment alignment = null;
                    if (alignLeft.isChecked()) {
                        alignment = TextItem.Alignment.LEFT;
                    } else if (alignCentre.isChecked()) {
                        alignment = TextItem.Alignment.CENTER;
                    } else if (alignRight.isChecked()) {
                        alignment = TextItem.Alignment.RIGHT;
                    }
                    bus.post(new TextAlignmentChanged(item, alignment));
                }
            });

            return view;
        }

        @Override
        public void onClick(final Bus bus) {
            // NOTE: Nothing to do
        }

        /**
         * Bus event carrying the text item and the newly chosen alignment, which may be null.
         */
        public class TextAlignmentChanged {

            public final TextItem item;
            public final TextItem.Alignment alignment;

            public TextAlignmentChanged(final TextItem item, final TextItem.Alignment alignment) {
                this.item = item;
                this.alignment = alignment;
            }
        }
    }

    /**
     * Spinner row that shows a text item's colour and posts a change or a colour picker request.
     */
    public static class TextColourItem extends ItemPropertiesListItem {
        private final TextItem item;
        private final Bus bus;
        private final Resources resources;
        /**
         * Kept so setSelectedColour can be called after getView; it is only set once getView has
         * run.
         */
        private Spinner spinner;

        public TextColourItem(final TextItem item, final Bus bus, final Resources resources) {
            this.item = item;
            this.bus = bus;
            this.resources = resources;
        }

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public View getView(final Context context, final int position, final View convertView,
                final ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.list_item_toolbar_text_spinner, parent, false);
            }

            final TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(resources.getString(R.string.title_text_colour));

            // Replaces the stored spinner each time the row is bound, so setSelectedColour acts on
            // the last view bound.
            spinner = (Spinner) view.findViewById(R.id.spinner);

            final ArrayList<SpinnerColour> entries = Lists.newArrayList();
            entries.add(new SpinnerColour(resources.getColor(R.color.text_black)));
            entries.add(new SpinnerColour(resources.getColor(R.color.text_dark_grey)));
            entries.add(new SpinnerColour(resources.getColor(R.color.text_grey)));
            entries.add(new SpinnerColour(resources.getColor(R.color.text_light_grey)));
            entries.add(new SpinnerColour(resources.getColor(R.color.text_white)));
            // The item's own colour is added after the five preset colours only if the list does
            // not already contain it, so a custom colour still has an entry to select.
            if (!entries.contains(new SpinnerColour(item.getColour()))) {
                entries.add(new SpinnerColour(item.getColour()));
            }
            // The shared MORE_COLOURS entry always comes last, after the presets and any custom
            // colour.
            entries.add(ColourSpinnerAdapter.MORE_COLOURS);

            spinner.setAdapter(new ColourSpinnerAdapter(context, android.R.layout.simple_spinner_item, entries));

            // Selects the entry for the item's colour before the selection listener below is
            // attached.
            setSelectedColour(item.getColour());

            spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(final AdapterView<?> parent, final View view, final int pos, final long id) {
                    final SpinnerColour selectedItem = (SpinnerColour) parent.getItemAtPosition(pos);
                    // Choosing the last entry asks for the colour picker toolbar and does not post
                    // a colour change.
                    if (selectedItem instanceof ColourSpinnerAdapter.MoreColoursSpinnerColour) {
                        bus.post(new TextColourPickerToolbarRequested());
                    } else {
                        // Stores the chosen colour on the shared MORE_COLOURS entry before posting
                        // the change for this item.
                        ColourSpinnerAdapter.MORE_COLOURS.setColour(selectedItem.getColour());
                        bus.post(new TextColourSpinnerChanged(item, selectedItem.getColour()));
                    }
                }

                @Override
                public void onNothingSelected(final AdapterView<?> parent) {
                    // NOTE: Nothing to do
                }
            });

            return view;
        }

        /**
         * Linear scan for the first entry whose colour equals the given one, falling back to index
         * 0. An earlier preset wins over the MORE_COLOURS entry; for example, with the five
         * presets and no custom colour, the text_grey value selects index 2 even if MORE_COLOURS
         * holds the same value.
         */
        public void setSelectedColour(int colour) {
            int selectedIndex = 0;
            for (int i = 0; i < spinner.getCount(); ++i) {
                SpinnerColour spinnerColour = (SpinnerColour) spinner.getItemAtPosition(i);
                if (spinnerColour.getColour() == colour) {
                    selectedIndex = i;
                    break;
                }
            }
            spinner.setSelection(selectedIndex);
        }

        @Override
        public void onClick(final Bus bus) {
            // NOTE: Nothing to do
        }

        /**
         * Empty bus event asking for the colour picker toolbar.
         */
        public class TextColourPickerToolbarRequested {

        }

        /**
         * Bus event carrying the text item and the colour chosen from the spinner.
         */
        public class TextColourSpinnerChanged {

            public final TextItem item;
            public final int colour;

            public TextColourSpinnerChanged(final TextItem item, final int colour) {
                this.item = item;
                this.colour = colour;
            }
        }
    }

    /**
     * Spinner row listing the repository's fonts, each shown in its own typeface, that posts the
     * chosen font name.
     */
    public static class TextFontItem extends ItemPropertiesListItem {
        private final TextItem item;
        private final Bus bus;
        private final FontRepository fontRepository;

        private static final String FONT_NAME_KEY = "font";

        public TextFontItem(final TextItem item, final Bus bus, final FontRepository fontRepository) {
            this.item = item;
            this.bus = bus;
            this.fontRepository = fontRepository;
        }

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public View getView(final Context context, final int position, final View convertView,
                final ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.list_item_toolbar_text_spinner, parent, false);
            }

            final TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(context.getString(R.string.title_text_font));

            final Spinner spinner = (Spinner) view.findViewById(R.id.spinner);

            final ArrayList<Map<String, String>> entries = Lists.newArrayList();

            // The keys of a sorted map, so the entries are in key order and a font's spinner
            // position matches its index in keySet().
            final ImmutableSortedMap<String, Typeface> fonts = fontRepository.getFonts();
            for (final String fontName : fonts.keySet()) {
                entries.add(ImmutableMap.of(FONT_NAME_KEY, fontName));
            }

            final SimpleAdapter adapter = new SimpleAdapter(context, entries, R.layout.spinner_view_text_font,
                    new String[] { FONT_NAME_KEY }, new int[] { R.id.font });
            adapter.setDropDownViewResource(R.layout.spinner_entry_text_font);
            // Draws each name in its own typeface by looking the typeface up again by name;
            // returning true tells SimpleAdapter not to bind the view itself.
            adapter.setViewBinder(new ViewBinder() {
                @Override
                public boolean setViewValue(final View view, final Object data, final String textRepresentation) {
                    final TextView textView = (TextView) view;
                    final String fontName = (String) data;
                    final Typeface font = fontRepository.getFonts().get(fontName);
                    textView.setTypeface(font);
                    textView.setText(fontName);
                    return true;
                }
            });
            spinner.setAdapter(adapter);

            // Select our saved font on the spinner
            spinner.setSelection(fonts.keySet().asList().indexOf(item.getFontName()));
            // The spinner position is set to the saved font's index in the same key order before
            // this listener is attached.
            spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(final AdapterView<?> parent, final View view, final int pos, final long id) {
                    // Each entry is a one-key map, so the font name is read back under
                    // FONT_NAME_KEY.
                    final String selectedItem = ((Map<String, String>) parent.getItemAtPosition(pos))
                            .get(FONT_NAME_KEY);
                    bus.post(new TextFontChanged(item, selectedItem));
                }

                @Override
                public void onNothingSelected(final AdapterView<?> parent) {
                    // NOTE: Nothing to do
                }
            });

            return view;
        }

        @Override
        public void onClick(final Bus bus) {
            // NOTE: Nothing to do
        }

        public class TextFontChanged {

            public final TextItem item;
            public final String fontName;

            public TextFontChanged(final TextItem item, final String fontName) {
                this.item = item;
                this.fontName = fontName;
            }
        }
    }

    /**
     * Spinner row listing font sizes in ascending order that posts the chosen size.
     */
    public static class TextSizeItem extends ItemPropertiesListItem {
        /**
         * Maps each listed size, shown with the size format strings, to the pixel size used to
         * draw its drop-down preview.
         */
        private final Map<Float, Float> fontSizes;
        private final TextItem item;
        private final Bus bus;
        private final FontRepository fontRepository;
        private Spinner spinner;

        private static final String FONT_SIZE_KEY = "font_size";

        public TextSizeItem(final TextItem item, final Bus bus, final FontRepository fontRepository,
                final Map<Float, Float> fontSizes) {
            this.item = item;
            this.bus = bus;
            this.fontRepository = fontRepository;
            this.fontSizes = fontSizes;
        }

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public View getView(final Context context, final int position, final View convertView,
                final ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.list_item_toolbar_text_spinner, parent, false);
            }

            final TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(context.getString(R.string.title_text_size));

            spinner = (Spinner) view.findViewById(R.id.spinner);

            final ArrayList<Map<String, Float>> entries = Lists.newArrayList();

            // Only the keys are listed, sorted ascending; for example the keys 24, 8 and 12 give
            // the entries 8, 12 and 24.
            final ArrayList<Float> sortedFontSizes = Lists.newArrayList(fontSizes.keySet());
            Collections.sort(sortedFontSizes);

            for (final Float fontSize : sortedFontSizes) {
                entries.add(ImmutableMap.of(FONT_SIZE_KEY, fontSize));
            }

            final SimpleAdapter adapter = new SimpleAdapter(context, entries, R.layout.spinner_view_text_size,
                    new String[] { FONT_SIZE_KEY }, new int[] { R.id.size });
            adapter.setDropDownViewResource(R.layout.spinner_entry_text_size);
            adapter.setViewBinder(new ViewBinder() {
                @Override
                public boolean setViewValue(final View view, final Object data, final String textRepresentation) {
                    final TextView textView = (TextView) view;
                    final float fontSize = ((Float) data).floatValue();
                    // A parent whose id is spinner_drop_down_row marks a drop-down entry; it is
                    // drawn at its mapped pixel size in the item's current font, while the
                    // collapsed spinner view shows only the size text.
                    if (((View) view.getParent()).getId() == R.id.spinner_drop_down_row) {
                        // Uses the map value in raw pixels, so the preview size comes from the map
                        // and not from the screen density.
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizes.get(fontSize).floatValue());
                        textView.setTypeface(fontRepository.getFonts().get(item.getFontName()));
                        textView.setText(String.format(context.getResources()
                                .getString(R.string.text_size_pt_text), fontSize));
                    } else {
                        // The collapsed spinner view keeps its layout's text size and typeface and
                        // shows the size with the text_size_pt format.
                        textView.setText(String
                                .format(context.getResources().getString(R.string.text_size_pt), fontSize));
                    }
                    return true;
                }
            });
            spinner.setAdapter(adapter);

            // Select our saved font size on the spinner
            for (int i = 0; i < entries.size(); i++) {
                // Float.equals compares the exact value, so a text size that is not a listed key
                // selects nothing here; with entries 8, 12 and 24 and a size of 12, index 1 is
                // selected.
                if (entries.get(i).get(FONT_SIZE_KEY).equals(item.getTextSize())) {
                    spinner.setSelection(i);
                    break;
                }
            }

            spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(final AdapterView<?> parent, final View view, final int pos, final long id) {
                    // The Float from the entry map is unboxed to float for the event.
                    final float selectedItem = ((Map<String, Float>) parent.getItemAtPosition(pos))
                            .get(FONT_SIZE_KEY);
                    bus.post(new TextSizeChanged(item, selectedItem));
                }

                @Override
                public void onNothingSelected(final AdapterView<?> parent) {
                    // NOTE: Nothing to do
                }
            });

            return view;
        }

        @Override
        public void onClick(final Bus bus) {
            // NOTE: Nothing to do
        }

        /**
         * Bus event carrying the text item and the chosen size.
         */
        public class TextSizeChanged {

            public final TextItem item;
            public final float size;

            public TextSizeChanged(final TextItem item, final float fontSize) {
                this.item = item;
                this.size = fontSize;
            }
        }
    }

    /**
     * Disabled divider row that only inflates its layout and binds nothing.
     */
    public static class SeparatorItem extends ItemPropertiesListItem {
        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public View getView(final Context context, final int position, final View convertView,
                final ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.list_item_toolbar_separator, parent, false);
            }
            return view;
        }

        @Override
        public void onClick(final Bus bus) {
            // NOTE: Nothing to do
        }
    }
}
