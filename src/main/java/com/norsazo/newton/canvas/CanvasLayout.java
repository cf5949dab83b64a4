/*
 * Keeps a RelativeLayout in step with a Canvas model by giving each CanvasItem a wrapper
 * CanvasItemView, stored in viewMap. addItem builds the wrapper and a content view suited to the
 * item's type, then updateItem fills that content and moveItem places the wrapper using margins
 * converted from canvas units to pixels. Text editing swaps the content for an EditText and back
 * again. Photo editing hides the photo and lays an EditPhotoView over it. initialize and
 * setUnitConverter must run before any item is added, because the add, update and move paths use
 * the converter and the repositories.
 */
package com.norsazo.newton.canvas;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.R;
import com.norsazo.newton.base.Analytics;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.base.MarginSpec;
import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.CanvasImageRepository;
import com.norsazo.newton.canvas.model.CanvasItem;
import com.norsazo.newton.canvas.model.CanvasItemVisitor;
import com.norsazo.newton.canvas.model.CanvasRect;
import com.norsazo.newton.canvas.model.ColourItem;
import com.norsazo.newton.canvas.model.FontRepository;
import com.norsazo.newton.canvas.model.PhotoItem;
import com.norsazo.newton.canvas.model.TextItem;
import com.norsazo.newton.canvas.model.TransformationHelper;
import com.norsazo.newton.canvas.views.CanvasItemView;
import com.norsazo.newton.canvas.views.EditPhotoView;
import com.norsazo.newton.canvas.views.PaintColourView;
import com.norsazo.newton.canvas.views.TextItemView;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.squareup.otto.Bus;

import java.util.Map;

/**
 * This class controls the layout of a canvas and provides support for adding,
 * updating and removing items and for showing and hiding edit views.
 */
public class CanvasLayout extends RelativeLayout {

	private static final String TAG = CanvasLayout.class.getSimpleName();
	private Canvas canvasModel;
	private DataLocalization dataLocalization;
	/**
	 * Keyed by model item. Most lookups dereference the result of get directly, so passing an item
	 * that was never added, or was already removed, ends in a NullPointerException.
	 */
	private Map<CanvasItem, CanvasItemView> viewMap = Maps.newHashMap();
	/**
	 * Converts canvas units to pixels and back. It is null until setUnitConverter is called.
	 */
	private UnitConverter converter;
	private ColourDataRepository colourDataRepository;
	private CanvasImageRepository photoRepository;
	private FontRepository fontRepository;
	/**
	 * Holds the overlay built by showEditPhoto. getUpdatedCropBoundsForSelectedPhotoItem reads its
	 * crop bounds.
	 */
	private EditPhotoView editingView;
	private com.norsazo.newton.base.Analytics analytics;

	public CanvasLayout(Context context) {
		super(context);
	}

	/**
	 * Only stores the collaborators. The visitors in addItem and updateItem later dereference the
	 * repositories and analytics, so this must be called first.
	 */
	public void initialize(Canvas canvasModel,
			DataLocalization dataLocalization,
			ColourDataRepository colourDataRepository,
			CanvasImageRepository photoRepository,
			FontRepository fontRepository,
			Analytics analytics) {
		this.canvasModel = canvasModel;
		this.dataLocalization = dataLocalization;
		this.colourDataRepository = colourDataRepository;
		this.photoRepository = photoRepository;
		this.fontRepository = fontRepository;
		this.analytics = analytics;
	}

	@Override
	public void setBackground(Drawable d) {
		setBackgroundDrawable(d);
	}

	public void setUnitConverter(UnitConverter converter) {
		this.converter = converter;
	}

	/**
	 * The cast holds because views added through addItem get RelativeLayout params from this
	 * layout.
	 */
	public LayoutParams getItemLayoutParams(CanvasItem item) {
		return (LayoutParams) viewMap.get(item).getLayoutParams();
	}

