/*
 * List fragment that shows the articles of one ArticleType and reloads them when network status
 * events arrive on the Otto bus. The fragment listens only between onResume and onPause. Each load
 * goes through NewsRepository.requestNewsArticles; on success it installs a
 * NewsArticleListAdapter, keeps or picks a selected article and reports it to the host Listener.
 * On failure it shows a status message. The host activity must implement Listener, and the chosen
 * type's ordinal and selected article id survive recreation.
 */
package com.norsazo.newton.media.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseListFragment;
import com.norsazo.newton.infrastructure.NetworkReceiver;
import com.norsazo.newton.media.news.NewsRepository.ArticleType;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.List;

import javax.inject.Inject;

public class NewsListFragment extends BaseListFragment implements AdapterView.OnItemSelectedListener {

    /**
     * Bundle key for the selected article type's ordinal.
     */
    private static final String NEWS_TYPE_STATE = "News Type State";
    /**
     * Latest list from the repository; selectNewsArticle searches it by identity.
     */
    protected List<NewsArticle> articles;

    /**
     * Each status maps to the string resource shown in the status view.
     */
    public enum Status {

        OFFLINE(R.string.subtitle_news_offline),
        LOADING(R.string.subtitle_news_loading),
        NO_ARTICLES(R.string.subtitle_no_news_articles),
        ERROR_JSON(R.string.subtitle_news_json_invalid),
        ERROR_NO_RESPONSE(R.string.subtitle_news_server_not_responding);

        public final int statusMessageRes;

        Status(int statusMessageRes) {
            this.statusMessageRes = statusMessageRes;
        }

    }

    public interface Listener {

        void onNewsItemSelected(NewsArticle article);

    }

    private Listener listener;
    /**
     * Used until a saved state or a spinner choice replaces it.
     */
    private ArticleType currentArticleType = ArticleType.NEWS;
    @Inject NewsRepository newsRepo;
    @Inject Bus bus;
    @Inject Picasso picasso;
    private TextView statusView;
    private NewsArticle newsArticle;

    @Override
    protected String getAnalyticsName() {
        return "NewsList";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(NEWS_TYPE_STATE)) {
                // The saved ordinal is used as an index into getArticleTypes(), so that list must
                // stay in enum declaration order.
                currentArticleType = NewsRepository.getArticleTypes()
                        .get(savedInstanceState.getInt(NEWS_TYPE_STATE));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is dropped with the view; the next successful load installs a new one.
        setListAdapter(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        List<ArticleType> articleTypes = NewsRepository.getArticleTypes();

        // Spinner adapter that shows each type by its localized name instead of toString.
        ArrayAdapter<ArticleType> dataAdapterNews =
            new ArrayAdapter<ArticleType>(getActivity(), android.R.layout.simple_spinner_item,
                articleTypes) {

                private View setViewTitle(int position, View v) {
                    CheckedTextView tv  = (CheckedTextView) v;

                    ArticleType articleType = getItem(position);
                    String articleTitle = articleType.getLocalizedName(getResources());
                    tv.setText(articleTitle);
                    return tv;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // setViewTitle casts to CheckedTextView, which the drop-down layout provides,
                    // so the closed view also uses getDropDownView.
                    View view = super.getDropDownView(position, convertView, parent);
                    setViewTitle(position, view);
                    return view;
                }

                @Override
                public View getDropDownView(int position, View convertView,
                                            ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    setViewTitle(position, view);
                    return view;
                }
            };
        dataAdapterNews
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(NEWS_TYPE_STATE, currentArticleType.ordinal());
        if (newsArticle != null) {
            // The id is restored in onCreateView only if the repository already holds articles.
            outState.putString("newsId", newsArticle.getId());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Throws ClassCastException unless the host activity implements Listener.
        listener = (Listener) getActivity();
        View view = inflater.inflate(R.layout.fragment_content_list, container, false);
        statusView = (TextView) view.findViewById(R.id.status);
        // Shows the offline text until the first network event triggers a load.
        statusView.setText(R.string.subtitle_news_offline);

        if (savedInstanceState != null) {
            String newsId = savedInstanceState.getString("newsId");
            // A process restarted by the system has not loaded the articles yet.
            if (newsId != null && newsRepo.areNewsArticlesLoaded()) {
                newsArticle = newsRepo.getArticleWithId(newsId);
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events arrive only while resumed; onPause unregisters, so every register call is paired.
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Subscribe
    public void networkStatusUpdated(final NetworkReceiver.NetworkStatusEvent event) {
        // Offline with nothing cached: clear the list, show the offline text, and send NONE so the
        // detail side shows nothing. When connected, or offline with articles already loaded,
        // reload.
        if (!event.isConnected() && !newsRepo.areNewsArticlesLoaded()) {
            setListAdapter(null);
            updateStatusMessage(Status.OFFLINE);
            listener.onNewsItemSelected(NewsArticle.NONE);
        }
        else {
            updateArticles();
        }
    }

    private void updateArticles() {
        updateStatusMessage(Status.LOADING);
        newsRepo.requestNewsArticles(currentArticleType, new NewsRepositoryCallbackHandler() {
            @Override
            public void newsArticleRepositoryFinished(List<NewsArticle> newArticles) {
                // The callback can arrive after the fragment is detached; then the result is
                // ignored.
                if (getActivity() != null) {
                    articles = newArticles;
                    setListAdapter(
                        new NewsArticleListAdapter(
                            getActivity(), picasso, newArticles, newsRepo
                        )
                    );
                    // Keeps an earlier selection if there is one, otherwise picks the first
                    // article. An empty list with no selection leaves null.
                    if (newsArticle == null && !newArticles.isEmpty()) {
                        newsArticle = newArticles.get(0);
                    }
                    // indexOf uses equals and gives -1 when the article is not in the new list.
                    setSelection(newArticles.indexOf(newsArticle));
                    // The listener can receive null when the list is empty and nothing was
                    // selected before.
                    listener.onNewsItemSelected(newsArticle);
                    // Set after every successful load, whatever the article count.
                    updateStatusMessage(Status.NO_ARTICLES);
                }
            }

            @Override
            public void newsArticleRepositoryFailed(FailureReason reason) {
                // Any other reason leaves the loading text in place.
                switch (reason) {
                    case JSON_SYNTAX_ERROR:
                        updateStatusMessage(Status.ERROR_JSON);
                        break;
                    case NO_RESPONSE_FROM_SERVER:
                        updateStatusMessage(Status.ERROR_NO_RESPONSE);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // empty
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // The spinner item is an ArticleType; choosing one reloads the list for that type.
        currentArticleType = (ArticleType) parent.getItemAtPosition(pos);
        updateArticles();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Object item = l.getItemAtPosition(position);
        // Skips items such as headers that are not articles.
        if (item instanceof NewsArticle) {
            newsArticle = (NewsArticle) item;
            listener.onNewsItemSelected(newsArticle);
        }
    }

    private void updateStatusMessage(Status status) {
        // Once the view is destroyed, getView() is null and statusView would belong to the old
        // view.
        if (getView() != null) {
            statusView.setText(status.statusMessageRes);
        }
    }

    /**
     * Matches by reference, so only an instance from the current list is selected and reported.
     * Otherwise the article is only stored, and the next load uses it if it is found there.
     */
    public void selectNewsArticle(final NewsArticle newNewsArticle) {
        newsArticle = newNewsArticle;
        if (articles != null) {
            for (int i = 0; i < articles.size(); i++) {
                if (articles.get(i) == newsArticle) {
                    setSelection(i);
                    listener.onNewsItemSelected(newsArticle);
                    break;
                }
            }
        }
    }

}
