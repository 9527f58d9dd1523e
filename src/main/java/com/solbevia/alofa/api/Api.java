/*
 * Single entry point for the app's server calls. Each method checks its required arguments and
 * throws NullPointerException for a null one. It then builds a fresh caller object around the
 * inherited context and hands the work to it. Results come back through the listener passed in, or
 * through a returned Callable, never as plain return values. findMatchableProfiles is the only
 * method that chains two requests, turning matchable user IDs into full profiles before it answers
 * its listener.
 */
package com.solbevia.alofa.api;

import android.content.Context;

import com.solbevia.alofa.api.caller.AuthCaller;
import com.solbevia.alofa.api.caller.LocationCaller;
import com.solbevia.alofa.api.caller.MatchCaller;
import com.solbevia.alofa.api.caller.MediaCaller;
import com.solbevia.alofa.api.caller.MessageCaller;
import com.solbevia.alofa.api.caller.PaymentCaller;
import com.solbevia.alofa.api.caller.PublicCaller;
import com.solbevia.alofa.api.caller.UserCaller;
import com.solbevia.alofa.api.caller.base.BaseCaller;
import com.solbevia.alofa.api.enums.UserDataType;
import com.solbevia.alofa.api.listener.ApplicationInformationResultListener;
import com.solbevia.alofa.api.listener.ChargeResultListener;
import com.solbevia.alofa.api.listener.GenericResultListener;
import com.solbevia.alofa.api.listener.GenericResultWithTypeListener;
import com.solbevia.alofa.api.listener.UserBasicProfileResultListener;
import com.solbevia.alofa.api.listener.UserMissingDataResultListener;
import com.solbevia.alofa.api.listener.VoteResultListener;
import com.solbevia.alofa.api.model.ReadStatusUpdateRequest;
import com.solbevia.alofa.api.model.UserStatistics;
import com.solbevia.alofa.api.model.VoteRequest;
import com.solbevia.alofa.api.model.payment.offer.RetrieveOfferRequest;
import com.solbevia.alofa.api.model.payment.order.CreateOrderRequest;
import com.solbevia.alofa.api.model.payment.order.FinalizeOrderRequest;
import com.solbevia.alofa.api.model.request.AuthenticateRequest;
import com.solbevia.alofa.api.model.request.GetMessageRequest;
import com.solbevia.alofa.api.model.request.LocationRequest;
import com.solbevia.alofa.api.model.request.RetrieveMatchListRequest;
import com.solbevia.alofa.api.model.request.SendMessageRequest;
import com.solbevia.alofa.api.model.request.UpdateBulkUserDataRequest;
import com.solbevia.alofa.api.model.request.UploadMediaRequest;
import com.solbevia.alofa.api.model.request.UserDataUpdateRequest;
import com.solbevia.alofa.api.model.response.GenericResponseWithType;
import com.solbevia.alofa.api.model.response.MatchableUserResponse;
import com.solbevia.alofa.api.model.response.MediaUploadResponse;
import com.solbevia.alofa.data.Profile;
import com.solbevia.alofa.utils.MatchingUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import lombok.NonNull;

public class Api extends BaseCaller {

    private Api(Context context) {
        super(context);
    }

    /**
     * Returns a new Api bound to the given context on every call; nothing is kept between calls.
     */
    public static Api getInstance(Context context) {
        return new Api(context);
    }

    public void authenticate(@NonNull AuthenticateRequest authenticateRequest) {
        // The explicit check fails fast, before any caller object is created.
        if (authenticateRequest == null) {
            throw new NullPointerException("authenticateRequest");
        }

        new AuthCaller(context).authenticate(authenticateRequest);
    }

    public void sendLocation(@NonNull LocationRequest locationRequest) {
        if (locationRequest == null) {
            throw new NullPointerException("locationRequest");
        }

        new LocationCaller(context).sendLocation(locationRequest);
    }

