/*
 * Shows a colour palette as a local HTML page in a JavaScript-enabled web view, with a seek bar
 * underneath that acts as a scaled overview scrubber whose background is a matching palette image.
 * The setters for palette key, visible groups, replaced colour and filter names are expected
 * before a filter is selected, because setSelectedMoodFilterName builds asset paths from
 * paletteKey and pushes the groups into the page. The page calls back through JSInterface to size
 * the seek bar, to signal readiness and to report a picked colour, which goes to the hosting
 * activity as a ColourSelectionListener. Web view scrolling moves the seek bar, and touching the
 * seek bar scrolls the web view, both measured in pixels.
 */
package com.norsazo.newton.canvas.dialogs;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseFragment;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.base.Extras;
import com.norsazo.newton.infrastructure.LocalBitmapLoader;
import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class ColourPaletteFragment extends BaseFragment implements AdapterView.OnItemSelectedListener
{
	private static final String TAG = ColourPaletteFragment.class.getSimpleName();

	private CustomWebView browser;

	private RelativeLayout overlay;
	private JSInterface jsInterface;
	private SeekBar paletteOverview;
	private Set<String> visibleAvailabilityGroups;
	private String paletteKey;

	private ColourSelectionListener listener;
    private View mainView;
    private Button searchButton;
    private Spinner filterSpinner;

    /**
     * -1 means no colour is being replaced; browserReady consumes a real id once and resets it.
     */
    private int replacedColourId = -1;

    @Inject DataLocalization dataLocalisation;
	@Inject Picasso picasso;

	private List<String> moodFilterNames;

	@Override protected String getAnalyticsName()
	{
		return null;
	}

	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The host activity must implement ColourSelectionListener or this cast throws
		// ClassCastException; chooseColour later reports picks through it.
		listener = (ColourSelectionListener) getActivity();
	}

	@SuppressLint("SetJavaScriptEnabled") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		mainView = inflater.inflate(R.layout.fragment_colours_palette, container, false);

        searchButton = (Button)mainView.findViewById(R.id.search_button);
        searchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
				Extras.finishWithResultStartSearch(getActivity());
            }
        });

        overlay = (RelativeLayout) mainView.findViewById(R.id.overlay);

		browser = (CustomWebView) mainView.findViewById(R.id.webView);

        browser.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Disable long clicking on the web view
		browser.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override public boolean onLongClick(View v)
			{
				// Returning true consumes the long click, so the web view's default long-press
				// handling never runs.
				return true;
			}
		});

		browser.setWebViewClient(new WebViewClient()
		{
			@Override public void onPageFinished(WebView view, String url)
			{
                // Runs after every page load, so each newly loaded palette page receives the
                // current visible groups.
                updateBrowserForNewContent();
			}
		});

		browser.setScrollListener(scrollListener);

		browser.getSettings().setJavaScriptEnabled(true);
		jsInterface = new JSInterface();
		// The page reaches these methods through a global object with this name.
		browser.addJavascriptInterface(jsInterface, "jsInterface");

		paletteOverview = (SeekBar) mainView.findViewById(R.id.paletteOverview);
		// The touch listener consumes every event, so it replaces the seek bar's own thumb
		// dragging.
		paletteOverview.setOnTouchListener(touchListener);

		filterSpinner = (Spinner) mainView.findViewById(R.id.filter_spinner);

		return mainView;
	}

	// Sets the range of the scroller to equal the width of the webview content (minus the window width)
	public void setSeekbarRangeFromContentWidth(int contentWidth)
	{
		// Example: content width 2000 at scale 1.5 in a 1080 px wide view gives 3000 - 1080 =
		// 1920, the largest horizontal scroll offset.
		float range = contentWidth * browser.getScale() - browser.getWidth();
		// Each range item equates to one pixel
		paletteOverview.setMax((int) range);
	}

	public void hideOverlay()
	{
        overlay.setVisibility(View.INVISIBLE);
	}

	public void setSelectedMoodFilterName(String filterName) {
		// The overlay stays visible until browserReady hides it, or remains while the page scrolls
		// to a replaced colour.
		overlay.setVisibility(View.VISIBLE);
		// The filter name is appended directly, so key "main" with filter "_warm" loads
		// main_palette_warm.html, and an empty filter loads main_palette.html.
		this.browser.loadUrl(String.format("file:///android_asset/palette/%s_palette%s.html", paletteKey, filterName));

		String imagePath = String.format("palette/%s_palette%s.png", paletteKey, filterName);
		Uri imageUri  = LocalBitmapLoader.getUriForBitmapFromAssets(getActivity(), imagePath);
		// The target is a field because Picasso holds targets weakly; a local one could be
		// collected before the image arrives.
		picasso.load(imageUri).into(paletteOverviewBackgroundTarget);

		updateBrowserForNewContent();
	}

	private void updateBrowserForNewContent() {
		Gson gson = new Gson();
		// Gson turns the set into a JSON array literal such as ["A","B"], which becomes the
		// argument of the JavaScript call; a null set becomes null.
		String groupsJson = gson.toJson(visibleAvailabilityGroups);
		browser.loadUrl("javascript:updateForNewContent(" + groupsJson + ");");
	}

	public void setVisibleAvailabilityGroups(Set<String> availabilityGroups)
	{
		this.visibleAvailabilityGroups = availabilityGroups;
	}

	public void setPaletteKey(String paletteKey) {
		this.paletteKey = paletteKey;
	}

	// Keep track of the names of the available mood filters
	public void setMoodFilterNames(List<String> moodFilterNames) {
		// With zero or one name the spinner is hidden and no listener or adapter is set, so
		// moodFilterNames is left unchanged.
		if(moodFilterNames.size() > 1) {
			filterSpinner.setVisibility(View.VISIBLE);
			Function<String, String> selectFilterName = new Function<String, String>() {
				@Override public String apply(String filterName) {
					// Only the displayed text is localised; spinner positions still index the raw
					// names kept in moodFilterNames.
					return dataLocalisation.localizedValue(filterName, R.array.keyvalue_colourFilterNames);
				}
			};
			this.moodFilterNames = moodFilterNames;
			// Uses getView(), so this must run after onCreateView has returned.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getView().getContext(), android.R.layout.simple_spinner_item);
			adapter.addAll(FluentIterable.from(moodFilterNames).transform(selectFilterName).toList());

			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			filterSpinner.setAdapter(adapter);
			filterSpinner.setOnItemSelectedListener(this);
		} else {
			filterSpinner.setVisibility(View.INVISIBLE);
		}
	}

	@Override public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// The adapter was filled in list order, so pos maps straight back to the raw filter name.
		setSelectedMoodFilterName(moodFilterNames.get(pos));
	}

	@Override public void onNothingSelected(AdapterView<?> parent) {
		setSelectedMoodFilterName(moodFilterNames.get(0));
	}

	public int getSelectedFilterIndex() {
		return this.filterSpinner.getSelectedItemPosition();
	}

	public void setReplacedColourId(int colourId)
	{
		// The search button is shown only when no colour is being replaced.
		searchButton.setVisibility(colourId == -1 ? View.VISIBLE : View.INVISIBLE);
		this.replacedColourId = colourId;
	}

	//region JS Interface
	/* Methods must be marked @JavascriptInterface to be callable from the page.
	 */
	private class JSInterface
	{
		// Method to send a string to the log
		@JavascriptInterface
		public void writeLog(String log)
		{
			Log.i(TAG, log, null);
		}

		// Method to select an item in the colour palette
		@JavascriptInterface
		public void chooseColour(final int colourId)
		{
			// JavaScript interface calls arrive off the UI thread, so work touching views or the
			// listener is posted to the web view's thread.
			browser.post(new Runnable()
			{
				@Override public void run()
				{
                    listener.colourPicked(colourId, paletteKey);
				}
			});
		}

		@JavascriptInterface
		public void browserReady()
		{
			browser.post(new Runnable()
			{
				@Override public void run()
				{
                    // The id is cleared before loading the script so the scroll happens only once
                    // per replacement.
                    if(replacedColourId > -1)
                    {
                        Log.d(TAG, "Calling javascript method for scrolling to colour with ID #" + replacedColourId);
                        String javascriptUrl = "javascript:scrollToColourId('" + replacedColourId + "')";
                        replacedColourId = -1;
                        browser.loadUrl(javascriptUrl);
                    }
                    else
                    {
                        hideOverlay();
                    }
				}
			});
		}

		// Method to send a string to adb logcat
		@JavascriptInterface
		public void logMessage(String message)
		{
			Log.d(TAG, message);
		}

		// Method to receive the width of the page content
		@JavascriptInterface
		public void setContentWidth(final int value)
		{
			browser.post(new Runnable()
			{
				@Override public void run()
				{
					setSeekbarRangeFromContentWidth(value);
				}
			});
		}
	}
	//endregion

	//region Listeners
	private final CustomWebView.ScrollListener scrollListener = new CustomWebView.ScrollListener()
	{
		@Override public void onScrollChanged(int l, int t)
		{
			// l is the horizontal scroll offset in pixels, the same unit as the seek bar range set
			// from the content width.
			paletteOverview.setProgress(l);
		}
	};

	private final View.OnTouchListener touchListener = new View.OnTouchListener()
	{
		@Override public boolean onTouch(View view, MotionEvent event)
		{
			switch (event.getAction())
			{
				// Scroll the web view to the touched position
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					// Example: a 600 px bar with 20 px padding each side gives 560; a touch at x =
					// 300 maps to (300 - 20) / 560 = 0.5, and with max 1920 the view scrolls to
					// 960.
					int width = paletteOverview.getWidth() - paletteOverview.getPaddingLeft() - paletteOverview.getPaddingRight();
					float progress = (event.getX() - paletteOverview.getPaddingLeft()) / width;
					// Clamping keeps touches in the padding or beyond the bar's ends from
					// scrolling past either end of the content.
					progress = Math.min(Math.max(0, progress), 1);
					// Only consider this value after clamping!
					final float left = progress * paletteOverview.getMax();
					// A zero-velocity fling replaces any fling in progress before the new position
					// is applied.
					browser.flingScroll(0, 0);

					// Reposition view once the fling has been applied
					browser.postDelayed(new Runnable()
					{
						@Override public void run()
						{
							browser.scrollTo((int) left, browser.getScrollY());
							browser.invalidate();
						}
					}, 16); // 60fps interval
					break;
			}
			// Every action is consumed, including ones the switch ignores, so the seek bar never
			// handles touches itself.
			return true;
		}
	};
	// endregion

	private final Target paletteOverviewBackgroundTarget = new Target()
	{
		@Override public void onPrepareLoad(Drawable placeHolderDrawable){}

		@Override public void onBitmapFailed(Drawable errorDrawable)
		{
			// On failure the seek bar keeps its current background.
			Log.e(TAG, "Failed to load local bitmap for palette overview");
		}

		@Override public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
		{
			paletteOverview.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
		}
	};
}
