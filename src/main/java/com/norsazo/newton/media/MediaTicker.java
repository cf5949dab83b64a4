/*
 * Custom view that scrolls media titles, each with a news icon, leftward over time, repeating the
 * list to fill the width, with faded edges. Each frame, onDraw derives the scroll offset from
 * elapsed time. createBitmap paints an alpha mask into an offscreen bitmap and draws the items in
 * an SRC_IN layer over it; onDraw then draws that bitmap inset by tickerFadePadding and schedules
 * the next frame. A touch pauses the scroll and highlights the item under the finger; lifting the
 * finger reports that item's id to the Listener. Hit-testing relies on the start positions
 * recorded during the last draw.
 */
package com.norsazo.newton.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.norsazo.newton.R;
import com.google.common.collect.Lists;

import java.util.List;

public class MediaTicker extends View {

    /**
     * Field initializers run after super(context, attrs), so getResources is already usable here.
     */
    private final int mediaItemTextYOffset = getResources().getDimensionPixelSize(R.dimen.media_item_text_y_offset);
    private final int mediaItemImageYOffset = getResources().getDimensionPixelSize(R.dimen.media_item_image_y_offset);
    private final int mediaItemPadding = getResources().getDimensionPixelSize(R.dimen.media_item_padding);
    private final int mediaItemScrollAmount = getResources().getDimensionPixelSize(R.dimen.media_item_scroll_amount);
    private final int distanceBetweenImageAndText = getResources().getDimensionPixelSize(R.dimen.media_item_distance_between_image_and_text);

    private final int tickerFadeLength = getResources().getDimensionPixelSize(R.dimen.ticker_fade_length);
    private final int tickerFadePadding = getResources().getDimensionPixelSize(R.dimen.ticker_fade_padding);
    private final int tickerTouchMargin = getResources().getDimensionPixelSize(R.dimen.ticker_touch_margin);

