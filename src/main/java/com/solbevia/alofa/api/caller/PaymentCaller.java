/*
 * Drives the purchase flow against the offer and payment endpoints: it retrieves an offer for a
 * product, creates an order, charges a customer with a payment token and finalizes an order. Each
 * call posts JSON through the shared Volley queue with the base caller's headers and reports back
 * asynchronously. The offer and order calls wrap the parsed body together with that body's own
 * success flag. The charge call instead uses ChargeResultListener, which has separate success and
 * failure callbacks, and a failure carries an error code and a description.
 */
package com.solbevia.alofa.api.caller;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.crashlytics.android.Crashlytics;
import com.solbevia.alofa.api.ApiRequestQueueManager;
import com.solbevia.alofa.api.caller.base.BaseCaller;
import com.solbevia.alofa.api.enums.Controller;
import com.solbevia.alofa.api.listener.ChargeResultListener;
import com.solbevia.alofa.api.model.payment.Charge;
import com.solbevia.alofa.api.model.payment.OfferHolder;
import com.solbevia.alofa.api.model.payment.offer.RetrieveOfferRequest;
import com.solbevia.alofa.api.model.payment.order.CreateOrderRequest;
import com.solbevia.alofa.api.model.payment.order.CreateOrderResponse;
import com.solbevia.alofa.api.model.payment.order.FinalizeOrderRequest;
import com.solbevia.alofa.api.model.payment.order.FinalizeOrderResponse;
import com.solbevia.alofa.api.model.response.GenericResponseWithType;
import com.solbevia.alofa.utils.MapperUtil;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentCaller extends BaseCaller {

    public PaymentCaller(Context context) {
        super(context);
    }

    /**
     * The product id is appended raw to the path and the POST carries no body. The listener always
     * receives the parsed OfferHolder with success copied from its isSuccess(), so a refusal from
     * the server still arrives with its object.
     */
    public void retrieveOffer(RetrieveOfferRequest retrieveOfferRequest) {
        String url = getEndpoint(Controller.OFFER, "/retrieve/" + retrieveOfferRequest.getProductId());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null,
                jsonObject -> {
                    OfferHolder response = MapperUtil.gson().fromJson(jsonObject.toString(), OfferHolder.class);

                    GenericResponseWithType<OfferHolder> genericResponse = new GenericResponseWithType<>();
                    genericResponse.setSuccess(response.isSuccess());
                    genericResponse.setObject(response);

                    retrieveOfferRequest.getResultListener().onResult(genericResponse);
                },
                throwable -> retrieveOfferRequest.getResultListener().onResult(GenericResponseWithType.fail())) {
            @Override
            public Map<String, String> getHeaders() {
                return genericHeader();
            }
        };

        ApiRequestQueueManager.getInstance(context).getRequestQueue().add(jsonObjectRequest);
    }

    public void createOrder(CreateOrderRequest createOrderRequest) {
        String url = getEndpoint(Controller.PAYMENT, "/order/create");
        JSONObject requestJson = new JSONObject();

        try {
            // The body is built field by field rather than through Gson. With Android's org.json,
            // putting a null value removes the key, so a null offer id is simply absent from the
            // JSON.
            requestJson.put("currency", createOrderRequest.getCurrency());
            requestJson.put("price", createOrderRequest.getPrice());
            requestJson.put("productId", createOrderRequest.getProductId());
            requestJson.put("offerId", createOrderRequest.getOfferId());
        } catch (JSONException e) {
            Crashlytics.logException(e);
            createOrderRequest.getResultListener().onResult(GenericResponseWithType.fail());
            return;
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, requestJson,
                jsonObject -> {
                    CreateOrderResponse response = MapperUtil.gson().fromJson(jsonObject.toString(), CreateOrderResponse.class);

                    GenericResponseWithType<CreateOrderResponse> genericResponse = new GenericResponseWithType<>();
                    // Success mirrors the body's flag and not the HTTP status, so callers must
                    // check it even on a 2xx reply.
                    genericResponse.setSuccess(response.isSuccess());
                    genericResponse.setObject(response);

                    createOrderRequest.getResultListener().onResult(genericResponse);
                },
                throwable -> createOrderRequest.getResultListener().onResult(GenericResponseWithType.fail())) {
            @Override
            public Map<String, String> getHeaders() {
                return genericHeader();
            }
        };

        ApiRequestQueueManager.getInstance(context).getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Charges the customer whose id is appended to the path, and sends only the payment token in
     * the body.
     */
    public void chargeCustomer(String customerId, String paymentToken, ChargeResultListener chargeResultListener) {
        String url = getEndpoint(Controller.PAYMENT, "/charge/" + customerId);
        JSONObject requestJson = new JSONObject();

        try {
            requestJson.put("paymentToken", paymentToken);
        } catch (JSONException e) {
            Crashlytics.logException(e);
            // Failures raised locally use the code EX, failures while reading the reply use ERR,
            // and refusals from the server pass on the reply's own errorCode.
            chargeResultListener.onFail("EX", e.getMessage());
            return;
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, requestJson,
                jsonObject -> {
                    try {
                        // Success needs a success key holding true. For example,
                        // {"success":false,"errorCode":"X","errorDesc":"Y"} calls onFail("X",
                        // "Y"). A reply that lacks errorCode or errorDesc, or has a success value
                        // that is not a boolean, makes org.json throw, which ends in onFail("ERR",
                        // message).
                        if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                            chargeResultListener.onSuccess(MapperUtil.gson().fromJson(jsonObject.toString(), Charge.class));
                        } else {
                            chargeResultListener.onFail(jsonObject.getString("errorCode"), jsonObject.getString("errorDesc"));
                        }
                    } catch (JSONException e) {
                        Crashlytics.logException(e);
                        chargeResultListener.onFail("ERR", e.getMessage());
                    }
                },
                throwable -> chargeResultListener.onFail(throwable.networkResponse + "", throwable.getMessage())) {
            @Override
            public Map<String, String> getHeaders() {
                return genericHeader();
            }
        };

        // DefaultRetryPolicy takes an int timeout in milliseconds, one retry and a backoff
        // multiplier of 1. The first attempt waits 60000 ms, and Volley adds timeout times
        // multiplier before retrying, so the single retry waits 120000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Long.valueOf(TimeUnit.SECONDS.toMillis(60)).intValue(), 1, 1));

        ApiRequestQueueManager.getInstance(context).getRequestQueue().add(jsonObjectRequest);
    }

    public void finalizeOrder(FinalizeOrderRequest finalizeOrderRequest) {
        String url = getEndpoint(Controller.PAYMENT, "/order/finalize");
        JSONObject requestJson = new JSONObject();

        try {
            requestJson.put("orderId", finalizeOrderRequest.getOrderId());
            // The order's data is nested as a JSON object under data, next to orderId. Any
            // JSONException while building the body is logged and reported as a failure, and
            // nothing is sent.
            requestJson.put("data", new JSONObject(finalizeOrderRequest.getData()));
        } catch (JSONException e) {
            Crashlytics.logException(e);
            finalizeOrderRequest.getResultListener().onResult(GenericResponseWithType.fail());
            return;
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, requestJson,
                jsonObject -> {
                    FinalizeOrderResponse response = MapperUtil.gson().fromJson(jsonObject.toString(), FinalizeOrderResponse.class);

                    GenericResponseWithType<FinalizeOrderResponse> genericResponse = new GenericResponseWithType<>();
                    // As with order creation, success comes from the body's own flag, so a 2xx
                    // reply can still report failure.
                    genericResponse.setSuccess(response.isSuccess());
                    genericResponse.setObject(response);

                    finalizeOrderRequest.getResultListener().onResult(genericResponse);
                },
                throwable -> finalizeOrderRequest.getResultListener().onResult(GenericResponseWithType.fail())) {
            @Override
            public Map<String, String> getHeaders() {
                return genericHeader();
            }
        };

        ApiRequestQueueManager.getInstance(context).getRequestQueue().add(jsonObjectRequest);
    }
}
