/*
 * Callback that receives a generic API response whose payload has type T.
 */
package com.solbevia.alofa.api.listener;

import com.solbevia.alofa.api.model.response.GenericResponseWithType;

public interface GenericResultWithTypeListener<T> {
    void onResult(GenericResponseWithType<T> response);
}
