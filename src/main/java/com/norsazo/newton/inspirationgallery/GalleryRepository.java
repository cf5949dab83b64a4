/*
 * Fetches the inspiration gallery feed and caches the parsed images. requestGalleryImages answers
 * from the cache or asks WebClient to load the feed. The response is parsed with Gson on the
 * network thread, each image URL is resolved against the feed URL, and the result is stored in the
 * volatile images field. Success and failure alike reach the handler through the main-thread
 * executor. getGalleryImageWithFullSizeUrl works only after a successful load.
 */
package com.norsazo.newton.inspirationgallery;

import android.util.Log;

import com.norsazo.newton.base.Threading;
import com.norsazo.newton.infrastructure.WebClient;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Executor;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

@Singleton
public class GalleryRepository {

    private final WebClient webClient;
    private final URL galleryUrl;
    private final Executor mainThreadExecutor;

    public static final String TAG  = GalleryRepository.class.getSimpleName();

    /**
     * Shape of the feed: a JSON object whose images array Gson maps into GalleryImage objects by
     * field name.
     */
    private class RawGalleryResponse {
        public List<GalleryImage> images;
    }

    private Gson gson = new Gson();

    /**
     * Null until the first successful parse; volatile because it is written on the network thread
     * and read on the main thread.
     */
    private volatile List<GalleryImage> images;

    @Inject
    public GalleryRepository(@Threading.MainThread Executor mainThreadExecutor, WebClient webClient, @Named("InspirationGalleryFeedURL") URL galleryUrl) {
        this.mainThreadExecutor = mainThreadExecutor;
        this.webClient = webClient;
        this.galleryUrl = galleryUrl;
    }

    private void notifyHandlerOfSuccess(final GalleryRepositoryCallbackHandler handler) {
        mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                handler.inspirationGalleryRepositoryFinished(images);
            }
        });
    }

    private void notifyHandlerOfFailure(final GalleryRepositoryCallbackHandler handler, final GalleryRepositoryCallbackHandler.FailureReason reason) {
        mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                handler.inspirationGalleryRepositoryFailed(reason);
            }
        });
    }

    private String urlStringRelativeToInspirationGalleryFeedUrl(String imageUrlString) {

        String fullUrl = null;
        try {
            fullUrl = new URL(galleryUrl, imageUrlString).toString();
        } catch (MalformedURLException ignored) { }

        return fullUrl;
    }

    public void requestGalleryImages(final GalleryRepositoryCallbackHandler handler) {

        Preconditions.checkNotNull(handler);

        // Once the images are cached, the handler is answered without a network call. Calls made
        // before the first load finishes each start their own request.
        if (images != null) {
            notifyHandlerOfSuccess(handler);
            return;
        }

        webClient.request(galleryUrl.toExternalForm(), new WebClient.JsonResponseHandler() {

            public void handleResponse(JsonReader reader) throws IOException {

                assert(!Threading.isOnMainThread());
                RawGalleryResponse galleryResponse;
                galleryResponse = gson.fromJson(reader, new TypeToken<RawGalleryResponse>(){}.getType());

                // Parsing can finish without an exception yet produce no object or no images
                // array; both count as JSON_PARSE_ERROR rather than as an empty gallery.
                if (galleryResponse == null || galleryResponse.images == null) {
                    notifyHandlerOfFailure(handler, GalleryRepositoryCallbackHandler.FailureReason.JSON_PARSE_ERROR);
                    return;
                }

                // The list is cached only once its URLs are resolved, so the main thread never
                // sees a relative one.
                for (GalleryImage image : galleryResponse.images) {
                    image.setThumbnailUrlString(urlStringRelativeToInspirationGalleryFeedUrl(image.getThumbnailUrlString()));
                    image.setFullSizeUrlString(urlStringRelativeToInspirationGalleryFeedUrl(image.getFullSizeUrlString()));
                }
                images = galleryResponse.images;

                notifyHandlerOfSuccess(handler);
            }

            public void handleException(Exception ex) {

                Log.e(TAG, "Error loading inspiration gallery", ex);
                // Only JsonSyntaxException gets its own reason; every other failure reaching here,
                // including HTTP error codes, maps to NO_RESPONSE_FROM_SERVER.
                if (ex instanceof JsonSyntaxException) {
                    notifyHandlerOfFailure(handler, GalleryRepositoryCallbackHandler.FailureReason.JSON_SYNTAX_ERROR);
                } else {
                    notifyHandlerOfFailure(handler, GalleryRepositoryCallbackHandler.FailureReason.NO_RESPONSE_FROM_SERVER);
                }
            }
        });
    }

    private boolean areGalleryImagesLoaded() {
        return images != null;
    }

    public GalleryImage getGalleryImageWithFullSizeUrl(String fullSizeUrlString) {
        // Throws IllegalStateException if no load has succeeded yet.
        Preconditions.checkState(areGalleryImagesLoaded(),
                "Gallery images must be loaded before requesting a specific one");

        // A linear scan returns the first match, or null if nothing matches. A null argument
        // matches an image whose URL could not be resolved.
        for (GalleryImage image : images) {
            // An unresolvable URL is stored as null.
            if (Objects.equal(image.getFullSizeUrlString(), fullSizeUrlString)) {
                return image;
            }
        }
        return null;
    }
}
