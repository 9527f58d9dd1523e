package com.solbevia.alofa.api.model.response;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Outcome of a call without a typed payload; extra values can be attached under a key.
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class GenericResponse {
    private boolean success;
    private String message;
    private Map<String, Object> data;

    public static GenericResponse success() {
        return GenericResponse.builder().success(true).build();
    }

    public static GenericResponse fail() {
        return GenericResponse.builder().success(false).build();
    }

    /**
     * Adds a value under the key and returns this response, so calls can be chained.
     */
    public GenericResponse data(String key, Object value) {
        if (data == null) {
            data = new HashMap<>();
        }
        data.put(key, value);
        return this;
    }
}
