/* Stand-in for the Play billing library 1.x (a billing service that cannot run here): receives SKU details. */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
