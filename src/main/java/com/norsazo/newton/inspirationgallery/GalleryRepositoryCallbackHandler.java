/*
 * Receives the outcome of a gallery load on the main-thread executor: either the image list or the
 * reason it failed.
 */
package com.norsazo.newton.inspirationgallery;

import java.util.List;

public interface GalleryRepositoryCallbackHandler {

    enum FailureReason {
        JSON_SYNTAX_ERROR,
        JSON_PARSE_ERROR,
        NO_RESPONSE_FROM_SERVER
    }

    void inspirationGalleryRepositoryFinished(List<GalleryImage> galleryImages);
    void inspirationGalleryRepositoryFailed(FailureReason failureReason);
}
