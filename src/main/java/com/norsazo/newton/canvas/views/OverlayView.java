/*
 * Abstract RelativeLayout that frames content with a background drawable and a set of handles
 * keyed by location, leaving a subclass to create the handles and react to touches. The
 * constructor calls addHandles. Each layout pass then runs updateHandleVisibility, which hides the
 * edge handles on sides too short to fit them and shows the corners. While a subclass keeps
 * isTransforming set, that update is skipped, so hideOtherHandles can leave only the dragged
 * handle visible.
 */
package com.norsazo.newton.canvas.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norsazo.newton.R;
import com.norsazo.newton.canvas.model.CanvasItem;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstract base class view that represents an overlay around a view to assist the user in transforming its content.
 * It also manages visibility of handles around it.
 */
public abstract class OverlayView extends RelativeLayout implements View.OnTouchListener {

	protected static final int SELECTED_ITEM_OVERLAY = R.drawable.selected_item_overlay;

	public static abstract class Handle extends ImageView {

		/**
		 * Decides where createLayoutParams pins this handle within its parent.
		 */
		public final CanvasItem.Location location;

		public Handle(Context context, CanvasItem.Location location) {
			super(context);
			this.location = location;
		}

		/**
		 * Builds square params of the handle size, pinned to the parent edge or centre that
		 * matches the location. The WRAP_CONTENT values are overwritten at once. A location
		 * without a case gets no rules and sits at the top left.
		 */
		protected LayoutParams createLayoutParams() {
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			int handleSize = getResources().getDimensionPixelSize(R.dimen.overlay_handle_size);
			lp.width = handleSize;
			lp.height = handleSize;

			switch (this.location) {
			case TOP_LEFT:
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				break;
			case TOP:
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				break;
			case TOP_RIGHT:
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				break;
			case LEFT:
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				break;
			case RIGHT:
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				break;
			case BOTTOM_LEFT:
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				break;
			case BOTTOM:
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				break;
			case BOTTOM_RIGHT:
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				break;
			default:
				break;
			}

			return lp;
		}
	}

	/**
	 * updateHandleVisibility looks up all four edges and four corners here, so addHandles must
	 * register each of them.
	 */
	protected HashMap<CanvasItem.Location, Handle> handles = Maps.newHashMap();
	/**
	 * Where the current drag started, set by the subclass on touch down.
	 */
	protected float initialTouchX;
	protected float initialTouchY;
	/**
	 * While this is true, updateHandleVisibility leaves handle visibility alone.
	 */
	protected boolean isTransforming = false;

	public OverlayView(Context context) {
		super(context);

		this.setBackgroundDrawable(getResources().getDrawable(SELECTED_ITEM_OVERLAY));
		// This runs before the subclass's field initializers and constructor body, so an override
		// must not depend on them.
		addHandles();
	}

	/**
	 * Creates the handles, registers them in {@link #handles} and adds them to this view.
	 */
	public abstract void addHandles();

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		super.onLayout(changed, l, t, r, b);
		updateHandleVisibility();
	}

	protected void hideOtherHandles(Handle handle) {
		for (Map.Entry<CanvasItem.Location, Handle> entry : handles.entrySet()) {
			Handle entryHandle = entry.getValue();
			if (entryHandle != handle) {
				entryHandle.setVisibility(View.INVISIBLE);
			}
		}
	}

	protected void updateHandleVisibility() {
		if (!isTransforming) {
			int handlePixelSize = this.getResources().getDimensionPixelSize(R.dimen.overlay_handle_size);
			// A side needs room for three handles. With a 30-pixel handle, a view narrower than 90
			// hides its top and bottom handles.
			boolean hideTopAndBottom = getWidth() < handlePixelSize * 3;
			boolean hideLeftAndRight = getHeight() < handlePixelSize * 3;

			handles.get(CanvasItem.Location.TOP).setVisibility(hideTopAndBottom ? View.INVISIBLE : View.VISIBLE);
			handles.get(CanvasItem.Location.BOTTOM).setVisibility(hideTopAndBottom ? View.INVISIBLE : View.VISIBLE);
			handles.get(CanvasItem.Location.LEFT).setVisibility(hideLeftAndRight ? View.INVISIBLE : View.VISIBLE);
			handles.get(CanvasItem.Location.RIGHT).setVisibility(hideLeftAndRight ? View.INVISIBLE : View.VISIBLE);

			handles.get(CanvasItem.Location.TOP_RIGHT).setVisibility(View.VISIBLE);
			handles.get(CanvasItem.Location.TOP_LEFT).setVisibility(View.VISIBLE);
			handles.get(CanvasItem.Location.BOTTOM_RIGHT).setVisibility(View.VISIBLE);
			handles.get(CanvasItem.Location.BOTTOM_LEFT).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears the flag without refreshing visibility, so the handles change on the next layout or
	 * call to updateHandleVisibility.
	 */
	public void stopHidingHandles() {
		this.isTransforming = false;
	}
}
