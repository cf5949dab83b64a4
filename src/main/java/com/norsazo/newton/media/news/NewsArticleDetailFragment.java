/*
 * Shows one article in a WebView by filling placeholders in a raw HTML template. onCreateView must
 * run first to find the WebView. setNewsArticle then hands real articles to presentNewsArticle,
 * which reads the template, substitutes title, image URL and contents, and loads the result. Title
 * and image URL are HTML-escaped, while contents are inserted as markup.
 */
package com.norsazo.newton.media.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseFragment;
import com.norsazo.newton.media.MediaBrowserActivity;
import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.inject.Inject;

public class NewsArticleDetailFragment extends BaseFragment {

    private static final String TAG = "NewsArticleDetailAct.";
    @Inject NewsRepository newsRepo;

    private WebView webView;

    @Override
    protected String getAnalyticsName() {
        return "NewsArticleDetail";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout must contain a WebView with id webView, or the cast below fails.
        View view = inflater.inflate(R.layout.activity_html_view, container, false);

        webView = (WebView) view.findViewById(R.id.webView);

        return view;
    }

    public static Intent createIntent(Context ctx, String articleId) {
        // The news browser hosts this fragment and shows the article.
        return MediaBrowserActivity.createIntent(ctx, articleId);
    }

    private void presentNewsArticle(NewsArticle article) {
        String title = article.getTitle();
        // The image URL comes from the repository, not from the article's path getter.
        String imageUrl = newsRepo.getMainImageUrlString(article);
        String contents = article.getContents();
        String html = readHtmlTemplate();
        if (title == null) {
            title = "";
        }
        if (imageUrl == null) {
            imageUrl = "http://";
        }
        if (contents == null) {
            contents = "";
        }
        // replace substitutes every occurrence. The title and URL are escaped because they land
        // inside markup; the contents are left unescaped so their tags render.
        html = html.replace("{{article_title}}", TextUtils.htmlEncode(title));
        html = html.replace("{{article_image_url}}", TextUtils.htmlEncode(imageUrl));
        html = html.replace("{{article_content}}", contents);
        // The MIME type and encoding both declare UTF-8, matching how the template was decoded.
        webView.loadData(html, "text/html; charset=UTF-8", "UTF-8");
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the whole template as UTF-8. On any failure it logs and returns "", so the
     * replacements find nothing and an empty page is loaded.
     */
    private String readHtmlTemplate() {
        try {
            InputStream inputStream = getResources().openRawResource(R.raw.news_article_template);
            Reader reader = new InputStreamReader(inputStream, Charsets.UTF_8);
            try {
                return CharStreams.toString(reader);
            } finally {
                // Closing the reader in finally also closes the raw stream, even when reading
                // throws.
                reader.close();
            }
        } catch (Exception ex) {
            Log.e(TAG, "Exception whilst reading News Article Template:  " + ex);
        }
        return "";
    }

    /**
     * Ignores null; needs onCreateView to have run so webView is set.
     */
    public void setNewsArticle(NewsArticle newsArticle) {
        // NONE, sent while offline with nothing loaded, has no title or subject to show.
        if (newsArticle != null && newsArticle != NewsArticle.NONE) {
            presentNewsArticle(newsArticle);
        }
    }

}
