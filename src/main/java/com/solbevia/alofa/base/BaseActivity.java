/*
 * Base for the app's activities. Unless the screen already finishes, onCreate locks portrait
 * orientation, starts Crashlytics and Answers, inflates the layout that setActivityView returns,
 * lets the subclass wire its views, shows any dialog carried by a notification intent, tags crash
 * reports with the user id, builds the no-connection dialog and logs a screen view. onResume
 * rechecks connectivity against that dialog, and onDestroy cancels API requests tagged with this
 * activity (none are: requests carry the application context). Helpers start other activities
 * with extras or request codes, request runtime permissions through Dexter and show settings, web
 * and error dialogs.
 */
package com.solbevia.alofa.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.solbevia.alofa.R;
import com.solbevia.alofa.api.ApiRequestQueueManager;
import com.solbevia.alofa.enums.ActivityRequestCode;
import com.solbevia.alofa.enums.ActivityResultCode;
import com.solbevia.alofa.enums.ConnectionState;
import com.solbevia.alofa.enums.NotificationType;
import com.solbevia.alofa.permission.PermissionRequester;
import com.solbevia.alofa.user.UserManager;
import com.solbevia.alofa.utils.NetworkUtil;
import com.solbevia.alofa.view.fragment.WebDialogFragment;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import io.fabric.sdk.android.Fabric;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@SuppressLint("Registered")
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Layout resource id returned by setActivityView, kept so callers can read it after onCreate.
     */
    private int contentViewId;
    /**
     * Built in onCreate, which runs before the first onResume, so checkNetwork never sees it null.
     */
    private Dialog noConnectionDialog;

    public int getContentViewId() {
        return contentViewId;
    }

    /**
     * Returns the layout resource id. It is called once, from onCreate, before setContentView.
     */
    protected abstract int setActivityView();

    /**
     * Runs right after setContentView, so the inflated views can already be found here.
     */
    protected abstract void setActivityItems();

    public void start(Class<? extends Activity> clazz) {
        startActivity(new Intent(this, clazz));
    }

    /**
     * Each map entry becomes an extra under its own key. A null map starts the activity with no
     * extras.
     */
    public void startWithDetails(Class<? extends Activity> clazz, Map<String, Serializable> details) {
        Intent intent = new Intent(this, clazz);

        if (details != null) {
            for (Map.Entry<String, Serializable> data : details.entrySet()) {
                intent.putExtra(data.getKey(), data.getValue());
            }
        }

        startActivity(intent);
    }

    /**
     * Same extras handling, but the activity is started for a result using the enum's int code.
     */
    public void startWithDetails(Class<? extends Activity> clazz, ActivityRequestCode activityRequestCode, Map<String, Serializable> details) {
        Intent intent = new Intent(this, clazz);

        if (details != null) {
            for (Map.Entry<String, Serializable> data : details.entrySet()) {
                intent.putExtra(data.getKey(), data.getValue());
            }
        }

        startActivityForResult(intent, activityRequestCode.getValue());
    }

    public void startForResult(Class<? extends Activity> clazz, ActivityRequestCode activityRequestCode) {
        startActivityForResult(new Intent(this, clazz), activityRequestCode.getValue());
    }

    /**
     * Sends one Parcelable under paramName and waits for a result under the given request code.
     */
    protected void startForResult(Class<? extends Activity> clazz, ActivityRequestCode activityRequestCode, Parcelable obj, String paramName) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra(paramName, obj);

        startActivityForResult(intent, activityRequestCode.getValue());
    }

    public void startOnTop(Class<? extends Activity> clazz) {
        Intent intent = new Intent(this, clazz);
        // If the target activity is already in the task, the activities above it are closed and
        // the existing instance gets the intent in onNewIntent instead of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        startActivity(intent);
    }

    protected void setResult(ActivityResultCode result) {
        this.setResult(result.getValue());
    }

    /**
     * The result is set before finish so the caller's onActivityResult receives it.
     */
    protected void finishWithResult(ActivityResultCode result) {
        this.setResult(result);
        this.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Fabric.with(this, new Crashlytics(), new Answers());
        // setActivityView must run before setContentView, and setActivityItems after it, or the
        // subclass would look up views that do not exist yet.
        contentViewId = this.setActivityView();
        setContentView(contentViewId);
        this.setActivityItems();
        this.checkNotification();
        this.setCrashlyticsData();

        this.createNoConnectionDialog();

        UserManager um = UserManager.getInstance(this);
        // Logs the screen by simple class name, with the encrypted user id and a Y or N login flag
        // as custom attributes.
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentId(this.getClass().getSimpleName())
                .putContentType("Activity")
                .putCustomAttribute("euid", um.euid())
                .putCustomAttribute("logged_in", um.isUserLoggedIn() ? "Y" : "N")
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes this activity as the tag; the shared queue tags requests with the application
        // context, so no request of this screen is cancelled here.
        ApiRequestQueueManager.getInstance(this).getRequestQueue().getRequestQueue().cancelAll(this);
    }

    private void createNoConnectionDialog() {
        noConnectionDialog = new Dialog(this);
        noConnectionDialog.setContentView(R.layout.no_connection_layout);
        // It cannot be dismissed with back. Only the try-again button reruns checkNetwork, which
        // closes the dialog once the device is connected.
        noConnectionDialog.setCancelable(false);
        noConnectionDialog.findViewById(R.id.tryAgainConnectionCheckButton).setOnClickListener(v -> this.checkNetwork());
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.checkNetwork();
    }

    private void checkNetwork() {
        // Any state other than CONNECTED shows the dialog. The isShowing checks make repeated
        // calls from onResume and the button do nothing when the dialog is already in the wanted
        // state.
        if (ConnectionState.CONNECTED != NetworkUtil.retrieveConnectionState(this)) {
            if (!noConnectionDialog.isShowing()) {
                noConnectionDialog.show();
            }
        } else {
            if (noConnectionDialog.isShowing()) {
                noConnectionDialog.dismiss();
            }
        }
    }

    private void setCrashlyticsData() {
        UserManager um = UserManager.getInstance(getApplicationContext());

        // The user id is set only for logged-in users, and the encrypted id doubles as the user
        // name.
        if (um.isUserLoggedIn()) {
            Crashlytics.setUserIdentifier(um.euid());
            Crashlytics.setUserName(um.euid());
        }
    }

    private void checkNotification() {
        Bundle data = getIntent().getExtras();

        if (data != null) {
            // Only intents whose has_notification extra is true, which defaults to false, produce
            // a dialog. Types other than MATCH and GENERAL show nothing.
            if (data.getBoolean("has_notification", false)) {
                NotificationType type = NotificationType.get(data.getString("type"));

                switch (type) {
                    case MATCH:
                        new AlertDialog.Builder(this)
                                .setTitle(getString(R.string.its_match))
                                .setMessage(MessageFormat.format(getString(R.string.its_match_notification_title), data.getString("matched_firstname")))
                                .show();
                        break;
                    case GENERAL:
                        String title = data.getString("title");
                        String message = data.getString("message");

                        Drawable drawable = Objects.requireNonNull(this.getDrawable(R.drawable.envelope));
                        // Fixed bounds of 96 by 96 pixels set how large the envelope icon is drawn
                        // in the dialog.
                        drawable.setBounds(0,0,96,96);

                        new AlertDialog.Builder(this)
                                .setIcon(drawable)
                                .setTitle(title)
                                .setMessage(message)
                                .show();
                        break;
                }
            }
        }
    }

    public void requestPermission(PermissionRequester requester) {
        Dexter.withActivity(this)
                .withPermissions(requester.getPermission())
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Mandatory requests that were not fully granted go to the settings dialog
                        // if a permission was permanently denied. Otherwise they show a warning
                        // whose OK button calls requestPermission again, repeating until the user
                        // grants or permanently denies. All other outcomes, including an optional
                        // request with denials, go to the requester's result listener.
                        if (!report.areAllPermissionsGranted() && requester.isMandatory()) {
                            if (requester.isMandatory()) {
                                if (report.isAnyPermissionPermanentlyDenied()) {
                                    showSettingsDialog();
                                } else {
                                    Drawable drawable = Objects.requireNonNull(BaseActivity.this.getDrawable(R.drawable.icon_warn));
                                    drawable.setBounds(0,0,48,48);
                                    new AlertDialog.Builder(BaseActivity.this)
                                            .setIcon(drawable)
                                            .setTitle(requester.getMandatoryMessage().getTitle())
                                            .setMessage(requester.getMandatoryMessage().getMessage())
                                            .setPositiveButton(R.string.ok, (dialog, which) -> BaseActivity.this.requestPermission(requester))
                                            .show();
                                }
                            }
                        } else {
                            requester.getResultListener().onPermissionsChecked(report);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues without showing a rationale, so the system prompt is shown
                        // again at once.
                        token.continuePermissionRequest();
                    }

                })
                .check();
    }

    /**
     * Showing Alert Dialog with Settings option
     * Navigates user to app settings
     */
    final void showSettingsDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.permission_general_title));
        builder.setMessage(getString(R.string.permission_general_desc));
        builder.setPositiveButton(getString(R.string.go_action_settings), (dialog, which) -> {
            // The dialog is closed before the settings screen opens, so it is gone when the user
            // returns.
            dialog.cancel();
            openSettings();
        });
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.cancel());
        builder.show();
    }

    // navigating user to app settings
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI for this app's own package opens its details page in system settings.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * Show Generic Web Dialog
     *
     * @param url
     */
    protected void showWebDialog(String url) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        WebDialogFragment webDialogFragment = WebDialogFragment.newInstance(url);
        // The tag lets the fragment manager find the shown web dialog later.
        webDialogFragment.show(ft, "WEBVIEW_FRAGMENT_TAG");
    }

    /**
     * Creates Common error dialog
     */
    protected void createCommonErrorDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.unexpected_error_title));
        builder.setMessage(getString(R.string.unexpected_error_message));
        builder.setPositiveButton(getString(R.string.back), (dialog, which) -> {
            dialog.cancel();
            // finishAffinity closes this activity and every activity below it in the task with the
            // same affinity, so back leaves the app rather than returning to an earlier screen.
            this.finishAffinity();
        });
        builder.show();
    }

}
