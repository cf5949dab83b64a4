/*
 * Turns drags on edge and corner handles into changes of this view's own RelativeLayout margins,
 * so the view itself is the crop rectangle inside its parent. The base constructor calls
 * addHandles, which creates a CropHandle for each location and routes its touches to onTouch.
 * handleCrop hides the other handles on touch down, turns each move into a delta for moveHandle,
 * and restores handle visibility on release. Deltas are snapped to a step and clamped to a minimum
 * size and to non-negative margins. getBounds and setHandle read and write the same margins.
 */
package com.norsazo.newton.canvas.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.norsazo.newton.R;
import com.norsazo.newton.base.MarginSpec;
import com.norsazo.newton.canvas.model.CanvasItem;

public class CropControlsView extends OverlayView {

	public static class CropHandle extends OverlayView.Handle {

		public CropHandle(Context context, CanvasItem.Location location) {
			super(context, location);

			switch (location) {
			case BOTTOM:
				this.setImageDrawable(this.getResources().getDrawable(R.drawable.crop_handle_b));
				break;
			case BOTTOM_LEFT:
				this.setImageDrawable(this.getResources().getDrawable(R.drawable.crop_handle_bl));
				break;
			case BOTTOM_RIGHT:
				this.setImageDrawable(this.getResources().getDrawable(R.drawable.crop_handle_br));
				break;
			case LEFT:
				this.setImageDrawable(this.getResources().getDrawable(R.drawable.crop_handle_l));
				break;
			case RIGHT:
				this.setImageDrawable(this.getResources().getDrawable(R.drawable.crop_handle_r));
				break;
			case TOP:
				this.setImageDrawable(this.getResources().getDrawable(R.drawable.crop_handle_t));
				break;
			case TOP_LEFT:
				this.setImageDrawable(this.getResources().getDrawable(R.drawable.crop_handle_tl));
				break;
			case TOP_RIGHT:
				this.setImageDrawable(this.getResources().getDrawable(R.drawable.crop_handle_tr));
				break;
			}
			this.setLayoutParams(createLayoutParams());
		}
	}

	private final float minimumWidth;
	private final float minimumHeight;

	/**
	 * The snap step, in screen pixels per bitmap pixel. It stays 0 until setBitmapPixelSize is
	 * called, and then deltas are only truncated to whole pixels.
	 */
	private float bitmapPixelSize;

	public CropControlsView(Context context) {
		super(context);
		minimumWidth = -1f;
		minimumHeight = -1f;
	}

	public CropControlsView(Context context, float minimumWidth, float minimumHeight) {
		super(context);

		// The overlay offset counts once for each side, so an offset of 10 and a minimum width of
		// 100 give a minimum view width of 120.
		int handlePadding = this.getResources().getDimensionPixelSize(R.dimen.overlay_offset) * 2;
		this.minimumWidth = handlePadding + minimumWidth;
		this.minimumHeight = handlePadding + minimumHeight;

		// onTouch returns false for anything other than a handle, so touches on the body of the
		// view are not consumed.
		this.setOnTouchListener(this);
	}

	@Override
	public void addHandles() {
		for (CanvasItem.Location location : CanvasItem.Location.values()) {
			CropHandle cropHandle = new CropHandle(this.getContext(), location);
			cropHandle.setOnTouchListener(this);
			handles.put(location, cropHandle);
			this.addView(cropHandle);
		}
	}

