package com.solbevia.alofa.api.model.response;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Outcome of a media upload: the key the app gave the upload, and the code and url the server
 * gave the stored media.
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class MediaUploadResponse {
    private boolean success;
    private String key;
    private String code;
    private String url;

    /**
     * Copies the server's outcome (success, code, url) onto this response, keeping its own key.
     */
    public void transform(MediaUploadResponse other) {
        this.success = other.isSuccess();
        this.code = other.getCode();
        this.url = other.getUrl();
    }
}
