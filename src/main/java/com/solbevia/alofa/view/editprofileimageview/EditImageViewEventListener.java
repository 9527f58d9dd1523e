/*
 * Callbacks through which an EditProfileImageView reports new-image requests and image removals,
 * passing itself as sender.
 */
package com.solbevia.alofa.view.editprofileimageview;

public interface EditImageViewEventListener {
    void onNewImageRequested(EditProfileImageView sender);

    void onImageRemoved(EditProfileImageView sender);
}
