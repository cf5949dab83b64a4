/*
 * Shows a Canvas model as views inside a CanvasLayout and turns touch gestures, which arrive in
 * pixels, into model operations in points through a UnitConverter. It keeps one selected item,
 * marked by a TransformControlsView overlay laid over that item's view. Double taps or crop
 * requests put text and photo items into an edit mode that finishEditing() later commits back to
 * the model. Model changes come in as Otto bus events, and selection and editing changes go out on
 * the same bus. A converter and a model must both be set before the view is created, because
 * onCreateView() reads both; Builder sets only the converter.
 */
package com.norsazo.newton.canvas;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.R;
import com.norsazo.newton.base.Analytics;
import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.base.BaseFragment;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.base.MarginSpec;
import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.CanvasImageRepository;
import com.norsazo.newton.canvas.model.CanvasItem;
import com.norsazo.newton.canvas.model.CanvasItemVisitor;
import com.norsazo.newton.canvas.model.ColourItem;
import com.norsazo.newton.canvas.model.FontRepository;
import com.norsazo.newton.canvas.model.PhotoItem;
import com.norsazo.newton.canvas.model.TextItem;
import com.norsazo.newton.canvas.toolbars.PhotoPropertiesToolbar;
import com.norsazo.newton.canvas.toolbars.ToolbarManager;
import com.norsazo.newton.canvas.views.FinishEditingItem;
import com.norsazo.newton.canvas.views.TransformControlsView;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