    public void getExternalUserData(@NonNull List<String> encryptedUserIDs,
                                    @NonNull List<String> dataTypes,
                                    @NonNull GenericResultWithTypeListener<Map<String, Profile>> resultListener) {
        // Any null among the three arguments stops the call before UserCaller is created.
        if (encryptedUserIDs == null) {
            throw new NullPointerException("encryptedIdList");
        }

        if (dataTypes == null) {
            throw new NullPointerException("data");
        }

        if (resultListener == null) {
            throw new NullPointerException("resultListener");
        }

        new UserCaller(context).getExternalUserData(encryptedUserIDs, dataTypes, resultListener);
    }

    public void updateUserData(@NonNull UserDataUpdateRequest request) {
        if (request == null) {
            throw new NullPointerException("request");
        }
        new UserCaller(context).updateUserData(request);
    }

    public void updateBulkUserData(@NonNull UpdateBulkUserDataRequest request) {
        if (request == null) {
            throw new NullPointerException("request");
        }
        new UserCaller(context).updateBulkUserData(request);
    }

    /**
     * resultListener is not checked up front but is called on every path, so it must be non-null.
     */
    public void findMatchableProfiles(GenericResultWithTypeListener<List<Profile>> resultListener) {
        new MatchCaller(context)
                .findMatchableProfiles((GenericResponseWithType<List<MatchableUserResponse>> matchable) -> {
                    // A failed matchable lookup and one that returns no users both reach the
                    // listener as the same fail response.
                    if (matchable.isSuccess()) {
                        if (matchable.getObject().size() > 0) {
                            // Collects only the encrypted IDs: three matchable users give a
                            // three-item list and one getExternalUserData request for all of them.
                            List<String> encryptedUserIds = new ArrayList<>();
                            for (MatchableUserResponse m : matchable.getObject()) {
                                encryptedUserIds.add(m.getEncryptedUserId());
                            }
                            // Asks for just the basic profile and last location of each user.
                            this.getExternalUserData(encryptedUserIds,
                                    MatchingUtil.getDataTypeList(UserDataType.BASIC_PROFILE, UserDataType.LAST_LOCATION),
                                    (GenericResponseWithType<Map<String, Profile>> data) -> {
                                        if (data.isSuccess()) {
                                            GenericResponseWithType<List<Profile>> profileList = new GenericResponseWithType<>();
                                            profileList.setSuccess(true);
                                            // Flattens the ID-to-profile map into a list of its
                                            // values in the map's iteration order, dropping the
                                            // IDs.
                                            profileList.setObject(new ArrayList<>(data.getObject().values()));
                                            resultListener.onResult(profileList);
                                        } else {
                                            // A failed profile lookup also ends as a fail
                                            // response, even though the matchable step succeeded.
                                            resultListener.onResult(GenericResponseWithType.fail());
                                        }
                                    });
                        } else {
                            resultListener.onResult(GenericResponseWithType.fail());
                        }
                    } else {
                        resultListener.onResult(GenericResponseWithType.fail());
                    }
                });
    }

    /**
     * This and the following request methods pass their arguments on unchecked and return nothing
     * to the caller.
     */
    public void retrieveMatches(final RetrieveMatchListRequest request) {
        new MatchCaller(context).retrieveMatches(request);
    }

    public void getMessages(final GetMessageRequest request) {
        new MessageCaller(context).getMessages(request);
    }

    /**
     * Unlike the other message calls, this one reports back through the given listener.
     */
    public void setMessageRead(final ReadStatusUpdateRequest request, GenericResultListener listener) {
        new MessageCaller(context).setRead(request, listener);
    }

    public void sendMessage(final SendMessageRequest request) {
        new MessageCaller(context).send(request);
    }

    public void retrieveOffers(final RetrieveOfferRequest request) {
        new PaymentCaller(context).retrieveOffer(request);
    }

    public void createOrder(final CreateOrderRequest request) {
        new PaymentCaller(context).createOrder(request);
    }

    public void finalizeOrder(final FinalizeOrderRequest request) {
        new PaymentCaller(context).finalizeOrder(request);
    }

