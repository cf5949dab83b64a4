package com.norsazo.newton.canvas.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that reports its scroll position to a listener, so that another view (the palette
 * overview) can follow it.
 */
public class CustomWebView extends WebView
{
	private ScrollListener scrollListener;

	/**
	 * Only the layout constructor exists, so this view is built from XML.
	 */
	public CustomWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	// A null listener stops the reports
	public void setScrollListener(ScrollListener scrollListener)
	{
		this.scrollListener = scrollListener;
	}

	/**
	 * super runs first so the view's own scroll state is current, then the listener receives only
	 * the new offsets.
	 */
	@Override protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null)
		{
			scrollListener.onScrollChanged(l, t);
		}
	}

	public interface ScrollListener
	{
		// Called with the new horizontal and vertical scroll offsets in pixels
		public void onScrollChanged(int l, int t);
	}
}
