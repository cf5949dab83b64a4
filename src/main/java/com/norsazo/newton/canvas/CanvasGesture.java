package com.norsazo.newton.canvas;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.norsazo.newton.R;
import com.google.common.collect.Lists;
import com.squareup.otto.Bus;

import java.util.List;

public class CanvasGesture implements View.OnTouchListener {

    private static final int INVALID_POINTER_INDEX = -1;
    private static final int INVALID_POINTER_ID = -1;

    private final static String TAG = CanvasGesture.class.getSimpleName();
    private final Bus bus;
    private final Listener listener;
    private final Context context;
    private TransformAction currentAction;
    private boolean selectionMayStillChange;
    private float initialTouchX;
    private float initialTouchY;
    private float finalTouchX;
    private float finalTouchY;
    private float initialFingerAngle;
    private float itemStartAngle;
    private PointF itemStartPos;
    private int firstPointerId;
    private int secondPointerId;
    private Handler selectDelayHandler;
    private Handler singleTapDelayHandler;
    private boolean singleTapOccurredRecently;

    public CanvasGesture(Context context, Bus bus, Listener listener) {
        this.selectDelayHandler = new Handler(Looper.getMainLooper());
        this.singleTapDelayHandler = new Handler(Looper.getMainLooper());
        this.currentAction = TransformAction.NONE;
        this.firstPointerId = INVALID_POINTER_ID;
        this.secondPointerId = INVALID_POINTER_ID;
        this.context = context;
        this.bus = bus;
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                firstFingerDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                additionalFingerDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                fingersMoved(event);
                break;
            case MotionEvent.ACTION_UP:
                lastFingerUp(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                additionalFingerUp(event);
        }
        // Every event is consumed, so the view keeps receiving the rest of the gesture.
        return true; // handled=true
    }

