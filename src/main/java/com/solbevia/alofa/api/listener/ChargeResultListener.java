/*
 * Callback for a payment charge, giving the Charge or an error code and message.
 */
package com.solbevia.alofa.api.listener;

import com.solbevia.alofa.api.model.payment.Charge;

public interface ChargeResultListener {
    void onSuccess(Charge charge);
    void onFail(String errorCode, String errorMessage);
}
