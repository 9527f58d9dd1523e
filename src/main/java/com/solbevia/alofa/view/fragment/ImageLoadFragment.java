package com.solbevia.alofa.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solbevia.alofa.base.BaseFragment;

/**
 * One pager page showing a single image from a URL. loadImage may be called before the page has a
 * view; the URL is then shown once the view is created.
 */
public class ImageLoadFragment extends BaseFragment {

    private String imageUrl;
    private ImageView imageView;

    public static ImageLoadFragment newInstance() {
        return new ImageLoadFragment();
    }

    public void loadImage(String url) {
        this.imageUrl = url;
        if (imageView != null) {
            Glide.with(this).load(imageUrl).into(imageView);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        imageView = new ImageView(getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (imageUrl != null) {
            Glide.with(this).load(imageUrl).into(imageView);
        }
        return imageView;
    }

    @Override
    public void onDestroyView() {
        imageView = null;
        super.onDestroyView();
    }
}
