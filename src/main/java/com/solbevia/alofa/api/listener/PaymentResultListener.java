/*
 * Callback for a payment, giving its id or an error code and message.
 */
package com.solbevia.alofa.api.listener;

public interface PaymentResultListener {
    void onSuccess(final String paymentId);
    void onError(final String errorCode, final String errorMessage);
}
