/*
 * Runs Google Play in-app purchases of consumable items and mirrors each step to the app's server,
 * reporting progress through the injected PaymentResultListener. An instance is built with the
 * builder, and then init() must be called before any other method, because it creates the
 * BillingClient that every other method uses. retrieveOffers() fetches the server's offers for a
 * product, prices the first one from Play SKU details and remembers it in lastUsedOffer and
 * lastUsedProduct. launchOrderFlow() then opens the Play purchase screen for an offer. When Play
 * reports a purchase, it is consumed, a server order is created from the remembered product and
 * offer, and that order is then finalized with the purchase data.
 */
package com.solbevia.alofa.utils;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.common.collect.Maps;
import com.solbevia.alofa.api.Api;
import com.solbevia.alofa.api.listener.GenericResultWithTypeListener;
import com.solbevia.alofa.api.model.payment.Offer;
import com.solbevia.alofa.api.model.payment.OfferHolder;
import com.solbevia.alofa.api.model.payment.Product;
import com.solbevia.alofa.api.model.payment.offer.RetrieveOfferRequest;
import com.solbevia.alofa.api.model.payment.order.CreateOrderRequest;
import com.solbevia.alofa.api.model.payment.order.CreateOrderResponse;
import com.solbevia.alofa.api.model.payment.order.FinalizeOrderRequest;
import com.solbevia.alofa.enums.BillingEngineStatus;
import com.solbevia.alofa.payment.PaymentResultListener;
import com.solbevia.alofa.user.UserManager;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.NonNull;

import static com.solbevia.alofa.enums.OrderStatus.IN_APP_ORDER_CREATED;
import static com.solbevia.alofa.enums.OrderStatus.IN_APP_ORDER_FAILED;
import static com.solbevia.alofa.enums.OrderStatus.IN_APP_ORDER_PURCHASED;
import static com.solbevia.alofa.enums.OrderStatus.IN_APP_PURCHASE_LAUNCHED;
import static com.solbevia.alofa.enums.OrderStatus.IN_APP_PURCHASE_NOT_LAUNCHED;
import static com.solbevia.alofa.enums.OrderStatus.LOCAL_ORDER_CREATED;
import static com.solbevia.alofa.enums.OrderStatus.REQUEST_RECEIVED;

@Builder
public class InAppPaymentUtil {
    private InAppPaymentUtil instance;

    @NonNull
    private Context context;

    /**
     * Receives every outcome; the methods here report through it instead of returning values.
     */
    @NonNull
    private PaymentResultListener paymentResultListener;

    /**
     * Starts as NOT_INITIALIZED unless the builder sets it; init() switches it to INITIALIZED.
     */
    @Builder.Default
    private BillingEngineStatus engineStatus = BillingEngineStatus.NOT_INITIALIZED;

    private BillingClient billingClient;

    private PurchasesUpdatedListener purchasesUpdatedListener;

    /**
     * Written by retrieveOffers() and read by handlePurchase() to build the server order, so a
     * purchase is credited to whichever offer was priced last.
     */
    private Offer lastUsedOffer;

    private Product lastUsedProduct;

    /**
     * Creates the BillingClient and starts its connection, then returns this so the call can be
     * chained after build(). Calling it again replaces both the client and the listener.
     */
    public InAppPaymentUtil init() {
        // Play calls this when a purchase flow ends; a non-OK code or an empty purchase list is
        // reported as a failure, with the code as text.
        purchasesUpdatedListener = (responseCode, purchases) -> {
            if (responseCode == BillingClient.BillingResponse.OK
                    && !CollectionUtils.isEmpty(purchases)) {
                // Reported once per callback, before any purchase in the batch is handled.
                paymentResultListener.onOrderFlowUpdate(IN_APP_ORDER_CREATED, null);
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else {
                paymentResultListener.onOrderFlowUpdate(IN_APP_ORDER_FAILED, String.valueOf(responseCode));
            }
        };
        billingClient = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // Reports connected as true with Play's code even when that code is not OK, so the
                // listener must check responseCode itself.
                paymentResultListener.onBillingConnectionUpdate(true, responseCode);
                // consume any purchases still owned so they can be bought again
                final Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                if (result != null && !CollectionUtils.isEmpty(result.getPurchasesList())) {
                    for (Purchase purchase : result.getPurchasesList()) {
                        // Consumption runs without waiting for the result; only nonzero result
                        // codes are logged, together with the token.
                        billingClient.consumeAsync(purchase.getPurchaseToken(), (responseCode1, purchaseToken) -> {
                            if (responseCode1 != 0) {
                                Crashlytics.log("PURCHASE-CONSUME-ERROR (" + purchaseToken + ")");
                            }
                        });
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect is reported with a fixed negative code; no reconnection is
                // attempted here.
                paymentResultListener.onBillingConnectionUpdate(false, -6000);
            }
        });
        // Set as soon as the connection is requested, before onBillingSetupFinished runs, so it
        // does not mean the client is ready; launchOrderFlow() checks isReady() separately.
        engineStatus = BillingEngineStatus.INITIALIZED;
        return this;
    }

