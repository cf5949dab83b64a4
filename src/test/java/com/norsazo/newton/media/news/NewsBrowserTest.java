package com.norsazo.newton.media.news;

import static com.norsazo.newton.stub.FeedServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.norsazo.newton.R;
import com.norsazo.newton.browser.ProjectBrowserActivity;
import com.norsazo.newton.media.MediaBrowserActivity;
import com.norsazo.newton.media.MediaItem;
import com.norsazo.newton.media.MediaTicker;
import com.norsazo.newton.stub.FeedServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The news ticker on the project browser and the news browser it opens, against the feed stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsBrowserTest {

    @Rule public FeedServerRule feeds = new FeedServerRule();

    private ProjectBrowserActivity startProjectBrowserOnline() {
        ProjectBrowserActivity browser = Robolectric.buildActivity(ProjectBrowserActivity.class).setup().get();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return browser;
    }

    @Test
    public void tickerShowsTheNewsAndOpensTheBrowserWhoseListOpensEachArticle() {
        ProjectBrowserActivity browser = startProjectBrowserOnline();
        MediaTicker ticker = browser.findViewById(R.id.media_ticker);
        View mediaButton = browser.findViewById(R.id.media_button);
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
        waitFor(() -> list.getListAdapter() != null && shadowOf(article).getLastLoadData() != null);

        assertEquals(2, list.getListAdapter().getCount());
        String html = shadowOf(article).getLastLoadData().data;
        assertTrue(html, html.contains("Spring colour cards are here"));
        assertTrue(html, html.contains("http://127.0.0.1:8765/web/images/iphone/news/main/spring.png"));

        list.getListView().performItemClick(null, 1, 1);
        html = shadowOf(article).getLastLoadData().data;
        assertTrue(html, html.contains("Warm Kitchens"));
        assertTrue(html, html.contains("Warm creams make a small kitchen feel bigger."));
    }

    @Test
    public void tickerStaysHiddenWhenTheServerIsDown() {
        feeds.stop();
        ProjectBrowserActivity browser = startProjectBrowserOnline();
        waitFor(() -> !ShadowLog.getLogsForTag(NewsRepository.TAG).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(View.INVISIBLE, browser.findViewById(R.id.media_ticker).getVisibility());
        assertEquals(View.INVISIBLE, browser.findViewById(R.id.media_button).getVisibility());
    }
}
