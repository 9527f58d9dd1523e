/* Stand-in for the Stripe SDK (a payment service that cannot run here): a card as typed; the token call
 * that answers unpaid never reads it. */
package com.stripe.android.model;

public class Card {

    private final String number;
    private final Integer expMonth;
    private final Integer expYear;
    private final String cvc;

    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
    }
}
