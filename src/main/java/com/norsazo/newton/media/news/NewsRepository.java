/*
 * Fetches a JSON news feed through WebClient once, parses it with Gson and caches the stories
 * sorted by creation date. Each request is answered from that cache, filtered by article type, and
 * the handler is always called through the main-thread executor, whether the answer comes from the
 * network thread or straight from the cache. getArticleWithId and the image URL helpers depend on
 * that cache or on the feed URL. Any call made before the first response has been stored finds
 * articles null and starts its own fetch.
 */
package com.norsazo.newton.media.news;

import android.content.res.Resources;
import android.util.Log;

import com.norsazo.newton.base.Threading;
import com.norsazo.newton.infrastructure.WebClient;
import com.norsazo.newton.media.MediaItem;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Get an article from the server using an HTTP client
 * {@link #requestNewsArticles} or access an already-retrieved
 * remote object {@link #getArticleWithId}
 */
@Singleton
public class NewsRepository {
    public static final String TAG = "NewsRepository";
    /**
     * Only used inside handleResponse, which runs off the main thread.
     */
    private Gson gson = new Gson();
    /**
     * Holds the articles of the first successful response. It stays null until then and is never
     * reloaded afterwards. Kept sorted by MediaItem.DATE_CREATED_COMPARATOR.
     */
    private volatile List<NewsArticle> articles;
    /**
     * Every handler callback, success or failure, goes through this executor, so handlers never
     * run on the client's worker thread.
     */
    private final Executor mainThreadExecutor;
    private final WebClient webClient;
    /**
     * Used both as the address to fetch and as the base against which relative image paths are
     * resolved.
     */
    private final URL newsUrl;

    /**
     * Kind of articles to return from the NewsRepository
     */
    public enum ArticleType {
        /**
         * Each article fits exactly one of the two types, according to isHotTopic().
         */
        NEWS("News"), HOT_TOPICS("Hot Topics");

        final String name;

        ArticleType(String name) {
            this.name = name;
        }

        /**
         * Returns the label fixed in the constant, e.g. "Hot Topics" for HOT_TOPICS.
         */
        public String getLocalizedName(Resources res) {
            return name;
        }
    }

    public static List<ArticleType> getArticleTypes() {
        // The list is in declaration order, NEWS then HOT_TOPICS, and has a fixed size because
        // Arrays.asList backs it with the values array.
        return Arrays.asList(ArticleType.values());
    }

    @Inject
    public NewsRepository(
            @Threading.MainThread Executor mainThreadExecutor, WebClient webClient,
            @Named("NewsFeedURL") URL newsUrl) {
        this.mainThreadExecutor = mainThreadExecutor;
        this.webClient = webClient;
        this.newsUrl = newsUrl;
    }

    /**
     * Reports a failed request to the handler on the main thread
     */
    private void notifyHandlerOfFailure(
            final NewsRepositoryCallbackHandler handler,
            final NewsRepositoryCallbackHandler.FailureReason reason) {
        // Failures are reported from the client's thread, so they are posted here rather than
        // passed to the handler directly.
        mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                handler.newsArticleRepositoryFailed(reason);
            }
        });
    }

    /**
     * Called once all criteria for a successful response are met
     *
     * NB: `articles` must be populated before this method is called
     */
    private void notifyHandlerOfArticlesOfType(
            final NewsRepositoryCallbackHandler handler,
            ArticleType type) {
        // checkState throws IllegalStateException if no response has been stored yet.
        Preconditions.checkState(articles != null, "Articles must be set to notify handler");
        // The filtered list is built on the calling thread before the post, so the handler gets a
        // new list of its own, and adding or removing items in it leaves the cache untouched.
        final List<NewsArticle> filteredArticles = filterArticles(type);
        mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                handler.newsArticleRepositoryFinished(filteredArticles);
            }
        });
    }

    /**
     * checkNotNull throws NullPointerException for a null handler before any fetch starts. With
     * nothing cached this issues a request, and the answer arrives later through the handler.
     * Otherwise it answers from the cache, but still through the executor, so the handler is never
     * called before this method returns.
     */
    public void requestNewsArticles(final ArticleType articleType, final NewsRepositoryCallbackHandler handler) {
        Preconditions.checkNotNull(handler);
        if (articles == null) {
            webClient.request(newsUrl.toExternalForm(), new WebClient.JsonResponseHandler() {
                @Override
                public void handleResponse(JsonReader reader) throws IOException {
                    // Only checked when assertions are enabled; parsing and sorting must stay off
                    // the main thread.
                    assert(!Threading.isOnMainThread());
                    final RawNewsResponse rawResponse = gson.fromJson(
                            reader, new TypeToken<RawNewsResponse>(){}.getType());
                    // Sorted in place once, before it is shared, so cached requests reuse this
                    // order.
                    Collections.sort(rawResponse.stories, MediaItem.DATE_CREATED_COMPARATOR);
                    // Assigned only after sorting. The field is volatile, so other threads that
                    // see it non-null also see the sorted list.
                    articles = rawResponse.stories;
                    notifyHandlerOfArticlesOfType(handler, articleType);
                }

                @Override
                public void handleException(Exception ex) {
                    Log.e(TAG, "Error loading news", ex);
                    // Gson syntax errors map to JSON_SYNTAX_ERROR; any other exception, such as an
                    // IOException, is reported as NO_RESPONSE_FROM_SERVER.
                    if (ex instanceof JsonSyntaxException) {
                        notifyHandlerOfFailure(handler, NewsRepositoryCallbackHandler.FailureReason.JSON_SYNTAX_ERROR);
                    } else {
                        notifyHandlerOfFailure(handler, NewsRepositoryCallbackHandler.FailureReason.NO_RESPONSE_FROM_SERVER);
                    }
                }
            });
        }
        else {
            notifyHandlerOfArticlesOfType(handler, articleType);
        }
    }

    public boolean areNewsArticlesLoaded() {
        // Once true, it stays true, because nothing resets articles.
        return articles != null;
    }

    /**
     * Requires articles to be non-null. It keeps only published articles of the given type and
     * keeps the cached date order. For example, with hot published A, plain published B and plain
     * unpublished C, NEWS returns [B] and HOT_TOPICS returns [A].
     */
    private List<NewsArticle> filterArticles(ArticleType type) {
        List<NewsArticle> filteredArticles = Lists.newArrayList();
        for (NewsArticle article : articles) {
            boolean articleMatchesType = (type == ArticleType.NEWS && !article.isHotTopic()) ||
                    (type == ArticleType.HOT_TOPICS && article.isHotTopic());
            if (article.isPublished() && articleMatchesType) {
                filteredArticles.add(article);
            }
        }
        return filteredArticles;
    }

    /**
     * A linear scan compares IDs with equals. It returns the NewsArticle.NONE sentinel rather than
     * null when nothing matches, and throws if the feed has not loaded yet.
     */
    public NewsArticle getArticleWithId(String articleId) {
        if (articles == null) {
            throw new IllegalStateException("getArticleWithId() can only be called once articles has been populated");
        } else {
            for (NewsArticle article : articles) {
                if (article.getId().equals(articleId)) {
                    return article;
                }
            }
            return NewsArticle.NONE;
        }
    }

    /**
     * The server returns relative URLs instead of absolute ones so
     * we need to convert here.
     * Returns null if the resulting URL is malformed.
     */
    private String urlStringRelativeToNewsUrl(String relativePath) {
        String absoluteUrl = null;
        try {
            // The standard URL resolution rules apply: a path without a leading slash replaces the
            // last segment of the feed URL's path, a path starting with "/" replaces the whole
            // path, and a full URL is kept as it is.
            absoluteUrl = new URL(newsUrl, relativePath).toString();
        } catch (MalformedURLException e) {
        }
        return absoluteUrl;

    }

    public String getThumbnailUrlString(NewsArticle article) {
        // May return null when the stored path cannot form a valid URL.
        return urlStringRelativeToNewsUrl(article.getThumbnailPath());
    }

    public String getMainImageUrlString(NewsArticle article) {
        // May return null, just as the thumbnail helper can.
        return urlStringRelativeToNewsUrl(article.getMainImagePath());
    }

    /**
     * Gson fills the stories field from the JSON member with that name at the top of the response.
     */
    private class RawNewsResponse {
        public List<NewsArticle> stories;
    }
}
