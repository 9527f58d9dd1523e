/* Stand-in for the Play billing library 1.x (a billing service that cannot run here): told that a purchase
 * was consumed. */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