	/**
	 * The item's content must still be an ImageView, so this cannot run while the content is
	 * something else.
	 */
	public void showEditPhoto(PhotoItem photoItem, Bus bus) {

		CanvasItemView view = viewMap.get(photoItem);

		// Add a bigger view for the editing
		Preconditions
				.checkState(
						view.getContentView() instanceof ImageView,
						"ContentView must be an ImageView in order to be hidden");
		editingView = new EditPhotoView(getContext(), photoRepository.getPhoto(
				canvasModel.id, photoItem.getPhotoId()),
				converter.toPixels(CanvasItem.MINIMUM_WIDTH),
				converter.toPixels(CanvasItem.MINIMUM_HEIGHT), bus);
		CanvasRect uncroppedRect = photoItem.getUncroppedRect();
		CanvasRect croppedRect = photoItem.getCroppedRect();

		// Recenter the uncropped and cropped rectangles.
		TransformationHelper.recenterRotatedObject(croppedRect, uncroppedRect,
				photoItem.getRotationAngle());

		// Subtracting this from every margin grows the overlay by that amount on each side beyond
		// the uncropped rect.
		int overlayPadding = getResources().getDimensionPixelOffset(
				R.dimen.overlay_offset);

		// Size the overlay to fit the uncropped rect
		int left = Math.round(converter.toPixels(uncroppedRect.left))
				- overlayPadding;
		int top = Math.round(converter.toPixels(uncroppedRect.top))
				- overlayPadding;
		int right = getWidth()
				- Math.round(converter.toPixels(uncroppedRect.right))
				- overlayPadding;
		int bottom = getHeight()
				- Math.round(converter.toPixels(uncroppedRect.bottom))
				- overlayPadding;

		// Example: on a 400x400 layout with padding 8 and an uncropped rect of 100,50 to 300,250
		// px, the margins are 92,42,92,142. That gives 216x216, the rect plus the padding twice.
		LayoutParams params = new LayoutParams(getWidth() - right - left,
				getHeight() - top - bottom);
		params.setMargins(left, top, right, bottom);

		// The overlay takes the photo's rotation, and its handles start at the crop offset
		// converted to pixels.
		editingView.setRotation(photoItem.getRotationAngle());
		MarginSpec pixelOffset = converter.toPixels(photoItem
				.getCropOffset());
		editingView.moveHandles(pixelOffset);

		// Hide the original photo while it's being edited.

		view.setVisibility(View.INVISIBLE);
		// The original stays in place and is only made invisible, so hideEditPhoto just has to
		// make it visible again.
		addView(editingView, params);
	}

	public void hideEditPhoto(PhotoItem photoItem) {

		// If showEditPhoto never ran, editingView is null, instanceof fails and this throws
		// IllegalStateException.
		Preconditions.checkState(editingView instanceof EditPhotoView,
				"editingView must be an EditPhotoView in order to be hidden");
		removeView(editingView);
		viewMap.get(photoItem).setVisibility(View.VISIBLE);
	}

	public MarginSpec getUpdatedCropBoundsForSelectedPhotoItem() {
		// Converts the overlay's current crop bounds from pixels back to canvas units. It is only
		// meaningful after showEditPhoto.
		return converter.toPoints(editingView
				.getCropBounds());
	}

