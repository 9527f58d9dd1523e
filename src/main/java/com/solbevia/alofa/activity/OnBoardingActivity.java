/*
 * Serves as the sign-in screen: any existing app session is logged out on create, an onboarding
 * pager is shown, and login goes through the Facebook button with the email permission. A
 * successful Facebook login is exchanged through Api.authenticate for an app session. After that
 * the mandatory permission screen starts for a result, and its return opens the dashboard and
 * clears the task. Failures from Facebook or from the app server show an alert dialog.
 */
package com.solbevia.alofa.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.solbevia.alofa.R;
import com.solbevia.alofa.activity.permission.PermissionManagerActivity;
import com.solbevia.alofa.api.Api;
import com.solbevia.alofa.api.enums.AuthenticateType;
import com.solbevia.alofa.api.enums.Header;
import com.solbevia.alofa.api.enums.Page;
import com.solbevia.alofa.api.model.request.AuthenticateRequest;
import com.solbevia.alofa.base.BaseActivity;
import com.solbevia.alofa.enums.ActivityRequestCode;
import com.solbevia.alofa.onboarding.OnboardingViewPagerAdapter;
import com.solbevia.alofa.user.UserManager;
import com.solbevia.alofa.view.viewpager.AlofaViewPager;

import java.util.HashMap;

public class OnBoardingActivity extends BaseActivity {


    private LoginButton facebookLoginButton;
    private TextView onboardTermsOfService, onboardUseAnotherOption;
    /**
     * Created in setEvents; onActivityResult must forward results to it, or the Facebook callback
     * never fires.
     */
    private CallbackManager callbackManager;
    private UserManager userManager;
    LinearLayout llOnboarding;

    @Override
    protected int setActivityView() {
        return R.layout.activity_content_onboarding;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setEvents dereferences views that setActivityItems assigns, so those views must already
        // be bound by the time super.onCreate returns.
        setEvents();

        userManager = UserManager.getInstance(this);

        // Reaching this screen always signs out a user who is still logged in, so each login
        // starts from an empty session.
        if(userManager.isUserLoggedIn()) {
            userManager.userLogout();
        }

    }

    @Override
    protected void setActivityItems() {

        OnboardingViewPagerAdapter adapter = new OnboardingViewPagerAdapter(getSupportFragmentManager());
        AlofaViewPager pager = findViewById(R.id.onboardingViewPager);
        pager.setAdapter(adapter,this);
        pager.setCurrentItem(0);
        onboardTermsOfService = findViewById(R.id.onboardTermsOfService);
        facebookLoginButton = findViewById(R.id.facebookLoginButton);
        // OR-ing the underline flag keeps the paint flags the text view already has.
        onboardTermsOfService.setPaintFlags(onboardTermsOfService.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        onboardUseAnotherOption = findViewById(R.id.onboardUseAnotherOption);
        // The alternative login option is always hidden, leaving Facebook as the only way in.
        onboardUseAnotherOption.setVisibility(View.GONE);

        llOnboarding = findViewById(R.id.llOnboarding);


    }

    private void setEvents() {
        OnBoardingActivity activity = this;

        // The terms page URL comes from Api and is opened in any app that handles ACTION_VIEW.
        onboardTermsOfService.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(Api.getInstance(activity).getPage(Page.TERMS_OF_SERVICE)));
            activity.startActivity(intent);
        });

        callbackManager = CallbackManager.Factory.create();
        facebookLoginButton.setReadPermissions("email");

        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            public void onSuccess(final LoginResult result) {

                // An indefinite snackbar stays up until its text is changed or it is dismissed; on
                // success it is only retitled, and on failure it is dismissed.
                final Snackbar snackbar = Snackbar.make(
                        llOnboarding,getString(R.string.logging_to_system),
                        Snackbar.LENGTH_INDEFINITE);

                snackbar.show();

                // Exchanges the Facebook access token for an application session
                Api.getInstance(activity).authenticate(AuthenticateRequest.builder()
                        .authenticateType(AuthenticateType.FACEBOOK_LOGIN)
                        .authenticationData(new HashMap<String, String>() {{
                            // The anonymous HashMap subclass puts the Facebook token under the
                            // header name the authenticate request expects.
                            put(Header.FACEBOOK_ACCESS_TOKEN.getValue(), result.getAccessToken().getToken());
                        }})
                        .resultListener(response -> {

                            if (response.isSuccess()){
                                String loginSuccessMessage = getString(R.string.login_success);
                                snackbar.setText(loginSuccessMessage);
                                Answers.getInstance().logLogin(new LoginEvent()
                                        .putMethod("FACEBOOK")
                                        .putSuccess(true));

                                // Starts the permission manager for a result; onActivityResult
                                // handles what follows.
                                activity.startForResult(PermissionManagerActivity.class, ActivityRequestCode.START_MANDATORY_PERMISSION_MANAGER_ACTIVITY);
                                Handler handler = new Handler();
                                // After a 5000 ms delay the Facebook SDK session is logged out;
                                // the app session from authenticate is kept.
                                handler.postDelayed(() -> LoginManager.getInstance().logOut(), 5000);
                            }
                            else {
                                snackbar.dismiss();
                                Answers.getInstance().logLogin(new LoginEvent()
                                        .putMethod("FACEBOOK")
                                        .putSuccess(false));
                                new AlertDialog.Builder(activity)
                                        .setTitle(activity.getString(R.string.authentication_fail_title))
                                        .setMessage(activity.getString(R.string.authentication_fail_desc))
                                        .show();
                            }

                        })
                        .build());
            }

            // A cancelled Facebook login leaves the screen as it is, with no message.
            public void onCancel() {
            }

            public void onError (FacebookException e){
                new AlertDialog.Builder(activity)
                        .setTitle(activity.getString(R.string.facebook_auth_fail_title))
                        .setMessage(activity.getString(R.string.facebook_auth_fail_desc))
                        .show();
                // Logs the Facebook SDK out so the next attempt starts fresh.
                LoginManager.getInstance().logOut();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code from the permission manager, success or not, leads to the dashboard, and
        // finishAffinity removes this screen and the activities below it.
        if (ActivityRequestCode.START_MANDATORY_PERMISSION_MANAGER_ACTIVITY.getValue() == requestCode) {
            this.start(DashboardActivity.class);
            finishAffinity();
        }

        // Runs for every request code, including the permission manager's, so the Facebook SDK
        // sees each result it may own.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }


}
