/*
 * Pairs a key with a file to upload; neither is null-checked.
 */
package com.solbevia.alofa.api.model.request;

import java.io.File;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class UploadMediaRequest {
    private String key;
    private File file;
}