	/**
	 * Shows the content view for editing as an EditText
	 */
	public void showEditText(TextItem textItem, final Bus bus) {
		CanvasItemView canvasView = viewMap.get(textItem);
		View content = canvasView.getContentView();
		Preconditions
				.checkState(content instanceof TextItemView,
						"Content view must be a TextItemView in order to edit");
		// The EditText copies the item's size, alignment, colour and font so that editing looks
		// close to the displayed text. Its padding of 10, 6, 10, 10 canvas units is converted to
		// pixels and truncated to int.
		EditText editText = new EditText(getContext());

		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				converter.toPixels(textItem.getTextSize()));
		editText.setPadding((int) converter.toPixels(10f),
				(int) converter.toPixels(6f),
				(int) converter.toPixels(10f),
				(int) converter.toPixels(10f));
		// START is the fallback for any alignment the switch does not list.
		int gravity = Gravity.START;
		switch (textItem.getAlignment()) {
		case CENTER:
			gravity = Gravity.CENTER_HORIZONTAL;
			break;
		case LEFT:
			gravity = Gravity.START;
			break;
		case RIGHT:
			gravity = Gravity.END;
			break;
		}
		editText.setGravity(gravity);
		// A null background drops the EditText's default background drawable.
		editText.setBackgroundDrawable(null);
		editText.setText(textItem.getText());
		editText.setTextColor(textItem.getColour());
		editText.setTypeface(fontRepository.getFonts().get(
				textItem.getFontName()));
		// requestFocus is called here and its result is logged. toggleSoftInput then toggles the
		// keyboard, which shows it when it is hidden.
		Log.d(TAG, "Edit text focus = " + editText.requestFocus());
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0,
				InputMethodManager.HIDE_IMPLICIT_ONLY);

		// Only the content inside the same wrapper changes, so position, rotation and the
		// wrapper's shadow settings stay as they were.
		canvasView.setContentView(editText);
	}

	/**
	 * Hides the edit view and replaces it with a TextView that displays the
	 * content at the correct size.
	 */
	public void hideEditText(TextItem textItem) {
		CanvasItemView canvasView = viewMap.get(textItem);
		View content = canvasView.getContentView();
		Preconditions
				.checkState(content instanceof EditText,
						"Content view must be an EditText in order to be hidden");
		// Built the same way as in addItem, then filled from the model by
		// setTextItemViewProperties.
		TextItemView textView = new TextItemView(getContext(), textItem,
				converter.toPixels(TextItem.LEFT_PADDING),
				converter.toPixels(TextItem.TOP_PADDING),
				converter.toPixels(TextItem.RIGHT_PADDING),
				converter.toPixels(TextItem.BOTTOM_PADDING));
		setTextItemViewProperties(textItem, textView);

		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token is taken from the EditText while it is still attached, before
		// setContentView replaces it.
		imm.hideSoftInputFromWindow(content.getWindowToken(), 0);
		canvasView.setContentView(textView);
	}

	/**
	 * Reads the live EditText, so it must be called before hideEditText replaces it.
	 */
	public String getUpdatedTextForItem(TextItem textItem) {
		CanvasItemView canvasView = viewMap.get(textItem);
		View content = canvasView.getContentView();
		Preconditions
				.checkState(content instanceof EditText,
						"Can only get updated text for text item if content view is an EditText");
		return ((EditText) content).getText().toString();
	}

	public void addItem(CanvasItem item) {
		// The wrapper is created first with the shadow offset and blur in pixels. Each visitor
		// branch then installs a type-specific content view and returns this same wrapper.
		CanvasItemView view = new CanvasItemView(getContext(),
				converter.toPixels(item.getDropShadowOffset()),
				converter.toPixels(item.getDropShadowBlur()),
				item.getDropShadowOpacity());

		final CanvasItemView canvasItemView = view;
		view = item.acceptVisitor(new CanvasItemVisitor<CanvasItemView>() {

			@Override
			public CanvasItemView visitColourItem(ColourItem item) {
				analytics.trackEvent(Analytics.EventCategory.EDIT_ITEM, "AddColourItem", analytics.getLabelForCanvasItem(item));
				PaintColourView content = new PaintColourView(getContext(),
						null);
				// The chip's colour and label are set afterwards by updateItem.
				content.setSize(PaintColourView.ChipSize.SMALL);
				canvasItemView.setContentView(content);
				return canvasItemView;
			}

			@Override
			public CanvasItemView visitPhotoItem(PhotoItem item) {
				analytics.trackEvent(Analytics.EventCategory.EDIT_ITEM, "AddPhotoItem", analytics.getLabelForCanvasItem(item));
				ImageView content = new ImageView(getContext());
				content.setScaleType(ImageView.ScaleType.FIT_XY);
				canvasItemView.setContentView(content);
				return canvasItemView;
			}

			@Override
			public CanvasItemView visitTextItem(TextItem item) {
				analytics.trackEvent(Analytics.EventCategory.EDIT_ITEM, "AddTextItem", analytics.getLabelForCanvasItem(item));
				TextItemView content = new TextItemView(getContext(), item,
						converter.toPixels(TextItem.LEFT_PADDING),
						converter.toPixels(TextItem.TOP_PADDING),
						converter.toPixels(TextItem.RIGHT_PADDING),
						converter.toPixels(TextItem.BOTTOM_PADDING));
				canvasItemView.setContentView(content);
				return canvasItemView;
			}
		});

		// The map entry must exist before updateItem runs, because updateItem and moveItem find
		// the view through viewMap.
		viewMap.put(item, view);

		// Add the view in the correct z-order in the viewGroup.
		int zIndex = Math.min(item.getZIndex(), getChildCount());
		addView(view, zIndex);
		// addView has already given the wrapper default layout params, which moveItem casts and
		// fills with margins.
		updateItem(item);
	}

	public void updateItem(final CanvasItem item) {
		Preconditions.checkState(converter != null);
		Log.d(TAG, "Updating view for item: " + item.getClass().getSimpleName());

		// Each visitor branch casts the content view according to the item's type. A type mismatch
		// throws ClassCastException.
		final CanvasItemView canvasItemView = viewMap.get(item);
		final View contentView = canvasItemView.getContentView();

		item.acceptVisitor(new CanvasItemVisitor<Void>() {

			@Override
			public Void visitColourItem(ColourItem item) {
				PaintColourView paintColourView = (PaintColourView) contentView;
				// Example: if the palette id is one of the main palette keys, the chip uses
				// chipLabelSingle; otherwise it uses chipLabelCollection.
				String labelFormat = colourDataRepository
						.getMainPaletteKeys()
						.contains(item.getPaletteId()) ? getResources()
						.getString(R.string.chipLabelSingle) : getResources()
						.getString(R.string.chipLabelCollection);
				paintColourView
						.setLabelFormat(labelFormat);
				paintColourView.setColour(
						dataLocalization,
						colourDataRepository.getColourWithId(item
								.getPaintColourId()));
				PointF labelPadding = converter.toPixels(item.getLabelPadding());
				// The int casts truncate, so 7.8 px of padding becomes 7.
				int hPadding = (int) labelPadding.x;
				int vPadding = (int) labelPadding.y;
				paintColourView.setLabelProperties(
						converter.toPixels(item.getLabelFontSize()),
						hPadding, vPadding);
				return null;
			}

			@Override
			public Void visitPhotoItem(PhotoItem item) {
				ImageView contentImageView = (ImageView) contentView;
				// The bitmap shown is the cropped photo for this canvas id, photo id and relative
				// crop offset.
				contentImageView.setImageBitmap(photoRepository
						.getCroppedPhoto(canvasModel.id,
								item.getPhotoId(), item.getRelativeCropOffset()));
				return null;
			}

			@Override
			public Void visitTextItem(TextItem item) {
				// While editing, the content is an EditText, so this skips the refresh and leaves
				// the user's typing in place.
				if (contentView instanceof TextItemView) {
					TextItemView textItemView = (TextItemView) contentView;
					setTextItemViewProperties(item, textItemView);
				}
				return null;
			}
		});
		// Every update ends with repositioning, so a size or rotation change in the model is
		// applied as well.
		moveItem(item);
	}

	public void moveItem(CanvasItem item) {
		final CanvasItemView canvasItemView = viewMap.get(item);
		// Example: a blur of 4 and a shadow offset of (2,3) give 4+3=7 units. This padding grows
		// the wrapper by that amount on every side around the item's rect.
		int dropShadowPadding = Math.round(converter.toPixels(item
				.getDropShadowBlur()
				+ Math.max(item.getDropShadowOffset().x, item
						.getDropShadowOffset().y)));
		int left = Math.round(converter.toPixels(item.getLeft())
				- dropShadowPadding);
		int top = Math.round(converter.toPixels(item.getTop())
				- dropShadowPadding);
		// The right and bottom margins are measured from this layout's width and height, so before
		// layout both are 0 and the margins come out negative.
		int right = Math.round(getWidth()
				- converter.toPixels(item.getRight())
				- dropShadowPadding);
		int bottom = Math.round(getHeight()
				- converter.toPixels(item.getBottom())
				- dropShadowPadding);
		LayoutParams params = (LayoutParams) canvasItemView.getLayoutParams();
		params.setMargins(left, top, right, bottom);
		canvasItemView.setLayoutParams(params);
		// The rotation is applied to the whole wrapper, content and padding included.
		canvasItemView.setRotation(item.getRotationAngle());
	}

	public void removeItem(CanvasItem item) {
		Log.d(TAG, "Removing item");
		// Removes the view first, then the map entry. Any later lookup for this item returns null.
		removeView(viewMap.get(item));
		viewMap.remove(item);
	}

	public Rect getViewPositionForCanvasItem(CanvasItem canvasItem) {
		Preconditions.checkState(viewMap.containsKey(canvasItem),
				"Canvas item but be in map in order to get its view");
		View view = viewMap.get(canvasItem);
		// These are the wrapper's unrotated layout bounds in this layout's coordinates, including
		// the drop-shadow padding.
		return new Rect(view.getLeft(), view.getTop(), view.getRight(),
				view.getBottom());
	}

	public void setTextItemViewProperties(TextItem item,
			TextItemView textItemView) {
		// Text view is responsible for text, font properties.
		String text = item.getText().isEmpty() ? getResources().getString(
				R.string.new_text_box_text) : item.getText();
		textItemView.setText(text);
		textItemView.setTextSize(converter.toPixels(item.getTextSize()));
		// NORMAL and OPPOSITE follow the text direction, which matches the START and END gravities
		// used while editing.
		Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
		switch (item.getAlignment()) {
		case CENTER:
			alignment = Layout.Alignment.ALIGN_CENTER;
			break;
		case LEFT:
			alignment = Layout.Alignment.ALIGN_NORMAL;
			break;
		case RIGHT:
			alignment = Layout.Alignment.ALIGN_OPPOSITE;
			break;
		}
		textItemView.setAlignment(alignment);
		textItemView.setColour(item.getColour());
		textItemView.setTypeface(fontRepository.getFonts().get(
				item.getFontName()));
	}

	public void setCanvasBackground(int paletteColour) {
		// The texture is decoded again on every call, tinted by multiplying it with the palette
		// colour, and tiled on both axes.
		BitmapDrawable texture = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.canvas_bg_texture_1));
		texture.setColorFilter(new PorterDuffColorFilter(paletteColour, PorterDuff.Mode.MULTIPLY));
		texture.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		setBackgroundDrawable(texture);
	}
}
