/* Stand-in for the Play billing library 1.x (a billing service that cannot run here): told how a purchase
 * flow ended; purchases is null when nothing was bought. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
