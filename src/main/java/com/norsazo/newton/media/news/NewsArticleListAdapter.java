/*
 * ArrayAdapter that renders each article as a row with a thumbnail and title. It reuses a recycled
 * row when one is given, shows a placeholder, then has Picasso load the repository-built thumbnail
 * URL into the row asynchronously.
 */
package com.norsazo.newton.media.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsazo.newton.R;
import com.squareup.picasso.Picasso;

import java.util.List;

class NewsArticleListAdapter extends ArrayAdapter<NewsArticle> {

    private final Picasso picasso;
    private final NewsRepository newsRepo;

    public NewsArticleListAdapter(Context context, Picasso picasso,
                                  List<NewsArticle> articles, NewsRepository newsRepository) {
        // Resource id 0 because getView inflates its own row layout and never uses the base
        // class's default view.
        super(context, 0, articles);
        this.picasso = picasso;
        this.newsRepo = newsRepository;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getLayoutInflater(getContext())
                .inflate(R.layout.list_news_article_item, parent, false);
        }
        ImageView thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        NewsArticle article = getItem(position);
        // The placeholder is reset first so a recycled row never shows the previous article's
        // image while the new one loads; into() also replaces any earlier Picasso request for that
        // ImageView.
        thumbnail.setImageResource(R.drawable.news_placeholder);

        String thumbnailPath = newsRepo.getThumbnailUrlString(article);
        picasso.load(thumbnailPath).into(thumbnail);
        name.setText(article.getTitle());
        return convertView;
    }
    private LayoutInflater getLayoutInflater(Context context) {
        return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
