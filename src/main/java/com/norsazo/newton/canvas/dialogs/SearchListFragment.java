/*
 * Lets the user type a search term and pick a colour from the filtered results. Each text edit
 * runs search, which detaches the adapter, starts the adapter's asynchronous filter, and sets the
 * progress bar and empty-view text. A filter listener made for each call reattaches the adapter
 * only if its term is still the current one. A tap on a result looks up the colour's palette
 * system and reports both to the host activity, which must implement ColourSelectionListener.
 */
package com.norsazo.newton.canvas.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseListFragment;
import com.norsazo.newton.base.DataLocalization;

import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

public class SearchListFragment extends BaseListFragment implements TextWatcher {

    private EditText searchBox;

    private ProgressBar progressBar;

    private TextView noResultsFound;

    private SearchResultsAdapter adapter;

    private String searchTerm;

    private ColourSelectionListener listener;

    @Inject
    DataLocalization dataLocalization;

    @Inject
    ColourDataRepository colourRepo;

    @Inject
    @Named("AvailablePalettes")
    Set<String> availablePalettes;

    public SearchListFragment() {
        // Starts as the empty string so onFilterComplete can call equals against it before any
        // text is typed.
        searchTerm = "";
    }

    @Override
    protected String getAnalyticsName() {
        return null;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        SearchResultsAdapter.ColourSearchResultsItem item =
                adapter.getItem(position);

        Colour colour = item.getColour();

        // The palette id comes from the repository by colour id rather than from the result item.
        listener.colourPicked(colour.getId(), colourRepo.getPaletteSystemForColourId(colour.getId()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here so its background item list starts loading before the view exists, and the
        // same adapter is reused for every search.
        adapter = new SearchResultsAdapter(getActivity(), colourRepo.getColours(), availablePalettes, dataLocalization, colourRepo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        searchBox = (EditText) view.findViewById(R.id.editText_search);
        searchBox.addTextChangedListener(this);

        TextView.OnEditorActionListener searchBoxListener = new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done only hides the keyboard, and returning true marks every editor action as
                // handled.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
                }

                return true;
            }
        };

        searchBox.setOnEditorActionListener(searchBoxListener);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Found by android.R.id.empty, and search rewrites its text to fit the current term.
        noResultsFound = (TextView) view.findViewById(android.R.id.empty);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must implement ColourSelectionListener, or this cast throws
        // ClassCastException.
        listener = (ColourSelectionListener) getActivity();
    }

    @Override
    public void afterTextChanged(Editable s) {
        search();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    private void search() {
        // Removing the adapter empties the list, so the empty view shows while the filter runs.
        this.setListAdapter(null);

        searchTerm = searchBox.getText().toString();

        adapter.getFilter().filter(searchTerm, new SearchFilterListener(searchTerm));

        // An empty term filters to no rows, so the progress bar is hidden and the prompt text is
        // shown instead of the no-results text.
        if (searchTerm.length() > 0) {
            progressBar.setVisibility(View.VISIBLE);
            noResultsFound.setText(R.string.search_no_results);
        } else {
            progressBar.setVisibility(View.GONE);
            noResultsFound.setText(R.string.search_empty_message);
        }
    }

    /**
     * Remembers the term it was started for. If the user types 'bl' then 'blu' quickly, the 'bl'
     * completion arrives with searchTerm already 'blu' and does nothing. The progress bar then
     * stays up and the adapter stays detached until the 'blu' filter completes.
     */
    private class SearchFilterListener implements Filter.FilterListener {

        private String filterTerm;

        public SearchFilterListener(String filterTerm) {
            this.filterTerm = filterTerm;
        }

        @Override
        public void onFilterComplete(int count) {
            // The full term may have changed since this filter was created
            // so we need to check we're still showing the same term.
            if (filterTerm.equals(searchTerm)) {
                progressBar.setVisibility(View.GONE);
                setListAdapter(adapter);
            }
        }
    }
}
