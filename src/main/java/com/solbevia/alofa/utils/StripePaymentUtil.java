package com.solbevia.alofa.utils;

import android.content.Context;

import com.solbevia.alofa.api.Api;
import com.solbevia.alofa.api.listener.ChargeResultListener;
import com.solbevia.alofa.api.listener.PaymentResultListener;
import com.solbevia.alofa.api.model.payment.Charge;
import com.solbevia.alofa.api.model.payment.Offer;
import com.solbevia.alofa.api.model.payment.order.CreateOrderRequest;
import com.solbevia.alofa.application.preferences.AppPreference;
import com.solbevia.alofa.application.preferences.PreferenceType;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.math.BigDecimal;
import java.math.RoundingMode;

import lombok.Builder;
import lombok.NonNull;

/**
 * Card payment for one offer: creates the order on the server, turns the card into a token and
 * charges it against the order. The listener hears either onSuccess with the charge id or
 * onError with a code and message.
 */
@Builder
public class StripePaymentUtil {

    /**
     * Used when no publishable key has been saved under STRIPE_PUBLISHABLE_TOKEN.
     */
    private static final String DEFAULT_PUBLISHABLE_KEY = "pk_test_alofa";

    @NonNull
    private Context context;

    private Card card;

    private String productId;

    private Offer offer;

    @NonNull
    private PaymentResultListener paymentResultListener;

    public void pay() {
        Api.getInstance(context).createOrder(CreateOrderRequest.builder()
                .productId(productId)
                .offerId(offer.getId())
                .price(offer.getPrice())
                .currency(offer.getCurrency())
                .resultListener(type -> {
                    if (type.isSuccess()) {
                        createTokenAndCharge(type.getObject().getLocalOrderId());
                    } else if (type.getObject() != null) {
                        paymentResultListener.onError(type.getObject().getErrorCode(), type.getObject().getErrorDesc());
                    } else {
                        paymentResultListener.onError("E-INTERNAL-01", type.getMessage());
                    }
                })
                .build());
    }

    private void createTokenAndCharge(String orderId) {
        String publishableKey = AppPreference.getInstance(context)
                .getStr(PreferenceType.STRIPE_PUBLISHABLE_TOKEN, DEFAULT_PUBLISHABLE_KEY);
        new Stripe(context, publishableKey).createToken(card, publishableKey, new TokenCallback() {
            @Override
            public void onError(Exception error) {
                paymentResultListener.onError("S-TOKEN-01", error.getMessage());
            }

            @Override
            public void onSuccess(Token token) {
                Api.getInstance(context).chargeCustomer(token.getId(), orderId, new ChargeResultListener() {
                    @Override
                    public void onSuccess(Charge charge) {
                        paymentResultListener.onSuccess(charge.getRemoteChargeId());
                    }

                    @Override
                    public void onFail(String errorCode, String errorMessage) {
                        paymentResultListener.onError(errorCode, errorMessage);
                    }
                });
            }
        });
    }

    /**
     * Rounds half up to the given number of decimal places: 2.345 with 2 places gives 2.35.
     */
    public static double priceRound(double value, int places) {
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }
}
