package com.solbevia.alofa.api.model.response;

import lombok.Data;

/**
 * Outcome of a call carrying a payload of type T in object.
 */
@Data
public class GenericResponseWithType<T> {
    private boolean success;
    private String message;
    private T object;

    /**
     * A failed response without payload, typed for whatever the listener expects.
     */
    public static <T> GenericResponseWithType<T> fail() {
        GenericResponseWithType<T> response = new GenericResponseWithType<>();
        response.setSuccess(false);
        return response;
    }
}
