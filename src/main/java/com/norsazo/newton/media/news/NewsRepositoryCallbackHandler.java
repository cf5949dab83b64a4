package com.norsazo.newton.media.news;

import java.util.List;

/**
 * Callers of NewsRepository need to implement this to
 * handle responses from the server.
 */
public interface NewsRepositoryCallbackHandler {
    /**
     * The reason the request failed
     */
    public enum FailureReason {JSON_SYNTAX_ERROR, NO_RESPONSE_FROM_SERVER};

    /**
     * Called on the main thread when the request fails.
     */
    public void newsArticleRepositoryFailed(FailureReason reasonCode);
    /**
     * Receives only the published articles of the requested type, in sorted order.
     */
    public void newsArticleRepositoryFinished(List<NewsArticle> allArticles);
}
