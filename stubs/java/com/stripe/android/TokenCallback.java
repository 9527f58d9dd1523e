/* Stand-in for the Stripe SDK (a payment service that cannot run here): told how turning a card into a
 * token went. */
package com.stripe.android;

import com.stripe.android.model.Token;

public interface TokenCallback {
    void onError(Exception error);

    void onSuccess(Token token);
}