    /**
     * Decoded once and shared by every ticker item.
     */
    private final Bitmap newsIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_ticker_news);

    /**
     * Current scroll offset in bitmap pixels; it stays in the range (-lengthOfAllTextItems, 0]
     * once wrapped.
     */
    private int startX = 0;
    /**
     * Origin of the scroll clock; each pause shifts it forward so that the paused time is not
     * counted.
     */
    private long startTime;
    /**
     * Width of one full pass through the list, padding included; it is the period at which startX
     * wraps.
     */
    private int lengthOfAllTextItems;

    private TextPaint textPaint = new TextPaint();
    private Paint iconPaint;

    private Paint leftFadePaint;
    private Paint centreFadePaint;
    private Paint rightFadePaint;
    private Paint outputPaint;

    private Canvas bitmapCanvas;
    private Bitmap outputBitmap;

    /**
     * Width of the current outputBitmap; it starts at 0, so the first measured draw allocates the
     * bitmap.
     */
    private int currentMeasuredWidth;

    protected boolean paused;
    protected long pausedStartTime;

    protected MediaTickerItem selectedMediaItem;
    protected Listener listener;

    private List<MediaTickerItem> mediaTickerItems = Lists.newArrayList();

    private View.OnTouchListener onTouchListener;

    public MediaTicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.project_browser_bottom_toolbar_button_text_size));
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);

        iconPaint = new Paint();
        outputPaint = new Paint();
        // SRC_IN keeps the layer's colours only where the mask beneath has alpha, scaled by that
        // alpha, so the mask's own colours never show.
        outputPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        onTouchListener = new OnTouchListener() {
            @Override public boolean onTouch(final View v, final MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        fingerDown(event);
                        break;
                    case MotionEvent.ACTION_UP:
                        fingerUp();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // A parent took the gesture: nothing is reported, but the scroll resumes.
                        if (selectedMediaItem != null) {
                            selectedMediaItem.setTextColour(Color.WHITE);
                            selectedMediaItem = null;
                        }
                        fingerUp();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        fingerMove(event);
                        break;
                    default:
                }
                // Returning true consumes every event, so the view keeps getting MOVE and UP
                // events after ACTION_DOWN.
                return true;
            }
        };

        setOnTouchListener(onTouchListener);

        startTime = AnimationUtils.currentAnimationTimeMillis();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!paused) {
            // Integer division advances the scroll in 10 ms steps, for example 250 ms with a
            // scroll amount of 2 gives (-25) * 2 = -50.
            int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
            startX = (-timePassed / 10) * mediaItemScrollAmount;
            // An empty list has zero length, and skipping the modulo avoids dividing by zero;
            // otherwise, with length 300, -350 wraps to -50.
            if (lengthOfAllTextItems != 0) {
                startX = startX % lengthOfAllTextItems;
            }
        }
        createBitmap();
        canvas.drawBitmap(outputBitmap, tickerFadePadding, 0, null);
        // This requests another frame unconditionally, so drawing continues even while paused.
        postInvalidate();
    }

    public void createBitmap() {
        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
            return;
        }
        int outputWidth = getMeasuredWidth() - (tickerFadePadding * 2);
        // The bitmap, its canvas and the gradients depend on the width, so they are rebuilt only
        // when the width changes.
        if (outputWidth != currentMeasuredWidth) {
            currentMeasuredWidth = outputWidth;
            outputBitmap = Bitmap.createBitmap(outputWidth, getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(outputBitmap);
            this.leftFadePaint = new Paint();
            // The mask colours supply only alpha; the left ramp goes from transparent to opaque
            // over tickerFadeLength pixels.
            leftFadePaint.setShader(new LinearGradient(0, 0, tickerFadeLength, 0, Color.TRANSPARENT, Color.GREEN, Shader.TileMode.CLAMP));
            this.centreFadePaint = new Paint();
            centreFadePaint.setColor(Color.RED);
            this.rightFadePaint = new Paint();
            rightFadePaint.setShader(new LinearGradient(outputWidth - tickerFadeLength, 0, outputWidth, 0, Color.GREEN, Color.TRANSPARENT, Shader.TileMode.CLAMP));
        }

        // fill bitmap with a fade gradient left and right and solid in between
        bitmapCanvas.drawRect(0, 0, tickerFadeLength, getMeasuredHeight(), leftFadePaint);
        bitmapCanvas.drawRect(tickerFadeLength, 0, outputWidth - tickerFadeLength, getMeasuredHeight(), centreFadePaint);
        bitmapCanvas.drawRect(outputWidth - tickerFadeLength, 0, outputWidth, getMeasuredHeight(), rightFadePaint);

        // The layer starts cleared and receives only the items; restore then composites it onto
        // the mask with SRC_IN, so each pixel becomes item colour times mask alpha and the bare
        // mask disappears.
        bitmapCanvas.saveLayer(0, 0, outputWidth, getMeasuredHeight(), outputPaint, Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);
        bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        drawMediaItems(outputWidth);

        bitmapCanvas.restore();
    }

    private void drawMediaItems(final int outputWidth) {
        if (mediaTickerItems != null && !mediaTickerItems.isEmpty()) {

            // Parking every item at the view's measured width keeps items not drawn this frame
            // from matching a touch inside the view.
            for (MediaTickerItem mediaTickerItem : mediaTickerItems) {
                mediaTickerItem.setStartPosition(getMeasuredWidth());
            }

            // The whole list is walked repeatedly until the right edge is passed, so a short list
            // repeats across the width; if an item appears twice, it keeps the later start
            // position.
            int itemDrawStartingX = startX;
            while (itemDrawStartingX <= outputWidth) {
                for (MediaTickerItem mediaTickerItem : mediaTickerItems) {
                    if (itemDrawStartingX > outputWidth) {
                        break;
                    }
                    final int nextItemDrawStartingX = itemDrawStartingX + mediaTickerItem.getWidth() + mediaItemPadding;
                    // Items whose right end, padding included, is at or left of 0 are skipped; for
                    // example, a 100-pixel item with 20 pixels of padding at -150 ends at -30 and
                    // is not drawn.
                    if (nextItemDrawStartingX > 0) {
                        mediaTickerItem.setStartPosition(itemDrawStartingX);
                        textPaint.setColor(mediaTickerItem.getTextColour());
                        // The filter multiplies the icon's channels by the text colour, so the
                        // icon takes the same highlight tint as its title.
                        iconPaint.setColorFilter(new LightingColorFilter(mediaTickerItem.getTextColour(), 1));
                        bitmapCanvas.drawBitmap(mediaTickerItem.icon, itemDrawStartingX, mediaItemImageYOffset, iconPaint);
                        bitmapCanvas.drawText(mediaTickerItem.mediaItem.getTitle(), itemDrawStartingX + distanceBetweenImageAndText, mediaItemTextYOffset, textPaint);
                    }
                    itemDrawStartingX = nextItemDrawStartingX;
                }
            }
        }
    }

    /**
     * Replaces all items; widths are measured with the current text size, and setMediaItems must
     * be called before anything shows.
     */
    public void setMediaItems(List<MediaItem> mediaItems) {
        mediaTickerItems = Lists.newArrayList();
        // Lengths get calculated when creating items; each item counts the padding after it, as
        // drawn before the list repeats.
        lengthOfAllTextItems = 0;
        for (MediaItem mediaItem : mediaItems) {
            MediaTickerItem mediaTickerItem = new MediaTickerItem(mediaItem, newsIcon);
            lengthOfAllTextItems += mediaTickerItem.getWidth() + mediaItemPadding;
            mediaTickerItems.add(mediaTickerItem);
        }

        setOnTouchListener(onTouchListener);
    }

    public void setListener(final Listener listener) {
        this.listener = listener;
    }

    /**
     * Returns a new list of the underlying items in display order.
     */
    public List<MediaItem> getMediaItems() {
        List<MediaItem> mediaItems = Lists.newArrayList();
        for (MediaTickerItem mediaTickerItem : mediaTickerItems) {
            mediaItems.add(mediaTickerItem.mediaItem);
        }
        return mediaItems;
    }

    private void fingerDown(final MotionEvent event) {
        // Item positions are in the bitmap, which onDraw draws tickerFadePadding from the left.
        final float xCoordOfTouch = event.getX() - tickerFadePadding;
        selectedMediaItem = null;
        for (MediaTickerItem mediaTickerItem : mediaTickerItems) {
            // The first item whose bounds strictly contain the touch wins; the padding gaps and
            // exact edges select nothing.
            if (xCoordOfTouch > mediaTickerItem.getStartPosition() && xCoordOfTouch < mediaTickerItem.getEndPosition()) {
                selectedMediaItem = mediaTickerItem;
                break;
            }
        }
        if (selectedMediaItem != null) {
            selectedMediaItem.setTextColour(getResources().getColor(R.color.newton_light_grey));
        }
        // While paused, onDraw keeps startX frozen; pausedStartTime marks when the pause began.
        paused = true;
        pausedStartTime = AnimationUtils.currentAnimationTimeMillis();
    }

    private void fingerUp() {
        if (selectedMediaItem != null) {
            selectedMediaItem.setTextColour(Color.WHITE);
            // setListener must have been called before a selected item is released.
            listener.setSelectedMediaItem(selectedMediaItem.mediaItem.getId());
        }
        paused = false;
        // Example: a 500 ms pause moves startTime 500 ms later, so the offset resumes where it
        // stopped instead of jumping ahead.
        startTime += AnimationUtils.currentAnimationTimeMillis() - pausedStartTime;
    }

    private void fingerMove(final MotionEvent event) {
        // The finger must leave the view by more than tickerTouchMargin to deselect; the scroll
        // stays paused until the finger is lifted or the gesture is cancelled.
        if (selectedMediaItem != null && (event.getX() < -tickerTouchMargin ||
                event.getX() > getMeasuredWidth() + tickerTouchMargin ||
                event.getY() < -tickerTouchMargin ||
                event.getY() > getMeasuredHeight() + tickerTouchMargin)) {
            selectedMediaItem.setTextColour(Color.WHITE);
            selectedMediaItem = null;
        }
    }

    /**
     * Pairs a media item with its highlight colour and the x position where it was last drawn in
     * the bitmap.
     */
    private final class MediaTickerItem {
        private final MediaItem mediaItem;
        private final Bitmap icon;
        private int textColour;
        private int startPosition;

        private MediaTickerItem(final MediaItem mediaItem, final Bitmap icon) {
            this.mediaItem = mediaItem;
            this.icon = icon;
            textColour = Color.WHITE;
        }

        /**
         * Recomputed from textPaint on every call: the inked text width plus the icon width plus
         * the gap, with the trailing padding excluded.
         */
        private int getWidth() {
            Rect bounds = new Rect();
            textPaint.getTextBounds(mediaItem.getTitle(), 0, mediaItem.getTitle().length(), bounds);
            return bounds.width() + icon.getWidth() +distanceBetweenImageAndText;
        }

        private void setStartPosition(final int startPosition) {
            this.startPosition = startPosition;
        }

        private int getStartPosition() {
            return startPosition;
        }

        /**
         * The end excludes the padding, so taps in the gap after an item do not hit it.
         */
        private int getEndPosition() {
            return getStartPosition() + getWidth();
        }

        private void setTextColour(final int colour) {
            textColour = colour;
        }

        private int getTextColour() {
            return textColour;
        }
    }

    /**
     * Receives the id of the item that was under the finger when the finger was lifted.
     */
    public interface Listener {
        void setSelectedMediaItem(final String mediaItemId);
    }
}
