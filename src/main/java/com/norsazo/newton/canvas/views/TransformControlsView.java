/*
 * Overlay for a selected canvas item that has one resize handle per CanvasItem.Location and shows
 * a centred rotation marker while rotating. Touches on a handle become listener calls:
 * onStartResize on down, and onResize with the offset from the down point on each move. On up or
 * cancel it calls onFinishResize, or onCancelResize if the finger never moved. A callback listener
 * must be set before any handle is touched. The inherited isTransforming flag marks an ongoing
 * transform and goes with hiding or restoring the handles.
 */
package com.norsazo.newton.canvas.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norsazo.newton.R;
import com.norsazo.newton.canvas.model.CanvasItem;
import com.google.common.base.Preconditions;

public class TransformControlsView extends OverlayView
{
    private CallbackListener listener;
    private ImageView rotationMarker;
    /**
     * Set on each move and cleared on down; decides between finish and cancel.
     */
    private boolean hasMoved;

    public static class ResizeHandle extends OverlayView.Handle
    {
        public ResizeHandle(Context context, CanvasItem.Location location)
        {
            super(context, location);

            setImageDrawable(getResources().getDrawable(R.drawable.selection_handle));
            setLayoutParams(createLayoutParams());
        }
    }

    public interface CallbackListener
    {
        void onStartResize();

        void onResize(CanvasItem.Location location, float dx, float dy);

        void onFinishResize();

        void onCancelResize();
    }

    public void setCallbackListener(CallbackListener callbackListener)
    {
        this.listener = callbackListener;
    }

    public TransformControlsView(Context context)
    {
        super(context);

        // Created once; setRotating adds it to the view and removes it again.
        rotationMarker = new ImageView(context);
        rotationMarker.setImageDrawable(getResources().getDrawable(R.drawable.rotation_indicator));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        rotationMarker.setLayoutParams(lp);
    }

    @Override
    public void addHandles()
    {
        // This view is each handle's touch listener, so onTouch receives the touched handle as v.
        for (CanvasItem.Location location : CanvasItem.Location.values())
        {
            ResizeHandle resizeHandle = new ResizeHandle(getContext(), location);
            resizeHandle.setOnTouchListener(this);
            handles.put(location, resizeHandle);
            addView(resizeHandle);
        }
    }

    public void setRotating(boolean isRotating)
    {
        // Only a change of state does anything, so repeated calls have no effect.
        if (isTransforming != isRotating)
        {
            isTransforming = isRotating;
            if (isRotating)
            {
                hideOtherHandles(null);
                setBackgroundDrawable(null);
                addView(rotationMarker);
            }
            else
            {
                updateHandleVisibility();
                setBackgroundDrawable(getResources().getDrawable(SELECTED_ITEM_OVERLAY));
                removeView(rotationMarker);
            }
        }
    }

    public void hideAllHandles()
    {
        // Sets the flag without touching the background or the marker, unlike setRotating.
        isTransforming = true;
        hideOtherHandles(null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Listener must be set.
        Preconditions.checkNotNull(listener);

        // addHandles registers this listener only on ResizeHandle views.
        return handleResize((ResizeHandle) v, event);
    }

    private boolean handleResize(ResizeHandle handle, MotionEvent event)
    {
        float x = event.getX();
        float y = event.getY();

        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:

                hideOtherHandles(handle);

                initialTouchX = x;
                initialTouchY = y;
                isTransforming = true;

                listener.onStartResize();

                hasMoved = false;
                break;

            case MotionEvent.ACTION_MOVE:

                // Offsets are measured from the down point, not from the last move, so each
                // onResize gets the whole drag so far. For example a down at x 10 followed by
                // moves to 15 and 22 reports dx 5, then 12.
                float dx = x - initialTouchX;
                float dy = y - initialTouchY;

                listener.onResize(handle.location, dx, dy);

                hasMoved = true;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // A tap with no move event counts as a cancel, not a finished resize. A cancelled
                // drag ends like a lifted finger, keeping the size reached so far.
                if (hasMoved)
                    listener.onFinishResize();
                else
                    listener.onCancelResize();

                // Clearing the flag before updateHandleVisibility brings the handles back after
                // the gesture.
                isTransforming = false;
                updateHandleVisibility();
                break;

            default:
                break;
        }

        // Returning true for every event keeps the rest of the gesture coming to this handle.
        return true;
    }
}
