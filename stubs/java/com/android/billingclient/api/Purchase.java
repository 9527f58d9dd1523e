/* Stand-in for the Play billing library 1.x (a billing service that cannot run here): a bought SKU. The
 * stand-in never makes one (it answers unpaid); only a test does. It is unsigned (empty signature)
 * and its original JSON holds the same fields. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {

    private final String orderId;
    private final String packageName;
    private final String sku;
    private final long purchaseTime;
    private final String purchaseToken;

    Purchase(String orderId, String packageName, String sku, long purchaseTime, String purchaseToken) {
        this.orderId = orderId;
        this.packageName = packageName;
        this.sku = sku;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAutoRenewing() {
        return false;
    }

    public String getSignature() {
        return "";
    }

    public String getOriginalJson() {
        try {
            return new JSONObject()
                    .put("orderId", orderId)
                    .put("packageName", packageName)
                    .put("productId", sku)
                    .put("purchaseTime", purchaseTime)
                    .put("purchaseToken", purchaseToken)
                    .put("autoRenewing", false)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
