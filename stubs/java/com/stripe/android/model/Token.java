/* Stand-in for the Stripe SDK (a payment service that cannot run here): a card token. The stand-in
 * never makes one. */
package com.stripe.android.model;

public class Token {

    private final String id;

    public Token(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
