/*
 * Builds a dialog whose content is a WebView created in code. newInstance stores the URL in the
 * arguments bundle, which is kept when the fragment is recreated. onCreateView reads the URL back
 * and starts loading, and onStart stretches the dialog window.
 */
package com.solbevia.alofa.view.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Dialog showing one web page. Links opened from the page stay inside the dialog.
 */
public class WebDialogFragment extends DialogFragment {

    private static final String URL_KEY = "url";

    public static WebDialogFragment newInstance(String url) {
        WebDialogFragment fragment = new WebDialogFragment();
        Bundle args = new Bundle();
        args.putString(URL_KEY, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WebView webView = new WebView(getContext());
        webView.setWebViewClient(new WebViewClient());
        // Requires an instance made through newInstance, which is what sets the arguments.
        webView.loadUrl(getArguments().getString(URL_KEY));
        return webView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Dialogs wrap their content by default; the page gets the whole screen.
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Done in onStart, by which time the dialog and its window have been created.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
