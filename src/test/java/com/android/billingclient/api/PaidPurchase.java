package com.android.billingclient.api;

import java.util.UUID;

/** Tests only: the purchase that a paying billing service would hand over (the stand-in never does). */
public final class PaidPurchase {
    private PaidPurchase() {
    }

    public static Purchase of(String packageName, String sku) {
        return new Purchase("order-" + UUID.randomUUID(), packageName, sku, System.currentTimeMillis(),
                "token-" + UUID.randomUUID());
    }
}
