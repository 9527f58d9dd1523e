/*
 * Static helpers for the matching screens: formatting match names and times, collecting encrypted
 * user ids and attaching fetched profiles to match holders, forwarding profile and vote requests
 * to the Api, picking a last known device location, and building the out-of-daily-limit dialog.
 * Network calls report back through the listeners passed in rather than through return values.
 */
package com.solbevia.alofa.utils;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import android.text.format.DateUtils;
import android.widget.Button;

import com.solbevia.alofa.R;
import com.solbevia.alofa.api.Api;
import com.solbevia.alofa.api.enums.UserDataType;
import com.solbevia.alofa.api.enums.VoteErrorEnum;
import com.solbevia.alofa.api.listener.GenericResultListener;
import com.solbevia.alofa.api.listener.GenericResultWithTypeListener;
import com.solbevia.alofa.api.listener.VoteResultListener;
import com.solbevia.alofa.api.model.VoteRequest;
import com.solbevia.alofa.api.model.match.MatchHolder;
import com.solbevia.alofa.api.model.response.GenericResponse;
import com.solbevia.alofa.data.Profile;
import com.solbevia.alofa.match.VoteEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.NonNull;

public final class MatchingUtil {

    private MatchingUtil() {
    }

    /**
     * Returns an empty string when the holder has no profile yet.
     */
    public static String getNameWithAge(final MatchHolder in) {
        if (in.getProfile() != null) {
            return in.getProfile().getQuickNameAge();
        } else {
            return "";
        }
    }

    /**
     * timeInMillis is unboxed, so passing null throws NullPointerException.
     */
    public static CharSequence getRelativeTime(Context context, Long timeInMillis) {
        return DateUtils.getRelativeTimeSpanString(context, timeInMillis);
    }

    public static List<String> getEncryptedUserIdList(@NonNull List<MatchHolder> holders) {
        List<String> result = new ArrayList<>();
        for (MatchHolder holder : holders) {
            if (holder.getMatchInfo().getEncryptedUserId() != null) {
                result.add(holder.getMatchInfo().getEncryptedUserId());
            }
        }
        return result;
    }

    /**
     * Keeps the order of the arguments; calling it with no arguments gives an empty list.
     */
    public static List<String> getDataTypeList(UserDataType... types) {
        List<String> result = new ArrayList<>();
        for (UserDataType type : types) {
            result.add(type.getValue());
        }
        return result;
    }

    /**
     * Looks up each holder's profile by its encrypted id; a holder missing from the map has its
     * profile reset to null.
     */
    public static void updateUserData(List<MatchHolder> data, Map<String, Profile> profileMap) {
        for (MatchHolder holder : data) {
            holder.setProfile(profileMap.get(holder.getMatchInfo().getEncryptedUserId()));
        }
    }

    public static void loadMatchableProfiles(@NonNull Context context, @NonNull GenericResultWithTypeListener<List<Profile>> profileListener) {
        Api.getInstance(context).findMatchableProfiles(profileListener);
    }

    public static void voteUser(@NonNull Context context, @NonNull Profile profile, @NonNull VoteEnum vote, @NonNull VoteResultListener voteResultListener) {
        Api.getInstance(context).vote(VoteRequest.builder()
                .encryptedUserId(profile.getEncryptedUserId())
                .vote(vote.getCode())
                .build(), voteResultListener);
    }

    /**
     * Checks every enabled provider and keeps the fix with the smallest accuracy radius; for
     * example, 15 m beats 40 m. Each provider is skipped while neither location permission is
     * granted, and null is returned when no provider has a fix.
     */
    public static Location getLastKnownLocation(Context context) {
        LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            Location l = mLocationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    /**
     * Only VOTE_LIMIT_FULL produces a dialog, so callers must handle null for every other error.
     * The dialog cannot be cancelled; its payment button dismisses it and reports success with the
     * message PAYMENT.
     */
    public static Dialog prepareErrorDialog(Context context, VoteErrorEnum error, GenericResultListener listener) {
        if (VoteErrorEnum.VOTE_LIMIT_FULL == error) {
            final Dialog d = new Dialog(context);
            d.setContentView(R.layout.out_of_daily_limit_layout);
            d.setCancelable(false);
            Button paymentButton = d.findViewById(R.id.paymentButton);

            paymentButton.setOnClickListener(view -> {
                d.dismiss();
                listener.onResult(GenericResponse.builder()
                        .success(true)
                        .message("PAYMENT")
                        .build());
            });

            return d;
        }
        return null;
    }
}
