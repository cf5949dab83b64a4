/*
 * Checks the news ticker on the project browser and the news browser it opens, against a local
 * feed server held by FeedServerRule. startProjectBrowserOnline opens the browser and then
 * broadcasts a connectivity change. waitFor polls until the expected view state appears. The tests
 * cover the listed stories and their articles, the ticker and media button staying hidden when the
 * server is stopped, the ticker still scrolling after a cancelled touch, and touches before any
 * news arrives. They also cover opening an article by id and a restored news browser over an empty
 * feed.
 */
package com.norsazo.newton.media.news;

import static com.norsazo.newton.stub.FeedServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.norsazo.newton.R;
import com.norsazo.newton.browser.ProjectBrowserActivity;
import com.norsazo.newton.media.MediaBrowserActivity;
import com.norsazo.newton.media.MediaItem;
import com.norsazo.newton.media.MediaTicker;
import com.norsazo.newton.stub.FeedServer;
import com.norsazo.newton.stub.FeedServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The news ticker on the project browser and the news browser it opens, against the feed stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsBrowserTest {

    /**
     * The rule's server is running unless a test stops it.
     */
    @Rule public FeedServerRule feeds = new FeedServerRule();

    private ProjectBrowserActivity startProjectBrowserOnline() {
        ProjectBrowserActivity browser = Robolectric.buildActivity(ProjectBrowserActivity.class).setup().get();
        // Sent after setup, so the browser already exists when the connectivity change is
        // broadcast.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return browser;
    }

    private static MediaTicker visibleTicker(ProjectBrowserActivity browser) {
        MediaTicker ticker = browser.findViewById(R.id.media_ticker);
        // The ticker turns visible only once it has news, so this waits for the feed to load.
        waitFor(() -> ticker.getVisibility() == View.VISIBLE);
        return ticker;
    }

    private static void touch(View view, int... actions) {
        // Every event in the sequence shares one down time and lands on the view's centre.
        long now = SystemClock.uptimeMillis();
        for (int action : actions) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        }
    }

    /** The middle third of the view as drawn now, away from the ticker's faded edges. */
    private static Bitmap frame(View view) {
        // Draws the whole view, then keeps the columns from width/3 for width/3 pixels; for a
        // width of 900 that is columns 300 to 599.
        Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(frame));
        return Bitmap.createBitmap(frame, view.getWidth() / 3, 0, view.getWidth() / 3, view.getHeight());
    }

    @Test
    public void tickerShowsTheNewsAndOpensTheBrowserWhoseListOpensEachArticle() {
        ProjectBrowserActivity browser = startProjectBrowserOnline();
        MediaTicker ticker = browser.findViewById(R.id.media_ticker);
        View mediaButton = browser.findViewById(R.id.media_button);
        // Both the ticker and the media button must be visible before the items are read.
        waitFor(() -> ticker.getVisibility() == View.VISIBLE && mediaButton.getVisibility() == View.VISIBLE);

        // News only (not hot topics), newest first; a story without a title shows its subject.
        List<String> titles = new ArrayList<>();
        for (MediaItem item : ticker.getMediaItems()) {
            titles.add(item.getTitle());
        }
        assertEquals(List.of("Spring colour cards are here", "Warm Kitchens"), titles);

        mediaButton.performClick();
        Intent intent = shadowOf(browser).getNextStartedActivity();
        assertEquals(MediaBrowserActivity.class.getName(), intent.getComponent().getClassName());
        MediaBrowserActivity media = Robolectric.buildActivity(MediaBrowserActivity.class, intent).setup().get();
        NewsListFragment list = (NewsListFragment) media.getFragmentManager().findFragmentById(R.id.contentList);
        WebView article = media.findViewById(R.id.webView);
        // The first story is loaded into the WebView without a tap, so the wait covers both the
        // list adapter and that first load.
        waitFor(() -> list.getListAdapter() != null && shadowOf(article).getLastLoadData() != null);

        assertEquals(2, list.getListAdapter().getCount());
        String html = shadowOf(article).getLastLoadData().data;
        assertTrue(html, html.contains("Spring colour cards are here"));
        // The article's image URL points at the local feed server.
        assertTrue(html, html.contains("http://127.0.0.1:8765/web/images/iphone/news/main/spring.png"));

        // Clicking position 1 loads the second story into the same WebView.
        list.getListView().performItemClick(null, 1, 1);
        html = shadowOf(article).getLastLoadData().data;
        assertTrue(html, html.contains("Warm Kitchens"));
        assertTrue(html, html.contains("Warm creams make a small kitchen feel bigger."));
    }

    @Test
    public void tickerStaysHiddenWhenTheServerIsDown() {
        // Stopped before the browser starts, so the feed request fails.
        feeds.stop();
        ProjectBrowserActivity browser = startProjectBrowserOnline();
        // The repository logs under its tag when the load fails. After that, a second of looper
        // time lets any visibility change settle before the check.
        waitFor(() -> !ShadowLog.getLogsForTag(NewsRepository.TAG).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(View.INVISIBLE, browser.findViewById(R.id.media_ticker).getVisibility());
        assertEquals(View.INVISIBLE, browser.findViewById(R.id.media_button).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w1024dp-h768dp-land") // wide enough for the ticker beside the bar's buttons
    public void tickerScrollsOnWhenItsTouchIsCancelled() {
        ProjectBrowserActivity browser = startProjectBrowserOnline();
        MediaTicker ticker = visibleTicker(browser);
        // Cleared so that only an activity start caused by the touch could appear below.
        shadowOf(browser).clearNextStartedActivities();

        // A down followed by a cancel, with no up, must not count as a tap.
        touch(ticker, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL);
        // Taken right after the cancel. A second later the drawn middle must differ, which shows
        // the ticker kept moving.
        Bitmap before = frame(ticker);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(before.sameAs(frame(ticker)));
        assertNull(shadowOf(browser).getNextStartedActivity());
    }

    @Test
    public void touchingTheTickerBeforeItHasNewsOpensNothing() {
        // With the server down the ticker never gets items, so there is nothing for a tap to open.
        feeds.stop();
        ProjectBrowserActivity browser = startProjectBrowserOnline();
        shadowOf(browser).clearNextStartedActivities();

        touch(browser.findViewById(R.id.media_ticker), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);

        assertNull(shadowOf(browser).getNextStartedActivity());
    }

    @Test
    public void articleIntentOpensTheNewsBrowserOnThatArticle() {
        // Waiting for the ticker makes sure the feed has loaded before the article is opened by
        // id.
        visibleTicker(startProjectBrowserOnline());

        Intent intent = NewsArticleDetailFragment.createIntent(RuntimeEnvironment.getApplication(), "102");
        // The intent must resolve to a declared activity, as the system needs in order to open it.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        MediaBrowserActivity media = Robolectric.buildActivity(MediaBrowserActivity.class, intent).setup().get();
        WebView article = media.findViewById(R.id.webView);
        waitFor(() -> shadowOf(article).getLastLoadData() != null);

        String html = shadowOf(article).getLastLoadData().data;
        // The article for id 102 is the Warm Kitchens story.
        assertTrue(html, html.contains("Warm Kitchens"));
    }

    @Test
    public void restoredBrowserShowsNoArticlesWhenTheFeedHasNoNews() throws Exception {
        feeds.stop();
        // A feed directory holding only news/feed.json, whose stories array is empty.
        Path dir = Files.createTempDirectory("feeds");
        Files.createDirectories(dir.resolve("news"));
        Files.writeString(dir.resolve("news/feed.json"), "{\"stories\": []}");
        // A second server over that directory takes the place of the rule's stopped one. The
        // finally block stops it even if the wait fails.
        FeedServer server = FeedServer.start(dir);
        try {
            // As in startProjectBrowserOnline, a connectivity change is broadcast before the news
            // browser opens.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            // Brought back by the system, so no article is picked from the intent.
            MediaBrowserActivity media = Robolectric.buildActivity(MediaBrowserActivity.class,
                    MediaBrowserActivity.createIntent(RuntimeEnvironment.getApplication(), "101")).setup(new Bundle()).get();
            TextView status = media.findViewById(R.id.status);
            // Waits for the status text to read the no-news string, and then the empty view must
            // be visible.
            waitFor(() -> status.getText().toString().equals(media.getString(R.string.subtitle_no_news_articles)));
            assertEquals(View.VISIBLE, media.findViewById(android.R.id.empty).getVisibility());
        } finally {
            server.stop();
        }
    }
}
