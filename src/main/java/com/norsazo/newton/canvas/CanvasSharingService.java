/*
 * Renders a Canvas model offscreen into a bitmap of a requested width, and turns such a bitmap
 * into a share intent. renderCanvasModel builds a CanvasLayout, passing it the repositories and
 * analytics it holds, sizes it, adds the items and draws it. createIntentForSharing stacks the
 * bitmap above a black line and a warning text on white, writes the result as a JPEG into the
 * cache directory and offers it through a send chooser. Callers render first and then pass that
 * bitmap in to be shared.
 */
package com.norsazo.newton.canvas;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.R;
import com.norsazo.newton.base.Analytics;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.CanvasImageRepository;
import com.norsazo.newton.canvas.model.CanvasItem;
import com.norsazo.newton.canvas.model.FontRepository;
import com.norsazo.newton.infrastructure.InfrastructureModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.inject.Inject;

public class CanvasSharingService {
    private static final String TAG = CanvasSharingService.class.getSimpleName();
    /**
     * Every share writes to this same name, so each new share overwrites the file from the one
     * before.
     */
    private static final String SHARED_FILENAME = "Shared-Project.jpg";

    private static final int SEPARATOR_HEIGHT = 1;
    private static final int FOOTER_TEXT_PADDING = 5;
    private static final int TEXT_SIZE_PT = 4;

    private final File cacheDir;
    private final DataLocalization dataLocalization;
    private final ColourDataRepository colourDataRepository;
    private final CanvasImageRepository photoRepository;
    private final FontRepository fontRepository;
    private final Analytics analytics;

    @Inject
    public CanvasSharingService(
            @InfrastructureModule.External File cacheDir,
            DataLocalization dataLocalization,
            ColourDataRepository colourDataRepository,
            CanvasImageRepository photoRepository,
            FontRepository fontRepository,
            Analytics analytics) {
        this.cacheDir = cacheDir;
        this.dataLocalization = dataLocalization;
        this.colourDataRepository = colourDataRepository;
        this.photoRepository = photoRepository;
        this.fontRepository = fontRepository;
        this.analytics = analytics;
    }

    private File getSharedFile() {
        return new File(cacheDir, SHARED_FILENAME);
    }