    /**
     * Consumes the purchase and, without waiting for that to finish, asks the server to create an
     * order. On success, the returned local order id is reported and passed on to finalizeOrder().
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase == null) {
            return;
        }
        billingClient.consumeAsync(purchase.getPurchaseToken(), (responseCode, purchaseToken) -> {
            if (responseCode != 0) {
                Crashlytics.log("PURCHASE-CONSUME-ERROR (" + purchaseToken + ")");
            }
        });
        // Needs lastUsedProduct and lastUsedOffer from an earlier retrieveOffers(); orderRequest()
        // reads their ids, so null values fail here.
        Api.getInstance(context).createOrder(orderRequest(lastUsedProduct, lastUsedOffer,
                type -> {
                    if (type.isSuccess()) {
                        String localOrderId = type.getObject().getLocalOrderId();
                        paymentResultListener.onOrderFlowUpdate(LOCAL_ORDER_CREATED, localOrderId);
                        finalizeOrder(localOrderId, purchase);
                    } else {
                        paymentResultListener.onOrderCreationError(type.getObject().getErrorCode(), type.getObject().getErrorDesc());
                    }
                }
        ));
    }

    /**
     * Sends the Play purchase fields to the server under the local order id. purchase_time is the
     * millisecond timestamp as decimal text, and is_auto_renew is Y or N.
     */
    private void finalizeOrder(String orderId, Purchase purchase) {
        Map<String, String> data = Maps.newHashMap();
        data.put("order_id", purchase.getOrderId());
        data.put("package_name", purchase.getPackageName());
        data.put("original_json", purchase.getOriginalJson());
        data.put("purchase_token", purchase.getPurchaseToken());
        data.put("signature", purchase.getSignature());
        data.put("sku", purchase.getSku());
        data.put("purchase_time", String.valueOf(purchase.getPurchaseTime()));
        data.put("is_auto_renew", purchase.isAutoRenewing() ? "Y" : "N");

        Api.getInstance(context).finalizeOrder(FinalizeOrderRequest.builder()
                .orderId(orderId)
                .data(data)
                .resultListener((type) -> {
                    if (type.isSuccess()) {
                        paymentResultListener.onOrderFlowUpdate(IN_APP_ORDER_PURCHASED, null);
                    } else {
                        paymentResultListener.onOrderFlowUpdate(IN_APP_ORDER_FAILED, null);
                    }
                })
                .build());
    }

