/* Stand-in for the Stripe SDK (a payment service that cannot run here): turning a card into a token
 * answers unpaid: the callback's onError gets an Exception, on the main looper. */
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;

public class Stripe {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public Stripe(Context context, String publishableKey) {
    }

    public void createToken(Card card, String publishableKey, TokenCallback callback) {
        handler.post(() -> callback.onError(new Exception("The card could not be charged: payments are not taken here")));
    }
}
