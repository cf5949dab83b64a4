package com.norsazo.newton;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsazo.newton.stub.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;

/**
 * Starts the app as its users do, with Android played by Robolectric: the launcher activity that the manifest
 * names, under NewtonApplication, with the feed stand-in running. Saves the first screen to target/start.png and
 * prints the texts it shows. Run: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land") // a tablet's screen
public class Start {

    @Test
    public void start() throws Exception {
        // Serves the feed files under stubs/feeds. It is stopped in the finally block, so a
        // failing start doesn't leave it running.
        FeedServer feedServer = FeedServer.start(Paths.get("stubs/feeds"));
        try {
            Context context = RuntimeEnvironment.getApplication();
            // Resolving the class from the launch intent starts whatever activity the manifest
            // marks as launcher, not a fixed class.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                    .setup().get();
            // Android tells a new receiver the network state at once (a sticky broadcast); Robolectric doesn't.
            context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // About 3 s in all (30 × 100 ms). idle() runs work posted to the main looper, and the
            // sleep gives background threads time to post more.
            for (int i = 0; i < 30; i++) { // lets background loading (colours, news) finish
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            View screen = activity.getWindow().getDecorView();
            // The decor view's size follows the @Config qualifiers: a 1024 × 768 dp landscape
            // screen.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(new File("target", "start.png"))) {
                // PNG is lossless, so the quality argument has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + activity.getClass().getName() + " (target/start.png)");
            printTexts(screen);
            // The latest dialog may already be dismissed. Only one still showing is printed.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog:");
                printTexts(dialog.getWindow().getDecorView());
            }
        } finally {
            feedServer.stop();
        }
    }

    /**
     * Depth-first walk. A view that isn't VISIBLE is skipped with its whole subtree, and empty
     * texts are left out.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
