/*
 * Shows a bitmap in an image view inset by the overlay offset, with a CropControlsView stacked
 * over it. On each layout it repaints a masked copy: the whole bitmap drawn faintly, then the area
 * inside the crop margins at full opacity. Crop margins are read in view pixels, divided by the
 * image view size and mapped onto bitmap pixels. A touch released on the image posts
 * FinishEditingItem on the bus.
 */
package com.norsazo.newton.canvas.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norsazo.newton.R;
import com.norsazo.newton.base.MarginSpec;
import com.norsazo.newton.canvas.model.CanvasItem;
import com.squareup.otto.Bus;

/**
 * View to display an image to be masked, allowing manipulation of the masked bounds.
 */
public class EditPhotoView extends RelativeLayout {

	private final ImageView imageView;
	private final Bitmap originalBitmap;
	private Bitmap maskedBitmap;
	private Canvas canvas;
	private final CropControlsView cropControlsView;

	public EditPhotoView(Context context) {
		super(context);
		cropControlsView = null;
		imageView = null;
		originalBitmap = null;
	}

	public EditPhotoView(Context context, Bitmap bitmap, float minimumWidth, float minimumHeight, final Bus bus) {
		super(context);
		originalBitmap = bitmap;

		cropControlsView = new CropControlsView(context, minimumWidth, minimumHeight);
		LayoutParams cropLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every event is consumed, but only the release posts, so lifting a finger from
				// the image ends editing.
				if (event.getActionMasked() == MotionEvent.ACTION_UP) {
					bus.post(new FinishEditingItem());
				}
				return true;
			}
		});

		LayoutParams imageLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		int offset = getResources().getDimensionPixelOffset(R.dimen.overlay_offset);
		// Because relative bounds divide by the image view size, a crop margin of zero maps to the
		// image edge.
		imageLayoutParams.setMargins(offset, offset, offset, offset);

		this.addView(imageView, imageLayoutParams);
		// The crop controls are added last, so they draw above the image and get touches first.
		this.addView(cropControlsView, cropLayoutParams);
	}

	private Canvas getMaskedBitmapCanvas() {
		// The canvas is created once, on first use, so the snap step is taken from the image view
		// width at that moment and not updated later. An image view 600 wide over a 300-pixel
		// bitmap gives a step of 2.
		if (canvas == null) {
			maskedBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(maskedBitmap);
			imageView.setImageBitmap(maskedBitmap);
			cropControlsView.setBitmapPixelSize((float) imageView.getWidth() / maskedBitmap.getWidth());
		}

		return canvas;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateMaskedBitmap();
	}

	void updateMaskedBitmap() {
		MarginSpec cropControlsViewMargins = getRelativeCropBounds();

		Paint translucency = new Paint();
		translucency.setAlpha(32);

		Canvas canvas = getMaskedBitmapCanvas();
		// The canvas is reused, so the previous frame must be cleared before redrawing.
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);

		Rect src = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
		Rect dest = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
		// Alpha 32 draws the full bitmap faintly to show what lies outside the crop.
		canvas.drawBitmap(originalBitmap, src, dest, translucency);

		// For example, left and right margins of 0.1 on a 300-pixel-wide bitmap give a source from
		// 30 to 270. The canvas matches the bitmap size, so the destination uses the same pixels.
		src = new Rect(Math.round(cropControlsViewMargins.left * originalBitmap.getWidth()),
				Math.round(cropControlsViewMargins.top * originalBitmap.getHeight()),
				Math.round(originalBitmap.getWidth() - cropControlsViewMargins.right * originalBitmap.getWidth()),
				Math.round(originalBitmap.getHeight() - cropControlsViewMargins.bottom * originalBitmap.getHeight()));
		dest = new Rect(Math.round(cropControlsViewMargins.left * canvas.getWidth()),
				Math.round(cropControlsViewMargins.top * canvas.getHeight()),
				Math.round(canvas.getWidth() - cropControlsViewMargins.right * canvas.getWidth()),
				Math.round(canvas.getHeight() - cropControlsViewMargins.bottom * canvas.getHeight()));

		canvas.drawBitmap(originalBitmap, src, dest, new Paint());
	}


	public MarginSpec getCropBounds() {
		return cropControlsView.getBounds();
	}

	public MarginSpec getRelativeCropBounds() {
		MarginSpec cropBounds = getCropBounds();
		// For example, a margin of 60 on a 600-wide image view gives 0.1.
		return new MarginSpec(cropBounds.left / imageView.getWidth(),
				cropBounds.top / imageView.getHeight(),
				cropBounds.right / imageView.getWidth(),
				cropBounds.bottom / imageView.getHeight());
	}

	/**
	 * Takes margins in view pixels, which setHandle rounds.
	 */
	public void moveHandles(MarginSpec cropOffset) {
		cropControlsView.setHandle(CanvasItem.Location.LEFT, cropOffset.left);
		cropControlsView.setHandle(CanvasItem.Location.TOP, cropOffset.top);
		cropControlsView.setHandle(CanvasItem.Location.RIGHT, cropOffset.right);
		cropControlsView.setHandle(CanvasItem.Location.BOTTOM, cropOffset.bottom);
	}
}
