/*
 * Pager adapter that creates one ImageLoadFragment per image URL and asks each new fragment to
 * load the URL at its position.
 */
package com.solbevia.alofa.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.solbevia.alofa.base.BaseFragmentPagerAdapter;
import com.solbevia.alofa.view.fragment.ImageLoadFragment;

import java.util.ArrayList;
import java.util.List;

public class ImageLoadAdapter extends BaseFragmentPagerAdapter {

    private List<String> imageURLs;

    public List<String> getImageURLs() {
        return imageURLs;
    }

    public void setImageURLs(List<String> imageURLs) {
        this.imageURLs = imageURLs;
    }

    public ImageLoadAdapter(FragmentManager fm, List<String> imageURLs) {
        super(fm);
        this.imageURLs = imageURLs;
        // A null list becomes empty so getItem and getCount start from a valid list; setImageURLs
        // can still store null, which getCount reports as 0 pages.
        if(this.imageURLs == null) this.imageURLs = new ArrayList<>();
    }

    @Override
    public Fragment getItem(int position) {
        ImageLoadFragment fragment = ImageLoadFragment.newInstance();
        // position must be below imageURLs.size(); get throws otherwise.
        fragment.loadImage(imageURLs.get(position));
        return fragment;
    }

    @Override
    public int getCount() {
        if(imageURLs != null) return imageURLs.size();
        return 0;
    }
}