public class CanvasFragment extends BaseFragment
        implements CanvasGesture.Listener, ToolbarManager.ViewPositionListener {

    private static final String TAG = CanvasFragment.class.getSimpleName();

    @Inject
    Bus bus;
    @Inject
    DataLocalization dataLocalization;
    @Inject
    ColourDataRepository colourDataRepository;
    @Inject
    CanvasImageRepository photoRepository;
    @Inject
    FontRepository fontRepository;
    /**
     * The fragment builds this view in onCreateView() and holds it from then on; every item view
     * and the overlay live inside it.
     */
    private CanvasLayout canvasLayout;
    private UnitConverter converter;
    private Canvas model;
    /**
     * This is true while a text or photo item is open in its editor. It blocks dragging and makes
     * finishEditing() commit the edit.
     */
    private boolean editing;
    /**
     * Holds a text item's angle while it is edited unrotated, so the angle can be put back when
     * editing ends.
     */
    private float textItemRotation;
    private TransformControlsView transformControlsView;
    /**
     * The item the overlay marks, or null when nothing is selected. It is compared by reference
     * throughout.
     */
    private CanvasItem selectedItem;

    @Override
    protected String getAnalyticsName() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        checkNotNull(converter, "Unit converter must be set before onCreateView() or onCreate() " +
                "are called.");
        this.transformControlsView = new TransformControlsView(getActivity());
        // The host activity must implement TransformControlsView.CallbackListener, or this cast
        // throws ClassCastException.
        this.transformControlsView.setCallbackListener((TransformControlsView.CallbackListener)
                getActivity());
        this.canvasLayout = new CanvasLayout(getActivity());
        this.canvasLayout.initialize(model, dataLocalization,
                colourDataRepository, photoRepository,
                fontRepository, getAnalytics());
        this.canvasLayout.setOnTouchListener(new CanvasGesture(getActivity(), bus, this));
        // model is dereferenced here, so setCanvasModel() must already have been called.
        this.canvasLayout.setCanvasBackground(model.getBackgroundColour());
        this.canvasLayout.setUnitConverter(converter);

        // Item views are added only after the layout finishes its first pass. The listener then
        // removes itself so later layouts do not rebuild the canvas again.
        this.canvasLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        CanvasFragment.this.refreshCanvas();
                        CanvasFragment.this.canvasLayout.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });
        return this.canvasLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.bus.register(this);
    }

    public void setUnitConverter(UnitConverter converter) {
        this.converter = converter;
    }

    /**
     * Rebuilds every item view from the model in list order.
     */
    public void refreshCanvas() {
        checkNotNull(this.canvasLayout, "canvasLayout cannot be null");
        checkNotNull(this.model, "model cannot be null");
        checkNotNull(this.converter, "converter cannot be null");
        this.canvasLayout.setCanvasBackground(this.model.getBackgroundColour());
        // removeAllViews() also drops the overlay, so any existing selection is applied again
        // below, which puts the overlay back in place.
        this.canvasLayout.removeAllViews();
        for (CanvasItem item : this.model.getCanvasItems()) {
            this.canvasLayout.addItem(item);
        }
        if (selectedItem != null) {
            selectItem(selectedItem);
        }
    }

    public void setCanvasModel(Canvas canvas) {
        this.model = canvas;
    }

    @Subscribe
    public void canvasModelChanged(Canvas.CanvasModelChangedEvent event) {
        // Events are matched by reference, so changes to any other Canvas instance are ignored.
        if (event.model == this.model) {
            switch (event.type) {
                case ADD:
                    this.canvasLayout.addItem(event.item);
                    // After add, redraw or move of the selected item, the overlay is realigned so
                    // it keeps tracking the item's new bounds.
                    if (event.item == selectedItem) {
                        updateOverlayPositionToMatch(event.item);
                    }
                    break;
                case REDRAW_ITEM:
                    this.canvasLayout.updateItem(event.item);
                    if (event.item == selectedItem) {
                        updateOverlayPositionToMatch(event.item);
                    }
                    break;
                case MOVE_ITEM:
                    this.canvasLayout.moveItem(event.item);
                    if (event.item == selectedItem) {
                        updateOverlayPositionToMatch(event.item);
                    }
                    break;
                case REMOVE:
                    this.canvasLayout.removeItem(event.item);
                    break;
                case CHANGE_BACKGROUND:
                    this.canvasLayout.setCanvasBackground(this.model.getBackgroundColour());
                    break;
            }
        }
    }

    @Override
    public void selectItemAt(float x, float y) {
        // The tap position is converted from pixels to points because the model's hit test works
        // in points.
        CanvasItem item = model.getTopCanvasItemContainingPoints(converter.toPoints(x, y));
        // Any edit in progress is committed first, while selectedItem still names the edited item,
        // because finishEditing() works on that field.
        finishEditing();
        if (item == null) {
            deselectAllItems();
        } else {
            selectItem(item);
        }
    }

    @Override
    public void editItemAt(float x, float y) {
        Log.d(TAG, "Double tap");
        CanvasItem item = model.getTopCanvasItemContainingPoints(converter.toPoints(x, y));
        finishEditing();
        if (item != null) {
            // The visitor returns whether the item type has an editor. Colour items return false,
            // so editing stays false and no start event or analytics is sent.
            editing = item.acceptVisitor(new CanvasItemVisitor<Boolean>() {
                @Override
                public Boolean visitColourItem(ColourItem item) {
                    return false;
                }

                @Override
                public Boolean visitPhotoItem(PhotoItem item) {
                    editPhotoItem(item);
                    return true;
                }

                @Override
                public Boolean visitTextItem(TextItem item) {
                    editTextItem(item);
                    return true;
                }
            });
            if (editing) {
                getAnalytics().trackEvent(Analytics.EventCategory.EDIT_ITEM, "EditItemStarted",
                        getAnalytics().getLabelForCanvasItem(item));
                bus.post(new ItemStartedEditing());
            }
        }
    }

    @Override
    public void selectItemContainingPixels(PointF firstPixel, PointF
            secondPixel) {
        // Looks for the topmost item containing both converted points.
        CanvasItem item = model.getTopCanvasItemContainingPoints(
                converter.toPoints(firstPixel),
                converter.toPoints(secondPixel));
        if (item == null) {
            deselectAllItems();
        } else {
            // if selected item != this item
            if (item != selectedItem) {
                selectItem(item);
            }
        }

    }

    @Override
    public boolean isSelectedItemAt(float x, float y) {
        CanvasItem itemAtPointer = model.getTopCanvasItemContainingPoints(converter.toPoints(x, y));
        // This also returns true when nothing is selected and no item lies under the pointer,
        // because both sides are then null.
        return this.selectedItem == itemAtPointer;
    }

    public void deselectAllItems() {
        // Removing a view that is not a child is a no-op in ViewGroup, so this works even when no
        // overlay is showing.
        canvasLayout.removeView(transformControlsView);
        this.selectedItem = null;
        this.bus.post(new DeselectedAllItemsEvent());
    }

    public void selectItem(CanvasItem item) {
        // Without a converter the overlay cannot be sized, so only the selection and the event are
        // recorded.
        if (converter != null) {
            checkArgument(model.getCanvasItems().contains(item),
                    "Attempted to set CanvasItem that is "
                            + "not in the model");
            // The overlay is detached before it is re-added, because addView() throws if the view
            // already has a parent.
            this.canvasLayout.removeView(transformControlsView);
            this.updateOverlayPositionToMatch(item);
            this.canvasLayout.addView(transformControlsView);
        }
        this.selectedItem = item;
        this.bus.post(new SelectedItemEvent());
    }

    public void selectTopmostItem() {
        CanvasItem topmostCanvasItem = model.getTopmostItem();
        selectItem(topmostCanvasItem);
    }

    public CanvasItem getSelectedItem() {
        return this.selectedItem;
    }

    public void setTransformControlsVisible(boolean visible) {
        // INVISIBLE hides the overlay but keeps its layout, so the overlay does not need
        // repositioning when it is shown again.
        this.transformControlsView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isPixelWithinBoundsOfSelectedItem(PointF pixel) {
        if (getSelectedItem() == null) {
            return false;
        }
        return getSelectedItem().containsPointWithinBounds(converter.toPoints(pixel));
    }

    @Override
    public void moveSelectedItem(PointF toPixel) {
        // Dragging is ignored while an item is in edit mode. The pixel position is converted to
        // points before the item is translated.
        if (getSelectedItem() != null && !editing) {
            getSelectedItem().translate(converter.toPoints(toPixel));
        }
    }

    @Override
    public void rotateSelectedItem(float angle) {
        if (getSelectedItem() != null) {
            getSelectedItem().rotate(angle);
        }
    }

    @Override
    public boolean selectedItemExists() {
        return getSelectedItem() != null;
    }

    @Override
    public PointF getSelectedItemOrigin() {
        // The item's top-left corner is converted from points to pixels. The result is null when
        // nothing is selected.
        return getSelectedItem() == null
                ? null
                : converter.toPixels(getSelectedItem().getLeft(), getSelectedItem().getTop());
    }

    @Override
    public float getSelectedItemRotationAngle() {
        // Returns 0 when nothing is selected.
        return getSelectedItem() == null ? 0 : getSelectedItem().getRotationAngle();
    }

    @Override
    public void onFingerLiftedWithoutTransformation() {
        this.bus.post(new FingerLiftedFromItemEvent());
    }

    public void setTransformControlsRotating(boolean rotate) {
        transformControlsView.setRotating(rotate);
    }

    /**
     * Fits the overlay to the item's view, then widens or narrows it by the drop-shadow extent
     * less a fixed overlay offset. For example, blur 2 and shadow offset (3, 1) give 2 + 3 = 5
     * points; at 4 pixels per point that rounds to 20 pixels. With an overlay_offset of 12 pixels,
     * every margin then grows by 8.
     */
    private void updateOverlayPositionToMatch(CanvasItem item) {
        int overlayOffset = this.getResources().getDimensionPixelOffset(R.dimen.overlay_offset);
        float dropShadowOffset = item.getDropShadowBlur() + Math.max(
                item.getDropShadowOffset().x, item.getDropShadowOffset().y);
        int margin = Math.round(converter.toPixels(dropShadowOffset));
        RelativeLayout.LayoutParams layoutParams = this.copyParams(this.canvasLayout
                .getItemLayoutParams(item));
        layoutParams.leftMargin += margin - overlayOffset;
        layoutParams.topMargin += margin - overlayOffset;
        layoutParams.rightMargin += margin - overlayOffset;
        layoutParams.bottomMargin += margin - overlayOffset;
        this.transformControlsView.setLayoutParams(layoutParams);
        // The overlay takes the item's rotation so its handles line up with the rotated item.
        this.transformControlsView.setRotation(item.getRotationAngle());
    }

    private RelativeLayout.LayoutParams copyParams(RelativeLayout.LayoutParams layoutParams) {
        RelativeLayout.LayoutParams newParams = new RelativeLayout
                .LayoutParams((ViewGroup.LayoutParams) layoutParams);
        newParams.setMargins(layoutParams.leftMargin,
                layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
        return newParams;
    }

    @Override
    public Rect getItemViewPosition(CanvasItem canvasItem) {
        checkNotNull(canvasItem, "Canvas item must not be null in order to get its view position");
        return canvasLayout.getViewPositionForCanvasItem(canvasItem);
    }

    private void editTextItem(TextItem textItem) {
        // The text is edited at angle 0. The previous angle is saved here, and
        // finishEditingTextItem() restores it.
        textItemRotation = textItem.getRotationAngle();
        textItem.rotate(0);
        this.transformControlsView.hideAllHandles();
        this.canvasLayout.showEditText(textItem, bus);
    }

    @Subscribe
    public void cropPhoto(PhotoPropertiesToolbar.CropPhotoEvent event) {
        // This requires the selected item to be a PhotoItem; any other type makes the cast throw.
        // Unlike editItemAt(), this sets editing directly because no visitor decides it.
        editPhotoItem(((PhotoItem) selectedItem));
        editing = true;
        getAnalytics().trackEvent(Analytics.EventCategory.EDIT_ITEM, "EditItemStarted",
                getAnalytics().getLabelForCanvasItem(selectedItem));
        bus.post(new ItemStartedEditing());
    }

    private void editPhotoItem(PhotoItem photoItem) {
        // The overlay is detached while the crop editor is shown and is re-added in
        // finishEditingPhotoItem().
        this.canvasLayout.removeView(transformControlsView);
        this.canvasLayout.showEditPhoto(photoItem, bus);
    }

    @Subscribe
    public void onFinishingEditItem(FinishEditingItem event) {
        finishEditing();
    }

    public void finishEditing() {
        // This does nothing unless an item is selected and in edit mode, so it can be called
        // before any selection change. Colour items never enter edit mode, so only the two
        // branches below can run.
        if (selectedItem != null && editing) {
            getAnalytics().trackEvent(Analytics.EventCategory.EDIT_ITEM, "EditItemFinished",
                    getAnalytics().getLabelForCanvasItem(selectedItem));
            if (selectedItem instanceof TextItem) {
                finishEditingTextItem();
            } else if (selectedItem instanceof PhotoItem) {
                finishEditingPhotoItem();
            }
            editing = false;
            bus.post(new ItemFinishedEditing());
        }
    }

    private void finishEditingPhotoItem() {
        Log.d(TAG, "Finished editing photo");
        this.canvasLayout.addView(transformControlsView);
        PhotoItem photoItem = (PhotoItem) selectedItem;
        // Only crop if crop bounds have changed
        MarginSpec margins = this.canvasLayout.getUpdatedCropBoundsForSelectedPhotoItem();
        // The model is asked to crop only when the edited margins differ from the photo's current
        // crop offset.
        if (!margins.equals(photoItem.getCropOffset())) {
            this.model.cropPhoto(photoItem, margins);
        }
        this.canvasLayout.hideEditPhoto(photoItem);
    }

    private void finishEditingTextItem() {
        Log.d(TAG, "Finished editing text");
        this.transformControlsView.stopHidingHandles();
        // The edited text is read before the editor is hidden. The saved rotation is restored
        // before the new text is written through the model.
        TextItem textItem = (TextItem) selectedItem;
        String updatedText = this.canvasLayout.getUpdatedTextForItem(textItem);
        this.canvasLayout.hideEditText(textItem);
        textItem.rotate(textItemRotation);
        this.model.setTextItemText(textItem, updatedText);
    }

    public UnitConverter getUnitConverter() {
        return this.converter;
    }

    public static class Builder {

        /**
         * This reuses a fragment already attached to canvas_frame, or adds a new one under its
         * class-name tag. Either way it sets a converter sized from the display width; the caller
         * still has to set the model.
         */
        public static CanvasFragment build(BaseActivity baseActivity, float widthInPoints) {
            CanvasFragment canvasFragment
                    = (CanvasFragment) baseActivity.getFragmentManager()
                    .findFragmentById(R.id.canvas_frame);
            if (canvasFragment == null) {
                canvasFragment = new CanvasFragment();
                baseActivity.getFragmentManager().beginTransaction()
                        .add(baseActivity.findViewById(R.id.canvas_frame).getId(), canvasFragment,
                                CanvasFragment.class.getSimpleName()
                        ).commit();
            }
            Point displaySize = new Point();
            baseActivity.getWindowManager().getDefaultDisplay().getSize(displaySize);
            // Pixels per point, using the display width: a 1080-pixel-wide screen with
            // widthInPoints 270 gives 4.
            UnitConverter converter = new UnitConverter(displaySize.x / widthInPoints);
            canvasFragment.setUnitConverter(converter);
            return canvasFragment;
        }
    }

    /**
     * Posted when an item enters edit mode, from either a double tap or a crop request.
     */
    public static class ItemStartedEditing {}

    public static class ItemFinishedEditing {}

    /**
     * Wraps a raw MotionEvent. As an inner class, each instance also references the fragment that
     * created it.
     */
    public class CanvasTouchEvent {

        public final MotionEvent motionEvent;

        public CanvasTouchEvent(MotionEvent motionEvent) {
            this.motionEvent = motionEvent;
        }
    }

    /**
     * Carries no payload; the selection itself is available from getSelectedItem().
     */
    public class SelectedItemEvent {
    }

    public class DeselectedAllItemsEvent {
    }

    public class FingerLiftedFromItemEvent {
    }
}
