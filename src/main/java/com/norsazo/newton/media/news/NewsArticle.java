/*
 * Holds one news item as Gson fills it from JSON, and turns its raw string fields into display
 * values. The subject is title-cased and serves as the fallback title. Image paths are built from
 * the thumbnail file name, and the contents default to empty. The hot-topic and status flags are
 * read from text, and the creation date is parsed from year-month-day text, falling back to epoch
 * zero. NONE is a shared sentinel whose id is "-1" and whose other fields stay null.
 */
package com.norsazo.newton.media.news;

import com.norsazo.newton.media.MediaItem;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NewsArticle extends MediaItem {

    /**
     * Sentinel with every field null and id "-1"; callers test for it by reference, as the detail
     * fragment does before presenting.
     */
    public static final NewsArticle NONE = new NewsArticle() {
        @Override
        public String getId() { return "-1"; }
    };

    @SerializedName("subject") private String subject;
    @SerializedName("title") private String title;
    @SerializedName("article_type") private String articleType;
    @SerializedName("hot_topic") private String hotTopic;
    @SerializedName("create_tsp") private String createdDate;
    @SerializedName("id") private String id;
    @SerializedName("site") private String site;
    @SerializedName("status") private String status;
    @SerializedName("thumburl") private String thumbnailUrl;
    @SerializedName("message") private String messageContents;
    @SerializedName("thread_id") private String threadId;
    @SerializedName("message_id") private String messageId;


    /**
     * One formatter per instance; parse(String) reads only the leading year-month-day part, so
     * text with a trailing time portion still parses.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Splits on single spaces and skips empty pieces. Each word gets its first character
     * title-cased and the rest lower-cased with the US locale, and words are rejoined with one
     * space, so "HOT  NEWS" becomes "Hot News".
     */
    private String makeTitleCase(String words) {
        String[] wordArray = words.split(" ");
        StringBuilder sb = new StringBuilder();
        for (String word : wordArray) {
            // Leading or doubled separators leave empty words.
            if (word.isEmpty()) {
                continue;
            }
            // The separator goes only between words, so the result has no leading or trailing
            // space.
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(Character.toTitleCase(word.charAt(0)))
                    .append(word.substring(1).toLowerCase(Locale.US));
        }
        return sb.toString();
    }

    @Override
    public String getId() {
        return id;
    }

    public String getSubject() {
        // Requires a non-null subject; underscores become spaces before casing, so "world_news"
        // gives "World News".
        return makeTitleCase(subject.replace('_', ' '));
    }

    @Override
    public String getTitle() {if (title != null && title.length() > 0) {
        return title;
    }
        return getSubject();
    }

    public String getThumbnailPath() {
        // The thumbnail and main image paths use the same file name and differ only in folder; a
        // null name is formatted as the text "null".
        return String.format("/web/images/iphone/news/thumb/%s",
                thumbnailUrl);
    }

    public String getMainImagePath() {
        return String.format("/web/images/iphone/news/main/%s",
                thumbnailUrl);
    }

    public String getContents() {
        // Never returns null, so callers can insert the result directly.
        return messageContents == null ? "" : messageContents;
    }

    public boolean isHotTopic() {
        // Only the text "true", in any case, counts; null or any other value gives false.
        return hotTopic != null && hotTopic.equalsIgnoreCase("true");
    }

    public boolean isPublished() {
        // A missing status counts as published; surrounding whitespace and case are ignored.
        return status == null || status.trim().equalsIgnoreCase("published");
    }

    @Override
    public Date getDateCreated() {
        Date date;
        try {
            date = dateFormat.parse(createdDate);
        } catch (ParseException ex) {
            // Unparseable text yields epoch time zero instead of an exception.
            date = new Date(0);
        }
        return date;
    }

}