    /**
     * The charge token and order ID go to PaymentCaller unchecked, together with the listener for
     * the charge outcome.
     */
    public void chargeCustomer(String chargeToken, String orderID,
                               ChargeResultListener chargeResultListener) {
        new PaymentCaller(context).chargeCustomer(orderID, chargeToken, chargeResultListener);
    }

    /**
     * Both the request and the listener are required.
     */
    public void vote(@NonNull final VoteRequest voteRequest,
                     @NonNull final VoteResultListener voteResultListener) {
        if (voteRequest == null) {
            throw new NullPointerException("voteRequest");
        }

        if (voteResultListener == null) {
            throw new NullPointerException("voteResultListener");
        }

        new MatchCaller(context).voteUser(voteRequest, voteResultListener);
    }

    public void getLoggedInUserData(@NonNull UserBasicProfileResultListener basicProfileResultListener) {
        if (basicProfileResultListener == null) {
            throw new NullPointerException("basicProfileResultListener");
        }

        new UserCaller(context)
                .getLoggedUserData(basicProfileResultListener);
    }

    public void getUserStatistics(@NonNull GenericResultWithTypeListener<UserStatistics> resultListener) {
        if (resultListener == null) {
            throw new NullPointerException("resultListener");
        }

        new UserCaller(context).getUserStatistics(resultListener);
    }

    /**
     * Returns the Callable that MediaCaller builds and runs nothing itself, leaving the caller to
     * decide when to call it.
     */
    public Callable<MediaUploadResponse> uploadMediaCallable(@NonNull UploadMediaRequest uploadRequest) {
        if (uploadRequest == null) {
            throw new NullPointerException("uploadRequest");
        }

        return new MediaCaller(context).uploadMediaCallable(uploadRequest);
    }

    /**
     * Both arguments are required; like uploadMediaCallable, this hands back MediaCaller's
     * Callable instead of running anything here.
     */
    public Callable<Void> mediaSetGroupCallable(@NonNull String group, @NonNull Map<String, Integer> codeOrderMap) {
        if (group == null) {
            throw new NullPointerException("group");
        }
        if (codeOrderMap == null) {
            throw new NullPointerException("codeOrderMap");
        }

        return new MediaCaller(context).mediaSetGroupCallable(group, codeOrderMap);
    }

    /**
     * Goes through PublicCaller, as validateUserToken does.
     */
    public void getApplicationInformation(@NonNull ApplicationInformationResultListener applicationInformationResultListener){
        if (applicationInformationResultListener == null) {
            throw new NullPointerException("applicationInformationResultListener");
        }

        new PublicCaller(context).getApplicationInitInformation(applicationInformationResultListener);
    }

    public void checkUserMissingData(@NonNull UserMissingDataResultListener userMissingDataResultListener){
        if (userMissingDataResultListener == null) {
            throw new NullPointerException("userMissingDataResultListener");
        }

        new UserCaller(context).checkUserMissingData(userMissingDataResultListener);
    }

    /**
     * blockUser and unblockUser share the same checks and both pass the same two arguments to
     * MatchCaller.
     */
    public void blockUser(@NonNull String encryptedUserId, @NonNull GenericResultListener resultListener){
        if (encryptedUserId == null) {
            throw new NullPointerException("encryptedUserId");
        }
        if (resultListener == null) {
            throw new NullPointerException("resultListener");
        }

        new MatchCaller(context).blockUser(encryptedUserId, resultListener);
    }

    public void unblockUser(@NonNull String encryptedUserId, @NonNull GenericResultListener resultListener){
        if (encryptedUserId == null) {
            throw new NullPointerException("encryptedUserId");
        }
        if (resultListener == null) {
            throw new NullPointerException("resultListener");
        }

        new MatchCaller(context).unblockUser(encryptedUserId, resultListener);
    }

    public void validateUserToken(@NonNull String token, @NonNull GenericResultListener genericResultListener){
        if (token == null) {
            throw new NullPointerException("token");
        }
        if (genericResultListener == null) {
            throw new NullPointerException("genericResultListener");
        }

        new PublicCaller(context).validateUserToken(token, genericResultListener);
    }
}
