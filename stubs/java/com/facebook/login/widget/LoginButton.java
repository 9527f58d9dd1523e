/* Stand-in for Facebook login (a sign-in service that cannot run here): a Button usable from XML. A
 * click logs in at once: it makes the current access token, whose value is the system property
 * "alofa.facebook.token" (default "fb-token-ava", so a run can log in as a seeded user of the stub
 * server), granted the read permissions asked for, and delivers a LoginResult to the callback
 * registered with registerCallback. */
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LoginButton extends Button {

    private Set<String> readPermissions = Collections.emptySet();
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        super(context);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (getText().length() == 0) {
            setText("Log in with Facebook");
        }
        setOnClickListener(v -> logIn());
    }

    public void setReadPermissions(String... permissions) {
        readPermissions = new HashSet<>(Arrays.asList(permissions));
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    private void logIn() {
        AccessToken token = new AccessToken(System.getProperty("alofa.facebook.token", "fb-token-ava"), readPermissions);
        AccessToken.setCurrentAccessToken(token);
        if (callback != null) {
            callback.onSuccess(new LoginResult(token));
        }
    }
}
