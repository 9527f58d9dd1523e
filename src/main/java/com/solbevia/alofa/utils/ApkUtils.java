package com.solbevia.alofa.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/**
 * Helpers for opening the app's Play Store page.
 */
public class ApkUtils {
    private static final String GOOGLE_PLAY_PACKAGE_NAME = "com.android.vending";

    /** Google play market start url. */
    private static final String MARKET_START_URL = "market://details?id=";

    /** Market detail link. */
    private static final String MARKET_DETAIL_LINK_START_URL =
                                            "https://play.google.com/store/apps/details?id=";

    private ApkUtils() {
    }

    /**
     * Can not open market or market search page directly. Must specify an app or developer.
     * @param paramContext parameter android context
     * @return boolean check install package
     */
    private static boolean isGooglePlayAppInstalled(final Context paramContext) {
        //check install package.
        try {
            // The dummy id "foo" gives a concrete details URI so the query can resolve against the
            // Play Store package.
            Uri uri = Uri.parse(MARKET_START_URL + "foo");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(GOOGLE_PLAY_PACKAGE_NAME);
            PackageManager pm = paramContext.getPackageManager();

            List<ResolveInfo> installInfos = pm.queryIntentActivities(
                    intent, 0);

            // Returns true only when a resolved activity belongs to the Play Store package itself.
            if ((installInfos != null) && (installInfos.size() > 0)) {
                for (ResolveInfo info : installInfos) {
                    if ((info != null)
                            && (GOOGLE_PLAY_PACKAGE_NAME.equals(
                            info.activityInfo.packageName))) {
                        return true;
                    }
                }
            } else {
                return false;
            }
        }  catch (Exception exp) {
        }
        return false;
    }

    /**
     * Open google play deatil application in android market.
     * @param paramContext parameter android context
     * @param paramAppId parameter app id
     * @return boolean check open application detail google play
     */
    public static boolean redirectGooglePlay(final Context paramContext,
                                             final String paramAppId) {
        // Stays false if Play Store is missing or startActivity throws, so the caller can fall
        // back to getMarketDetailLink().
        boolean result = false;
        try {
            if (isGooglePlayAppInstalled(paramContext)) {
                Uri uri = Uri.parse(MARKET_START_URL + paramAppId);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK is needed when paramContext is not an Activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage(GOOGLE_PLAY_PACKAGE_NAME);
                paramContext.startActivity(intent);
                result = true;
            }
        } catch (Exception exp) {

        }
        return result;
    }

    public static String getMarketDetailLink() {
        return MARKET_DETAIL_LINK_START_URL + "com.solbevia.alofa";
    }
}
