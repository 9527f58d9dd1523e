/*
 * Keeps the URL and the image view in fields so that either order of loadImage and onCreateView
 * works: whichever runs second calls show. show hands the URL to Glide, bound to this fragment,
 * with a request listener. Both of its callbacks start the postponed transition and return false,
 * so Glide keeps its normal handling. onDestroyView drops the view so a later loadImage only
 * stores the URL.
 */
package com.solbevia.alofa.view.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.solbevia.alofa.base.BaseFragment;

/**
 * One pager page showing a single image from a URL. loadImage may be called before the page has a
 * view; the URL is then shown once the view is created. Once the photo is shown (or fails), the
 * activity's postponed enter transition is started.
 */
public class ImageLoadFragment extends BaseFragment {

    private String imageUrl;
    private ImageView imageView;

    public static ImageLoadFragment newInstance() {
        return new ImageLoadFragment();
    }

    public void loadImage(String url) {
        this.imageUrl = url;
        // A null view means either before onCreateView or after onDestroyView; in both cases show
        // would have no target.
        if (imageView != null) {
            show();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        imageView = new ImageView(getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // CENTER_CROP fills the page edge to edge, cropping whichever side of the photo overflows.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (imageUrl != null) {
            show();
        }
        return imageView;
    }

    private void show() {
        // Glide.with(this) ties the request to this fragment's lifecycle rather than to the
        // activity's.
        Glide.with(this).load(imageUrl).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                startEnterTransition();
                // Returning false leaves Glide's own handling of the failure in place.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                startEnterTransition();
                // Returning false lets Glide put the drawable into the image view itself.
                return false;
            }
        }).into(imageView);
    }

    private void startEnterTransition() {
        // A page already detached when the load finishes has no activity, so the call is skipped.
        if (getActivity() != null) {
            getActivity().supportStartPostponedEnterTransition();
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass call so a later loadImage never targets the destroyed
        // view.
        imageView = null;
        super.onDestroyView();
    }
}