    private void firstFingerDown(MotionEvent event) {
        Log.d(TAG, "First finger down on canvas");
        this.firstPointerId = event.getPointerId(0);
        this.initialTouchX = event.getX();
        this.initialTouchY = event.getY();

        if (listener.isPixelWithinBoundsOfSelectedItem(new PointF(initialTouchX, initialTouchY))) {
            // We're selecting an item and/or translating it so we want to delay a couple ms
            // before doing anything in case we see a second finger pair which signifies
            // an action other than translation (i.e. rotation).  Limiting this delay
            // to only existing item selection keeps the user experience snappy otherwise.
            this.itemStartPos = listener.getSelectedItemOrigin();
            this.selectionMayStillChange = true;
            // The delayed select runs on the main looper 100ms later. additionalFingerDown and a
            // move past the threshold cancel it, and selectionMayStillChange marks that it is
            // still pending.
            selectDelayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectionMayStillChange = false;
                    listener.selectItemAt(initialTouchX, initialTouchY);
                    if (listener.selectedItemExists()) {
                        itemStartPos = listener.getSelectedItemOrigin();
                    }
                }
            }, 100L);
        } else {
            // Selecting an item outside of an existing item's bounds doesn't need the 100ms delay
            listener.selectItemAt(initialTouchX, initialTouchY);
            if (listener.selectedItemExists()) {
                this.itemStartPos = listener.getSelectedItemOrigin();
            }
        }
    }

    private void additionalFingerDown(MotionEvent event) {
        Log.d(TAG, "Additional finger down on canvas");
        // Rotation starts only while the delayed select is still pending, which means the first
        // finger landed on the selected item. Touches that began elsewhere, or after the window
        // expired, never rotate.
        if (event.getPointerCount() == 2
            && currentAction != CanvasGesture.TransformAction.TRANSLATE
            && selectionMayStillChange) {

            // We're going to do a rotate gesture, cancel any pending single select handlers
            selectDelayHandler.removeCallbacksAndMessages(null);
            selectionMayStillChange = false;

            this.firstPointerId = event.getPointerId(0);
            this.secondPointerId = event.getPointerId(1);
            PointF firstCoords = new PointF(event.getX(0), event.getY(0));
            PointF secondCoords = new PointF(event.getX(1), event.getY(1));
            listener.selectItemContainingPixels(firstCoords, secondCoords);
            if (listener.selectedItemExists()) {
                float dx = firstCoords.x - secondCoords.x;
                float dy = firstCoords.y - secondCoords.y;
                this.initialFingerAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
                this.itemStartAngle = listener.getSelectedItemRotationAngle();
                this.currentAction = TransformAction.ROTATE;
                bus.post(new CanvasItemStartedRotating());
            }
        }
    }

    private void fingersMoved(MotionEvent event) {
        int numPointers = event.getPointerCount();
        int firstPointerIdx = event.findPointerIndex(firstPointerId);
        // After a translation or rotation ends, firstPointerId is INVALID_POINTER_ID, so
        // findPointerIndex returns -1 and later moves are ignored until the next ACTION_DOWN.
        if (firstPointerIdx != INVALID_POINTER_INDEX) {
            // Movement can only occur for the first finger we found, which by default
            // would be the original pointer in a multi-touch event.
            float firstTouchX = event.getX(firstPointerIdx);
            float firstTouchY = event.getY(firstPointerIdx);
            float dx = firstTouchX - initialTouchX;
            float dy = firstTouchY - initialTouchY;

            // Check to see if touch event turned into translation
            if (numPointers == 1 && currentAction == TransformAction.NONE
                && listener.selectedItemExists()) {

                // This is a dimension resource already converted to pixels. It is compared per
                // axis, not by straight-line distance.
                int moveThreshold = context.getResources()
                    .getDimensionPixelOffset(R.dimen.canvas_touch_move_threshold);
                if (Math.abs(dx) > moveThreshold || Math.abs(dy) > moveThreshold) {
                    Log.d(TAG, "Move threshold exceeded");
                    // They've moved their finger significantly, time to translate, no rotate
                    // or possible future pointers
                    selectDelayHandler.removeCallbacksAndMessages(null);
                    selectionMayStillChange = false;

                    // The origin is rebased to the point where the threshold was crossed. Dragging
                    // therefore starts from zero offset instead of jumping by the threshold
                    // distance.
                    initialTouchX = firstTouchX;
                    initialTouchY = firstTouchY;
                    dx = 0;
                    dy = 0;
                    currentAction = TransformAction.TRANSLATE;
                    bus.post(new CanvasItemStartedTranslating());
                }
            }

            if (currentAction == TransformAction.TRANSLATE) {
                // itemStartPos is set only when a selected item exists. TRANSLATE is entered only
                // if selectedItemExists() is true, so it is non-null here.
                listener.moveSelectedItem(new PointF(itemStartPos.x + dx, itemStartPos.y + dy));

            } else if (numPointers == 2 && currentAction == TransformAction.ROTATE) {
                // Find our second tracking pointer, they could be up to 3 fingers down so we
                // want the specific one we're tracking above all else
                int secondPointerIdx = event.findPointerIndex(secondPointerId);
                float dx1 = firstTouchX - event.getX(secondPointerIdx);
                float dy1 = firstTouchY - event.getY(secondPointerIdx);
                // The finger angle is measured the same way as in additionalFingerDown (first
                // minus second), so the difference from initialFingerAngle is the twist since the
                // rotation began. For example, a baseline of 30 degrees and a current angle of 75
                // give 45, added to itemStartAngle.
                float fingerRotationAngle = (float) Math.toDegrees(Math.atan2(dy1, dx1)) - initialFingerAngle;
                listener.rotateSelectedItem(itemStartAngle + fingerRotationAngle);
            }
        }
    }

    private void additionalFingerUp(MotionEvent event) {
        Log.d(TAG, "Additional finger lifted from canvas");
        final int remainingPointerCount = event.getPointerCount() - 1;
        final int indexOfPointerRaised = event.getActionIndex();
        final int pointerIdOfLiftedFinger = event.getPointerId(indexOfPointerRaised);

        // A translation continues while other fingers lift; only lifting the finger being tracked
        // ends it.
        if (currentAction == TransformAction.TRANSLATE
            && pointerIdOfLiftedFinger == firstPointerId) {
            // Translate ends when the tracked finger is lifted; the remaining fingers' lift is not
            // a tap.
            finishTranslation();
            currentAction = TransformAction.FINISHED_TRANSLATE;
        } else if (currentAction == TransformAction.ROTATE && remainingPointerCount == 1) {
            firstPointerId = INVALID_POINTER_ID;
            secondPointerId = INVALID_POINTER_ID;
            currentAction = TransformAction.FINISHED_ROTATE;
            bus.post(new CanvasItemFinishedRotating());
        } else if (currentAction == TransformAction.ROTATE && remainingPointerCount == 2) {
            // With three pointers down and one lifting, the two survivors keep their relative
            // order: removing the lifted index from [0,1,2] leaves them ascending. For example,
            // lifting index 1 leaves 0 and 2. The baseline angle and item angle are re-captured so
            // the rotation continues from where it is instead of jumping.
            List<Integer> indices = Lists.newArrayList(0,1,2);
            indices.remove(indexOfPointerRaised);
            int smallestPointerIndex = indices.get(0);
            int largestPointerIndex = indices.get(1);
            this.firstPointerId = event.getPointerId(smallestPointerIndex);
            this.secondPointerId = event.getPointerId(largestPointerIndex);
            float dx = event.getX(smallestPointerIndex)
                - event.getX(largestPointerIndex);
            float dy = event.getY(smallestPointerIndex)
                - event.getY(largestPointerIndex);
            this.initialFingerAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
            this.itemStartAngle = listener.getSelectedItemRotationAngle();
        }
    }

    private void finishTranslation() {
        firstPointerId = INVALID_POINTER_ID;
        currentAction = TransformAction.NONE;
        bus.post(new CanvasItemFinishedTranslating());
    }

    private void lastFingerUp(MotionEvent event) {
        Log.d(TAG, "Last finger lifted from canvas");
        if (currentAction == TransformAction.TRANSLATE) {
            finishTranslation();
        } else if (currentAction == TransformAction.FINISHED_ROTATE
                   || currentAction == TransformAction.FINISHED_TRANSLATE) {
            // A gesture that rotated or translated resets here without being treated as a tap.
            currentAction = TransformAction.NONE;
        } else if (currentAction == TransformAction.NONE) {
            // They could have already lifted a finger or two so make sure we reset
            // any gesture states we may be in
            Log.d(TAG, "Current action is none");
            selectDelayHandler.removeCallbacksAndMessages(null);
            selectionMayStillChange = false;

            // We're going to check for a double tap, start by getting the x and y pixel
            // differences of the current tap vs the last
            float dx = event.getX() - finalTouchX;
            float dy = event.getY() - finalTouchY;
            finalTouchX = event.getX();
            finalTouchY = event.getY();

            // Check to see if we should be selecting which item we've tapped on
            if (!listener.isSelectedItemAt(finalTouchX, finalTouchY)) {
                listener.selectItemAt(finalTouchX, finalTouchY);
            }

            // How far away from the first tap are we?
            float distanceSquaredBetweenTaps = dx * dx + dy * dy;

            // Get the android view config for how wide apart two taps can be to be be
            // considered a double tap.
            ViewConfiguration viewConfig = ViewConfiguration.get(context);
            // The slop is squared so it can be compared with the squared tap distance without a
            // square root. For example, a slop of 100px gives 10000, so taps 60px and 80px apart
            // (3600 + 6400 = 10000) are not close enough.
            int doubleTapSlop = viewConfig.getScaledDoubleTapSlop() * viewConfig.getScaledDoubleTapSlop();
            Log.d(TAG, distanceSquaredBetweenTaps + " < " + doubleTapSlop);

            // Is this tap close enough to the last tap (safely under the
            // threshold) to be considered a double tap?
            if (singleTapOccurredRecently && distanceSquaredBetweenTaps < doubleTapSlop) {
                Log.d(TAG, "Double tap occurred");
                singleTapDelayHandler.removeCallbacksAndMessages(null);
                singleTapOccurredRecently = false;

                // Yes, the tap is within the double tap slop, start editing
                listener.editItemAt(finalTouchX, finalTouchY);

            } else {
                singleTapOccurredRecently = true;
                singleTapDelayHandler.removeCallbacksAndMessages(null);
                // Any earlier pending single-tap callback is cancelled first, so only the latest
                // tap reports onFingerLiftedWithoutTransformation once the double-tap timeout
                // passes with no second tap.
                singleTapDelayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "Double tap interval exceeded");
                        singleTapOccurredRecently = false;
                        listener.onFingerLiftedWithoutTransformation();
                    }
                }, ViewConfiguration.getDoubleTapTimeout());
            }
        }
    }

    public enum TransformAction {
        NONE,
        TRANSLATE,
        ROTATE,
        FINISHED_ROTATE,
        FINISHED_TRANSLATE
    }

    public class CanvasItemStartedTranslating {

    }

    public class CanvasItemStartedRotating {

    }

    public class CanvasItemFinishedTranslating {

    }

    public class CanvasItemFinishedRotating {

    }

    public interface Listener {

        PointF getSelectedItemOrigin();

        float getSelectedItemRotationAngle();

        boolean isSelectedItemAt(float x, float y);

        void selectItemAt(float x, float y);

        void selectItemContainingPixels(PointF x, PointF y);

        void moveSelectedItem(PointF point);

        void rotateSelectedItem(float angle);

        void editItemAt(float x, float y);

        void onFingerLiftedWithoutTransformation();

        boolean selectedItemExists();

        boolean isPixelWithinBoundsOfSelectedItem(PointF pixel);
    }
}