    /**
     * The height follows the model's aspect ratio. For a 400 by 300 model at a width of 1080, the
     * scale is 2.7 and the bitmap is 1080 by 810.
     */
    public Bitmap renderCanvasModel(Context context, Canvas model, int requiredWidth) {
        // getWidth returns a float, so the scale keeps its fraction: 1080 / 400 gives 2.7.
        float scaleFactor = requiredWidth / model.getWidth();
        UnitConverter converter = new UnitConverter(scaleFactor);
        CanvasLayout canvasLayout = new CanvasLayout(context);

        canvasLayout.initialize(model, dataLocalization, colourDataRepository, photoRepository, fontRepository, analytics);
        canvasLayout.setCanvasBackground(model.getBackgroundColour());
        canvasLayout.setUnitConverter(converter);

        // Rounded to whole pixels, so with the 2.7 scale from the example above, a height of 300
        // gives 810.
        int requiredHeight = Math.round(model.getHeight() * scaleFactor);
        // This first pass gives the layout its exact size before any item is added.
        canvasLayout.measure(
                View.MeasureSpec.makeMeasureSpec(requiredWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(requiredHeight, View.MeasureSpec.EXACTLY));
        canvasLayout.layout(0, 0, canvasLayout.getMeasuredWidth(), canvasLayout.getMeasuredHeight());

        for (CanvasItem item : model.getCanvasItems()) {
            canvasLayout.addItem(item);
        }

        // Measure and lay out again now that the items have been added
        canvasLayout.measure(
                View.MeasureSpec.makeMeasureSpec(requiredWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(requiredHeight, View.MeasureSpec.EXACTLY));
        canvasLayout.layout(0, 0, canvasLayout.getMeasuredWidth(), canvasLayout.getMeasuredHeight());

        // The bitmap takes its size from the laid-out view. ARGB_8888 keeps any transparency the
        // layout draws.
        Bitmap bitmap = Bitmap.createBitmap(canvasLayout.getWidth(), canvasLayout.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        // The layout is never attached to a window, so this draw call is the only time it renders.
        canvasLayout.draw(canvas);

        return bitmap;
    }

    /**
     * The caller's bitmap goes at the top, then the line and the footer text, all stacked
     * vertically.
     */
    private Bitmap renderSharingCanvas(Context context, Bitmap canvasBitmap) {
        ImageView canvasView = new ImageView(context);
        // The ImageView is fixed to the bitmap's own pixel size, so the image is shown unscaled.
        canvasView.setLayoutParams(new LinearLayout.LayoutParams(canvasBitmap.getWidth(), canvasBitmap.getHeight()));
        canvasView.setImageBitmap(canvasBitmap);

        // Composite layout
        LinearLayout sharedCanvas = new LinearLayout(context);
        sharedCanvas.setOrientation(LinearLayout.VERTICAL);
        sharedCanvas.setBackgroundColor(Color.WHITE);
        sharedCanvas.addView(canvasView);

        // Separator view
        View separator = new View(context);
        // SEPARATOR_HEIGHT sets the line's height in pixels; the line spans the full width.
        separator.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SEPARATOR_HEIGHT));
        separator.setBackgroundColor(Color.BLACK);
        sharedCanvas.addView(separator);

        // Text
        String footerText = context.getResources().getString(R.string.colour_replication_warning);

        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The text size is set in points (4pt), while the padding is 5 raw pixels on each side.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PT, TEXT_SIZE_PT);
        textView.setPadding(FOOTER_TEXT_PADDING, FOOTER_TEXT_PADDING, FOOTER_TEXT_PADDING, FOOTER_TEXT_PADDING);
        textView.setText(footerText);
        sharedCanvas.addView(textView);

        // Offscreen rendering
        sharedCanvas.measure(
                View.MeasureSpec.makeMeasureSpec(canvasBitmap.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The width is fixed to the bitmap's width and the height is left unspecified, so the
        // layout's height is the sum of its children. For an 810-pixel-high image and a 40-pixel
        // text view, that is 810 + 1 + 40 = 851.
        sharedCanvas.layout(0, 0, sharedCanvas.getMeasuredWidth(), sharedCanvas.getMeasuredHeight());

        Bitmap bitmap = Bitmap.createBitmap(sharedCanvas.getWidth(), sharedCanvas.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        sharedCanvas.draw(canvas);

        return bitmap;
    }

    /**
     * The composite is built and saved before the intent is created, so the file already exists
     * when the chooser is shown.
     */
    public Intent createIntentForSharing(Context context, Bitmap canvasBitmap, String message, String chooserText, String projectName)  {
        Bitmap sharedCanvasBitmap = renderSharingCanvas(context, canvasBitmap);

        File sharedFile = getSharedFile();
        // Try-with-resources closes the stream. An IOException is only logged, and the intent is
        // still built, pointing at a file that may be missing or left over from an earlier share.
        try (FileOutputStream out = new FileOutputStream(sharedFile)) {
            // Quality 100 keeps compression loss as low as JPEG allows. JPEG has no alpha channel.
            sharedCanvasBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "Unable to write to the file '" + sharedFile.getName() + "'", e);
        }
        // Only the composite is recycled; canvasBitmap still belongs to the caller.
        sharedCanvasBitmap.recycle();

        String appName = context.getString(R.string.app_name);
        // The subject string resource is formatted with the app name and then the project name.
        String subject = context.getString(R.string.sharing_email_subject, appName, projectName);

        // Create the send intent
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        // The attachment is passed as a file: URI that points straight at the cache file.
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sharedFile));

        // The send intent is wrapped in a chooser titled chooserText, so the user picks the target
        // app.
        return Intent.createChooser(shareIntent, chooserText);
    }
}
