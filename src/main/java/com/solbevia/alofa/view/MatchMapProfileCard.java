/*
 * Small card showing a profile's photo and a first-name-and-age line, filled through setProfile
 * after construction. Each constructor inflates the same layout into the card and caches the two
 * child views.
 */
package com.solbevia.alofa.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solbevia.alofa.R;
import com.solbevia.alofa.data.Profile;

public class MatchMapProfileCard extends ConstraintLayout
{
    private TextView profileDescription;
    private ImageView profileImage;

    public MatchMapProfileCard(Context context) {
        super(context);
        init();
    }

    public MatchMapProfileCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MatchMapProfileCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.match_map_profile_card, this);

        profileImage = findViewById(R.id.mapMatchProfileImage);
        profileDescription = findViewById(R.id.mapMatchProfileInfo);
    }

    /**
     * Glide loads the quick image asynchronously, centre-cropped to the image view, while the text
     * is set at once, so the line can appear before the photo.
     */
    public void setProfile(Profile profile) {
        Glide.with(getContext())
                .load(profile.getQuickImageUrl())
                .apply(RequestOptions.centerCropTransform())
                .into(profileImage);
        // The age is appended as getAge returns it, after a comma and a space.
        profileDescription.setText(profile.getFirstName() + ", " + profile.getAge());
    }
}