	public void setBitmapPixelSize(float newBitmapPixelSize) {
		bitmapPixelSize = newBitmapPixelSize;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v instanceof CropHandle) {
			return handleCrop((CropHandle) v, event);
		}
		return false;
	}

	/**
	 * Returning true claims the whole gesture, so the handle keeps receiving move and release
	 * events after touch down.
	 */
	private boolean handleCrop(CropHandle handle, MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			hideOtherHandles(handle);
			initialTouchX = x;
			initialTouchY = y;
			isTransforming = true;
			break;

		case MotionEvent.ACTION_MOVE:
			// Coordinates are relative to the handle, and the handle moves with the edge it is
			// pinned to. Once an applied shift has been laid out, the next position already
			// includes it, so dx and dy are the offset still to apply rather than a running total.
			float dx = x - initialTouchX;
			float dy = y - initialTouchY;

			moveHandle(handle.location, dx, dy);

			break;
		case MotionEvent.ACTION_UP:
		// The flag must be cleared first, because updateHandleVisibility does nothing while a
		// transform is in progress.
		case MotionEvent.ACTION_CANCEL:
			isTransforming = false;
			updateHandleVisibility();
			break;
		}

		return true;
	}

	private void moveHandle(CanvasItem.Location location, float dx, float dy) {
		// The cast requires the parent to give this view RelativeLayout params, and
		// setLayoutParams requests a new layout.
		LayoutParams layoutParams = (LayoutParams)getLayoutParams();
		layoutParams = updateLayoutParams(layoutParams, location, dx, dy);
		setLayoutParams(layoutParams);
	}

	public LayoutParams updateLayoutParams(LayoutParams layoutParams, CanvasItem.Location location, float dx, float dy) {
		updateXAxisLayoutParams(layoutParams, location, dx);
		updateYAxisLayoutParams(layoutParams, location, dy);
		return layoutParams;
	}

	private void updateYAxisLayoutParams(LayoutParams layoutParams, CanvasItem.Location location, float dy) {
		float snappedDy = snapToPixel(dy, bitmapPixelSize);
		if (location == CanvasItem.Location.TOP_LEFT || location == CanvasItem.Location.TOP ||
				location == CanvasItem.Location.TOP_RIGHT) {

			// getHeight is the size from the last layout. With height 200, minimum 120 and a drag
			// of 100 down, snappedDy becomes 80, so the height cannot drop below the minimum.
			if (getHeight() - snappedDy < minimumHeight) {
				snappedDy = getHeight() - minimumHeight;
			}

			// Allow margins of 0 and above
			layoutParams.topMargin = Math.max((int) (layoutParams.topMargin + snappedDy), 0);

		} else if (location == CanvasItem.Location.BOTTOM_LEFT || location == CanvasItem.Location.BOTTOM ||
				location == CanvasItem.Location.BOTTOM_RIGHT) {

			// Dragging the bottom edge up shrinks the view. With height 200, minimum 120 and a
			// drag of 100 up, snappedDy becomes -80, so the bottom margin grows by 80.
			if ((getHeight() + snappedDy < minimumHeight)) {
				snappedDy = minimumHeight - getHeight();
			}
			layoutParams.bottomMargin = Math.max((int) (layoutParams.bottomMargin - snappedDy), 0);
		}
	}

	private void updateXAxisLayoutParams(LayoutParams layoutParams, CanvasItem.Location location, float dx) {
		float snappedDx = snapToPixel(dx, bitmapPixelSize);
		if (location == CanvasItem.Location.BOTTOM_LEFT || location == CanvasItem.Location.LEFT ||
				location == CanvasItem.Location.TOP_LEFT) {

			// This is the same clamp as for the top edge, applied to the width for the left-side
			// handles.
			if (getWidth() - snappedDx < minimumWidth) {
				snappedDx = getWidth() - minimumWidth;
			}

			// Allow margins of 0 and above
			layoutParams.leftMargin = Math.max((int) (layoutParams.leftMargin + snappedDx), 0);

		} else if (location == CanvasItem.Location.BOTTOM_RIGHT || location == CanvasItem.Location.RIGHT ||
				location == CanvasItem.Location.TOP_RIGHT) {
			if (getWidth() + snappedDx < minimumWidth) {
				snappedDx = minimumWidth - getWidth();
			}

			layoutParams.rightMargin = Math.max((int) (layoutParams.rightMargin - snappedDx), 0);
		}
	}

	/**
	 * Adds half a step, truncates, then drops the remainder to land on a multiple of the step.
	 * With a step of 3, a delta of 7 becomes 8 and then 6. A step of zero or less returns the
	 * truncated value.
	 */
	private float snapToPixel(float delta, float pixelSizeForConversion) {
		int newDelta = (int)(delta + (0.5 * pixelSizeForConversion));
		if (pixelSizeForConversion <= 0d) {
			return newDelta;
		}
		return newDelta - (newDelta % pixelSizeForConversion);
	}

	/**
	 * Only the four edge locations set a margin. A corner location reapplies the params unchanged.
	 */
	public void setHandle(CanvasItem.Location location, float marginValue) {
		LayoutParams layoutParams = (LayoutParams) getLayoutParams();

		switch (location) {
		case BOTTOM:
			layoutParams.bottomMargin = Math.round(marginValue);
			break;
		case LEFT:
			layoutParams.leftMargin = Math.round(marginValue);
			break;
		case RIGHT:
			layoutParams.rightMargin = Math.round(marginValue);
			break;
		case TOP:
			layoutParams.topMargin = Math.round(marginValue);
			break;
		}

		setLayoutParams(layoutParams);
	}

	public MarginSpec getBounds() {
		LayoutParams layoutParams = (LayoutParams) getLayoutParams();
		return new MarginSpec(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin,
				layoutParams.bottomMargin);
	}
}
