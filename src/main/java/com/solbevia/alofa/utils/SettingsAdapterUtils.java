package com.solbevia.alofa.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solbevia.alofa.R;
import com.solbevia.alofa.activity.OnBoardingActivity;
import com.solbevia.alofa.api.Api;
import com.solbevia.alofa.api.enums.Page;
import com.solbevia.alofa.data.SettingAdapterData;
import com.solbevia.alofa.match.adapter.SettingsListAdapter;
import com.solbevia.alofa.user.UserManager;

import java.util.ArrayList;
import java.util.List;

public class SettingsAdapterUtils {

    private SettingsAdapterUtils() {
    }

    /**
     * The profile tab's settings: a section header, then rate the app, terms of service and log
     * out. The list is mutable, as SettingsListAdapter.addItem adds to it.
     */
    public static List<SettingAdapterData> prepareItemList(Context context) {
        List<SettingAdapterData> items = new ArrayList<>();
        items.add(row(SettingsListAdapter.TYPE_SECTION, context.getString(R.string.settings), null));

        // Opens the Play Store app when it is installed, otherwise the store's web page.
        items.add(row(SettingsListAdapter.TYPE_ROW_HORIZONTAL, context.getString(R.string.rate_app), view -> {
            if (!ApkUtils.redirectGooglePlay(context, context.getPackageName())) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ApkUtils.getMarketDetailLink())));
            }
        }));

        items.add(row(SettingsListAdapter.TYPE_ROW_HORIZONTAL, context.getString(R.string.terms_of_service), view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(Api.getInstance(context).getPage(Page.TERMS_OF_SERVICE)));
            context.startActivity(intent);
        }));

        // Clears the session and starts onboarding as a new task, so back does not return here.
        items.add(row(SettingsListAdapter.TYPE_ROW_HORIZONTAL, context.getString(R.string.logout), view -> {
            UserManager.getInstance(context).userLogout();
            Intent intent = new Intent(context, OnBoardingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }));
        return items;
    }

    private static SettingAdapterData row(int rowType, String key, android.view.View.OnClickListener clickListener) {
        SettingAdapterData data = new SettingAdapterData();
        data.rowType = rowType;
        data.key = key;
        data.clickListener = clickListener;
        return data;
    }
}
