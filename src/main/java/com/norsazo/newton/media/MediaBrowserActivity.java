/*
 * Shows a news list fragment beside an article detail fragment and opens on the article whose id
 * the launching intent carries. onCreate reuses fragments that the FragmentManager restored, or
 * adds new ones. Only on first creation does it look the article up in the injected repository and
 * ask the list to select it. The list reports selections back through onNewsItemSelected, which
 * passes them to the detail fragment. The Up button returns to the parent activity.
 */
package com.norsazo.newton.media;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.media.news.NewsArticle;
import com.norsazo.newton.media.news.NewsArticleDetailFragment;
import com.norsazo.newton.media.news.NewsListFragment;
import com.norsazo.newton.media.news.NewsRepository;
import com.google.common.base.Preconditions;

import javax.inject.Inject;

public class MediaBrowserActivity extends BaseActivity implements NewsListFragment.Listener {

    /**
     * Set by the generated inject adapter's injectMembers; onCreate reads it on first creation, so
     * injection must have happened by then.
     */
    @Inject NewsRepository newsRepo;

    private Fragment master;
    private Fragment detail;

    @Override protected String getAnalyticsName() {
        return "NewsBrowserActivity";
    }

    /**
     * Puts the "mediaId" extra that onCreate requires; starting the activity with no extras fails
     * the precondition check there.
     */
    public static Intent createIntent(final Context context, final String mediaId) {
        Intent intent = new Intent(context, MediaBrowserActivity.class);
        intent.putExtra("mediaId", mediaId);
        return intent;
    }



    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_media_browser);
        setTitle(R.string.title_activity_media_browser);

        // After a configuration change the FragmentManager has already restored both fragments, so
        // they are looked up first and only created when absent, which avoids stacking duplicates.
        master = getFragmentManager().findFragmentById(R.id.contentList);
        detail = getFragmentManager().findFragmentById(R.id.contentView);

        if (master == null) {
            master = new NewsListFragment();
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.contentList, master, NewsListFragment.class.getSimpleName())
                    .commit();
        }

        if (detail == null) {
            detail = new NewsArticleDetailFragment();
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.contentView, detail, NewsArticleDetailFragment.class.getSimpleName())
                    .commit();
        }

        // On recreation savedInstanceState is non-null, so the lookup and selection run only on
        // the first launch.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            // If the intent has no extras, checkNotNull throws a NullPointerException carrying
            // this message.
            Preconditions.checkNotNull(extras, "Use the createIntent method to start an instance of MediaBrowserActivity");

            // An intent whose extras lack "mediaId" makes getString return null, and that null
            // goes to the repository lookup.
            NewsArticle currentNewsArticle =
                    newsRepo.getArticleWithId(extras.getString("mediaId"));

            ((NewsListFragment)master).selectNewsArticle(currentNewsArticle);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Adding FLAG_ACTIVITY_CLEAR_TOP brings an existing parent instance to the front and
            // removes the activities above it; finish then closes this activity.
            Intent upIntent = NavUtils.getParentActivityIntent(this);

            onNavigateUpToIntent(upIntent);
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(upIntent);
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override public void onNewsItemSelected(final NewsArticle newsArticle) {
        // Throws IllegalStateException if the detail container holds any other fragment type, for
        // example one restored from an earlier layout.
        Preconditions.checkState(detail instanceof NewsArticleDetailFragment,
                "News article selected when news detail not shown.");
        ((NewsArticleDetailFragment)detail).setNewsArticle(newsArticle);
    }
}
