/* Stand-in for the Play billing library 1.x (a billing service that cannot run here): told how connecting
 * to the billing service went. */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
