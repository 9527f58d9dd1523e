/*
 * Callback called once a media upload finishes, with the upload response.
 */
package com.solbevia.alofa.api.listener;

import com.solbevia.alofa.api.model.response.MediaUploadResponse;

public interface UploadMediaListener {
    void onUploadDone(MediaUploadResponse response);
}