    /**
     * Looks up the offers for a product id on the server, then asks Play for SKU details of the
     * first offer only. Errors go to onOfferNotFound with a separate code for each stage: server
     * call failure, an unsuccessful or empty server result, a Play query failure, and a SKU with
     * no matching offer.
     */
    public void retrieveOffers(String key) {
        Api.getInstance(context).retrieveOffers(RetrieveOfferRequest.builder()
                .productId(key)
                .resultListener(type -> {
                    if (!type.isSuccess()) {
                        paymentResultListener.onOfferNotFound(key, "E-INTERNAL-01", type.getMessage());
                    } else {
                        final OfferHolder object = type.getObject();
                        if (object.isSuccess() && !CollectionUtils.isEmpty(object.getOfferList())) {
                            querySkuDetails(BillingClient.SkuType.INAPP, Collections.singletonList(object.getFirstOffer().getId()), (responseCode, skuDetailsList) -> {
                                if (responseCode == BillingClient.BillingResponse.OK && !CollectionUtils.isEmpty(skuDetailsList)) {
                                    for (SkuDetails skuDetails : skuDetailsList) {
                                        // Each returned detail overwrites lastUsedOffer and
                                        // lastUsedProduct, even when no offer matches, so the last
                                        // detail in the list decides what handlePurchase() uses.
                                        final Offer offer = object.findOffer(skuDetails.getSku());
                                        lastUsedOffer = offer;
                                        lastUsedProduct = object.getProduct();
                                        if (offer == null) {
                                            paymentResultListener.onOfferNotFound(key, "G-INAPP-03", "");
                                            continue;
                                        }
                                        // Price is the micros amount divided by 10000.0; for
                                        // example, 4,990,000 micros gives 499.0. The formatted
                                        // price string and the SkuDetails are kept alongside it
                                        // for display and for launching the flow.
                                        offer.setPrice(skuDetails.getPriceAmountMicros() / 10000.0);
                                        offer.setCurrency(skuDetails.getPriceCurrencyCode());
                                        offer.setPriceWithCurrency(skuDetails.getPrice());
                                        offer.setSkuDetails(skuDetails);
                                    }
                                    // Product texts come from the first detail. A fixed suffix is
                                    // removed from the title, and if that step fails the error is
                                    // logged and the title is left unchanged.
                                    String title = skuDetailsList.get(0).getTitle();
                                    try {
                                        title = title.replace("(BooM Dating)", "");
                                    } catch (Exception e) {
                                        Crashlytics.logException(e);
                                    }
                                    object.getProduct().setName(title);
                                    object.getProduct().setCaption(title);
                                    object.getProduct().setDescription(skuDetailsList.get(0).getDescription());
                                    paymentResultListener.onOffersRetrieved(object);
                                } else {
                                    paymentResultListener.onOfferNotFound(key, "G-INAPP-01", String.valueOf(responseCode));
                                }
                            });
                        } else {
                            paymentResultListener.onOfferNotFound(key, "E-EXTERNAL-01", "");
                        }
                    }
                })
                .build());
    }

    /**
     * Needs an offer priced by retrieveOffers(), since the flow is built from its SkuDetails; the
     * user's euid is passed as the account id. REQUEST_RECEIVED is always reported first, and a
     * client that is not ready yields an order creation error instead of a launch.
     */
    public void launchOrderFlow(Activity activity, Offer offer) {
        paymentResultListener.onOrderFlowUpdate(REQUEST_RECEIVED, null);
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setAccountId(UserManager.getInstance(context).euid())
                .setSkuDetails(offer.getSkuDetails())
                .build();
        if (billingClient.isReady()) {
            int responseCode = billingClient.launchBillingFlow(activity, flowParams);
            // Only a zero code counts as launched; the purchase result itself arrives later in
            // purchasesUpdatedListener.
            if (responseCode == 0) {
                paymentResultListener.onOrderFlowUpdate(IN_APP_PURCHASE_LAUNCHED, null);
            } else {
                paymentResultListener.onOrderFlowUpdate(IN_APP_PURCHASE_NOT_LAUNCHED, null);
            }
        } else {
            paymentResultListener.onOrderCreationError("OC-LB-E-01", "");
        }
    }

    /**
     * Builds the server order from the remembered product and offer ids, plus the price and
     * currency that retrieveOffers() set.
     */
    private CreateOrderRequest orderRequest(Product product, Offer offer, GenericResultWithTypeListener<CreateOrderResponse> listener) {
        return CreateOrderRequest.builder()
                .productId(product.getId())
                .offerId(offer.getId())
                .price(offer.getPrice())
                .currency(offer.getCurrency())
                .resultListener(listener)
                .build();
    }

    /**
     * Runs asynchronously; the listener is called when Play answers.
     */
    private void querySkuDetails(String itemType, List<String> skuList, SkuDetailsResponseListener listener) {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(itemType);
        billingClient.querySkuDetailsAsync(params.build(), listener);
    }
}
