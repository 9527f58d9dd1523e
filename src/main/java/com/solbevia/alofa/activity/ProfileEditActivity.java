/*
 * Shows and edits the logged-in user's profile: photos, gender, birth date, country, about text,
 * work, education and map visibility. Loading fills the views from the server profile and flags
 * empty required fields as errors. Photos are picked from the gallery or camera, uploaded one at a
 * time on background threads, and their order map is re-sent after each change. Saving checks the
 * error states, then sends every section as one bulk JSON request and reloads the profile. When
 * started with a list of missing fields, the screen closes with SUCCESS only once a reload passes
 * validation, and the back button cannot leave it.
 */
package com.solbevia.alofa.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.util.CollectionUtils;
import com.solbevia.alofa.R;
import com.solbevia.alofa.activity.permission.PermissionManagerActivity;
import com.solbevia.alofa.api.Api;
import com.solbevia.alofa.api.UserRequestDataGenerator;
import com.solbevia.alofa.api.listener.UserBasicProfileResultListener;
import com.solbevia.alofa.api.model.request.UpdateBulkUserDataRequest;
import com.solbevia.alofa.api.model.request.UploadMediaRequest;
import com.solbevia.alofa.api.model.response.GenericResponse;
import com.solbevia.alofa.api.model.response.MediaUploadResponse;
import com.solbevia.alofa.application.preferences.AppPreference;
import com.solbevia.alofa.application.preferences.PreferenceType;
import com.solbevia.alofa.base.BaseActivity;
import com.solbevia.alofa.constants.PermissionConstants;
import com.solbevia.alofa.constants.ProfileConstants;
import com.solbevia.alofa.data.PermissionData;
import com.solbevia.alofa.data.Profile;
import com.solbevia.alofa.data.ProfileImage;
import com.solbevia.alofa.enums.ActivityRequestCode;
import com.solbevia.alofa.enums.ActivityResultCode;
import com.solbevia.alofa.permission.model.PermissionClassMapType;
import com.solbevia.alofa.utils.CountryAndCurrencyUtils;
import com.solbevia.alofa.utils.ImageUtil;
import com.solbevia.alofa.view.CountrySelectionView;
import com.solbevia.alofa.view.DateInputView;
import com.solbevia.alofa.view.RadioButtonView;
import com.solbevia.alofa.view.SwitchChoiceView;
import com.solbevia.alofa.view.TextInputView;
import com.solbevia.alofa.view.editprofileimageview.EditProfileImageView;
import com.solbevia.alofa.view.editprofileimageview.ProfileImageEditHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;

public class ProfileEditActivity extends BaseActivity {

    /**
     * Intent extra key for a String ArrayList of missing field keys, read by reloadBundleData and
     * mapped to error states in errorMissingViews.
     */
    public static String MISSING_DATA_FIELDS_BUNDLE_CONSTANT = "MISSING_DATA_FIELDS_BUNDLE_CONSTANT";

    private FloatingActionButton updateDataButton;
    private Profile mProfile;

    private SwitchChoiceView switchDistanceInKilometers;
    private RadioButtonView sexRadioInput;
    private DateInputView birthdayTextInput;
    private TextInputView aboutMeTextInput;
    private TextInputView companyTextInput;
    private TextInputView jobTextInput;
    private TextInputView educationTextInput;
    private TextInputView professionTextInput;
    private CountrySelectionView countrySelectionView;
    private SwitchChoiceView hideMapSwitchChoice;
    private TextView editProfileUserName;
    private ScrollView scrollviewEditProfile;
    private Group progressGroup;
    private TextView profilePictureErrorView;
    private ArrayList<String> missingFields;

    private ProfileImageEditHolder profileImageEditHolder;

    /**
     * Slot index of the picture request in flight, stored when the gallery or camera is launched
     * and read later on the upload thread to find the target image view.
     */
    private int lastImageRequestedIndex;
    /**
     * Content Uri of the file the camera writes into, because a capture with EXTRA_OUTPUT returns
     * no data Uri of its own.
     */
    private Uri lastCameraUri;

    @Override
    protected int setActivityView() {
        return R.layout.activity_content_edit_profile;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The views used by refreshUserProfileData must already be bound by the time
        // super.onCreate returns, since the switch is read here immediately.
        super.onCreate(savedInstanceState);
        refreshUserProfileData();
        // missingFields must be loaded before errorMissingViews, which does nothing while it is
        // null or empty.
        reloadBundleData();
        errorMissingViews();
    }

    /**
     * Maps each missing field key to an error marker, with "age" and "birthdate" both marking the
     * birthday input and unknown keys ignored. It then scrolls to the first flagged view in the
     * order picture, sex, birthday, country. For example, ["country", "age"] flags both inputs and
     * scrolls to the birthday input.
     */
    private void errorMissingViews() {
        if (missingFields != null && !missingFields.isEmpty()){
            for(String item: missingFields){
                if (ProfileConstants.QUICKIMAGE_KEY.equals(item)){
                    profilePictureErrorView.setVisibility(View.VISIBLE);
                }else if (ProfileConstants.AGE_KEY.equals(item) || ProfileConstants.BIRTHDATE_KEY.equals(item)){
                    birthdayTextInput.changeToErrorState();
                }else if (ProfileConstants.SEXUAL_KEY.equals(item)){
                    sexRadioInput.changeToErrorState();
                }else if (ProfileConstants.COUNTRY.equals(item)){
                    countrySelectionView.changeToErrorState();
                }
            }
            if (profilePictureErrorView.getVisibility() == View.VISIBLE){
                scrollviewEditProfile.smoothScrollTo(0, profilePictureErrorView.getTop());
            }else if (sexRadioInput.isErrorState){
                scrollviewEditProfile.smoothScrollTo(0, sexRadioInput.getTop());
            }else if (birthdayTextInput.isErrorState){
                scrollviewEditProfile.smoothScrollTo(0, birthdayTextInput.getTop());
            }else if (countrySelectionView.isErrorState){
                scrollviewEditProfile.smoothScrollTo(0, countrySelectionView.getTop());
            }
        }
    }

    /**
     * Leaves missingFields null when the intent has no extras, which turns off the missing-field
     * behaviour in loading and on back press.
     */
    private void reloadBundleData() {
        if (getIntent() != null && getIntent().getExtras() != null){
            missingFields = getIntent().getExtras().getStringArrayList(MISSING_DATA_FIELDS_BUNDLE_CONSTANT);
        }
    }

    @Override
    protected void setActivityItems() {
        switchDistanceInKilometers = findViewById(R.id.switchDistanceInKilometers);
        sexRadioInput = findViewById(R.id.sexRadioInput);
        birthdayTextInput = findViewById(R.id.birthdayTextInput);
        aboutMeTextInput = findViewById(R.id.aboutMeTextInput);
        companyTextInput = findViewById(R.id.companyTextInput);
        jobTextInput = findViewById(R.id.jobTextInput);
        educationTextInput = findViewById(R.id.educationTextInput);
        professionTextInput = findViewById(R.id.professionTextInput);
        countrySelectionView = findViewById(R.id.countrySelectionView);
        hideMapSwitchChoice = findViewById(R.id.hideMapSwitchChoice);
        editProfileUserName = findViewById(R.id.editProfileUserName);
        updateDataButton = findViewById(R.id.updateDataButton);
        scrollviewEditProfile = findViewById(R.id.scrollviewEditProfile);
        progressGroup = findViewById(R.id.progressGroup);
        profilePictureErrorView = findViewById(R.id.profilePictureErrorView);

        // The km choice is stored in local preferences at once and is not part of the server save
        // request.
        switchDistanceInKilometers.setOnSelectionChanged(((isChecked, buttonView) -> {
            AppPreference.getInstance(ProfileEditActivity.this).save(PreferenceType.SHOW_DISTANCE_IN_KM, isChecked);
        }));

        // Binds the six photo slots in layout order, so slot index n refers to
        // editProfileImage(n+1), and enables reordering by drag.
        profileImageEditHolder =
                new ProfileImageEditHolder<>(this,
                        Arrays.asList(
                                findViewById(R.id.editProfileImage1),
                                findViewById(R.id.editProfileImage2),
                                findViewById(R.id.editProfileImage3),
                                findViewById(R.id.editProfileImage4),
                                findViewById(R.id.editProfileImage5),
                                findViewById(R.id.editProfileImage6)
                        ),
                        new ProfileImageEditHolder.OnImageEditHolderEventListener() {

                            @Override
                            public void onImageRequest(int index) {
                                // Both gallery and camera requests go through the same permission
                                // check. Without it, the permission screen opens and the pick is
                                // not retried, so the user has to tap again.
                                if (checkPermissionAvailable()) {
                                    pickImageFromGallery(index);
                                } else {
                                    requestGalleryPermission();
                                }
                            }

                            @Override
                            public void onCameraRequest(int index) {
                                if (checkPermissionAvailable()) {
                                    pickImageFromCamera(index);
                                } else {
                                    requestGalleryPermission();
                                }
                            }

                            @Override
                            public void onImageRemoved(int index) {
                                // Sends the reduced order map to the server. An empty map means no
                                // photo is left, so the picture error is shown again and blocks
                                // saving.
                                reUploadImageOrderMap();
                                if (profileImageEditHolder.getCodeByOrderMap().size() == 0) {
                                    profilePictureErrorView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                ).draggable(true).init();

        // Saving is allowed only after the holder and all views are bound, since saveProfileData
        // reads every input.
        updateDataButton.setOnClickListener(view -> saveProfileData());
    }

    /**
     * Opens PermissionManagerActivity with a PermissionData holding only GALLERY_PERMISSION. It
     * uses startActivity rather than a result request, so this screen gets no callback when the
     * user answers.
     */
    private void requestGalleryPermission() {
        PermissionData myPermissions = new PermissionData();
        ArrayList<PermissionClassMapType> permissionClassMapTypes = new ArrayList<>();
        PermissionClassMapType aPermission = PermissionClassMapType.GALLERY_PERMISSION;
        permissionClassMapTypes.add(aPermission);
        myPermissions.setOrderedPermissionClasses(permissionClassMapTypes);
        Intent intent = new Intent(this, PermissionManagerActivity.class);
        intent.putExtra(PermissionConstants.PERMISSION_ARRAY_PARCELABLE_KEY, myPermissions);
        ProfileEditActivity.this.startActivity(intent);
    }

    /**
     * True as soon as any one of the camera, write-storage or read-storage permissions is granted.
     */
    private boolean checkPermissionAvailable() {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Sends the holder's current code-by-order map to the "profile_image" media group. The map is
     * read on the new thread and the submitted task's result is never awaited, so the caller
     * continues at once and failures go unseen here.
     */
    private void reUploadImageOrderMap() {
        new Thread(() -> {
            final ExecutorService executorService = Executors.newSingleThreadExecutor();
            Map order = profileImageEditHolder.getCodeByOrderMap();
            Callable<Void> uploadTask = Api.getInstance(ProfileEditActivity.this)
                    .mediaSetGroupCallable("profile_image", order);
            executorService.submit(uploadTask);
            executorService.shutdown();
        }).start();
    }


    private void pickImageFromCamera(int index) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // If the temp file cannot be created, the intent is sent without an output Uri, and
            // lastCameraUri keeps whatever value it held before.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, generateCameraUri());
        } catch (IOException e) {
            Crashlytics.logException(e);
        }
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // The capture is only started when some app can handle it. The slot index below is
            // stored either way.
            startActivityForResult(takePictureIntent, ActivityRequestCode.EDIT_PROFILE_SELECT_PICTURE_FROM_CAMERA.getValue());
        }
        lastImageRequestedIndex = index;
    }

    /**
     * Creates a temp file through ImageUtil and wraps it as a content Uri under the app's
     * FileProvider authority, so the camera app can write to it. The Uri is stored for
     * onActivityResult before being returned.
     */
    private Uri generateCameraUri() throws IOException {
        lastCameraUri = FileProvider.getUriForFile(
                ProfileEditActivity.this,
                "com.solbevia.alofa.provider",
                ImageUtil.createTempFile(ProfileEditActivity.this)
        );
        return lastCameraUri;
    }

    private void pickImageFromGallery(int index) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Asks for any openable image through a system chooser. The picked Uri comes back as
        // data.getData() in onActivityResult.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), ActivityRequestCode.EDIT_PROFILE_SELECT_PICTURE_FROM_GALLERY.getValue());
        lastImageRequestedIndex = index;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The picture error is hidden as soon as a pick returns OK, before the upload has
            // finished or even succeeded. Cancelled picks change nothing.
            if (ActivityRequestCode.EDIT_PROFILE_SELECT_PICTURE_FROM_GALLERY.getValue() == requestCode) {
                if (resultCode == RESULT_OK) {
                    registerUriToAlofa(data.getData());
                    profilePictureErrorView.setVisibility(View.GONE);
                }
            } else if (ActivityRequestCode.EDIT_PROFILE_SELECT_PICTURE_FROM_CAMERA.getValue() == requestCode) {
                if (resultCode == RESULT_OK) {
                    // Camera results use the stored file Uri rather than the result intent.
                    registerUriToAlofa(lastCameraUri);
                    profilePictureErrorView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Runs entirely off the main thread: it copies the picked content into a local file, uploads
     * it keyed by the target slot's generated key, and waits on the Future. Only on success does
     * it update the slot on the UI thread and re-send the order map, so the new image code is
     * included. A null Uri returns without any work, and any IO or upload error is logged, leaving
     * the slot as it was and showing the picture error when no photo is left.
     */
    private void registerUriToAlofa(Uri imageUri) {

        new Thread(() -> {
            if (imageUri == null) {
                return;
            }

            // The slot is resolved from lastImageRequestedIndex at the moment the thread runs.
            final EditProfileImageView targetImageView = profileImageEditHolder.getByIndex(lastImageRequestedIndex);

            File file;
            try {
                file = ImageUtil.saveFromUri(this, imageUri);
                ExecutorService executorService = Executors.newSingleThreadExecutor();
                Callable<MediaUploadResponse> uploadTask = Api.getInstance(ProfileEditActivity.this)
                        .uploadMediaCallable(
                                UploadMediaRequest.builder()
                                        .key(targetImageView.getAutoGeneratedKey())
                                        .file(file)
                                        .build()
                        );
                Future<MediaUploadResponse> uploadImage = executorService.submit(uploadTask);
                executorService.shutdown();
                // get() blocks this worker thread until the upload finishes, so the success check
                // below always sees the final response.
                MediaUploadResponse serverResponse = uploadImage.get();
                if (serverResponse.isSuccess()) {
                    runOnUiThread(() -> {
                        targetImageView.updateImage(
                                serverResponse.getUrl(),
                                serverResponse.getCode()
                        );
                        // The order map is read after updateImage so it already contains the new
                        // code.
                        reUploadImageOrderMap();
                    });
                    return;
                }
            } catch (IOException | InterruptedException | ExecutionException e) {
                Crashlytics.logException(e);
            }
            // A failed upload shows the picture error again when no photo is left.
            runOnUiThread(() -> {
                if (profileImageEditHolder.getCodeByOrderMap().size() == 0) profilePictureErrorView.setVisibility(View.VISIBLE);
            });
        }).start();
    }

    /**
     * Checks the error markers in the order picture, birthday, sex, country. It scrolls to the
     * first one that is set and returns false, or returns true when none is set. It only reads
     * states set elsewhere and does not re-check the input values.
     */
    private boolean isPageValid() {
        if (profilePictureErrorView.getVisibility() == View.VISIBLE){
            scrollviewEditProfile.smoothScrollTo(0, profilePictureErrorView.getTop());
            return false;
        }
        if (birthdayTextInput.isErrorState){
            scrollviewEditProfile.smoothScrollTo(0, birthdayTextInput.getTop());
            return false;
        }
        if (sexRadioInput.isErrorState){
            scrollviewEditProfile.smoothScrollTo(0, sexRadioInput.getTop());
            return false;
        }
        if (countrySelectionView.isErrorState){
            scrollviewEditProfile.smoothScrollTo(0, countrySelectionView.getTop());
            return false;
        }
        return true;
    }

    private void saveProfileData() {
        // Nothing is saved before the profile has loaded, since the gender request reads it.
        if (!isPageValid() || mProfile == null) {
            return;
        }

        // The progress group stays visible until the bulk update's listener runs.
        progressGroup.setVisibility(View.VISIBLE);

        //In case we have not, try to refresh images before updating user settings
        reUploadImageOrderMap();


        // Builds one JSON array with eight sections (locale, map visibility, country, education,
        // work, about, birth date, gender), each wrapped by encapsulate under its server key.
        UserRequestDataGenerator generator = new UserRequestDataGenerator();
        JSONArray requestArray = generator.combine(
                generator.encapsulate(
                        "lop",
                        generator.prepareLopRequest(CountryAndCurrencyUtils.getCurrentLocale(this).toString()),
                        true
                ),
                generator.encapsulate(
                        "visibility_map",
                        generator.prepareVisibilityMapRequest(hideMapSwitchChoice.getSwitchChoiceCompat().isChecked() ? 0 : 1),
                        true
                ),
                generator.encapsulate(
                        "country",
                        generator.prepareCountryRequest(countrySelectionView.getLastSelectedCountryCode()),
                        true
                ),
                generator.encapsulate(
                        "last_education",
                        generator.prepareLastEducationRequest(educationTextInput.getExplanationArea().getText().toString(), professionTextInput.getExplanationArea().getText().toString()),
                        true
                ),
                generator.encapsulate(
                        "last_work",
                        generator.prepareLastWorkRequest(companyTextInput.getExplanationArea().getText().toString(), jobTextInput.getExplanationArea().getText().toString()),
                        true
                ),
                generator.encapsulate(
                        "about",
                        generator.prepareAboutRequest(aboutMeTextInput.getExplanationArea().getText().toString()),
                        true
                ),
                generator.encapsulate(
                        "birthdate",
                        generator.prepareBirthDateRequest(birthdayTextInput.getValue()),
                        true
                ),
                generator.encapsulate(
                        "sexual",
                        generator.prepareSexDataRequest(sexRadioInput.getSelectedValues().get(0), mProfile.getInterestedGender()),
                        true
                )
        );

        // Every result, success or not, reloads the profile. When missing fields were given, that
        // reload is what can close the screen with SUCCESS.
        Api.getInstance(this).updateBulkUserData(UpdateBulkUserDataRequest.builder()
                .requestArray(requestArray)
                .resultListener((result) -> {
                    refreshUserProfileData();
                    ProfileEditActivity.this.progressGroup.setVisibility(View.GONE);
                    ProfileEditActivity.this.scrollviewEditProfile.setVisibility(View.VISIBLE);
                })
                .build()
        );
    }

    /**
     * Restores the km switch from preferences, defaulting to false, then asks the server for the
     * logged-in profile and fills every view from it. A null profile or an error finishes the
     * screen with NO_DATA_FOUND.
     */
    private void refreshUserProfileData() {
        //Setting up local preferences
        switchDistanceInKilometers.checked(
                AppPreference.getInstance(this).getBool(PreferenceType.SHOW_DISTANCE_IN_KM, false)
        );

        //Setting up base data
        Api.getInstance(this).getLoggedInUserData(new UserBasicProfileResultListener() {
            @Override
            public void success(Profile profile) {
                if (profile == null) {
                    finishWithResult(ActivityResultCode.NO_DATA_FOUND);
                } else {
                    mProfile = profile;
                    // All slots are reset first so images removed on the server do not stay on
                    // screen. Each image is then placed by its own order value.
                    profileImageEditHolder.refreshAll();

                    if (StringUtils.isEmpty(profile.getFirstName())) {
                        editProfileUserName.setText(ProfileEditActivity.this.getString(R.string.visitor));
                    } else {
                        editProfileUserName.setText(profile.getFirstName());
                    }

                    if (!CollectionUtils.isEmpty(profile.getProfileImages())) {
                        for (ProfileImage item : profile.getProfileImages()) {
                            profileImageEditHolder.updateImage(item.getOrder(), item.getUrl(), item.getCode());
                        }
                    } else {
                        profilePictureErrorView.setVisibility(View.VISIBLE);
                    }

                    if (profile.getAbout() != null && !StringUtils.isEmpty(profile.getAbout().getData())) {
                        aboutMeTextInput.setText(profile.getAbout().getData());
                    }

                    if (!StringUtils.isEmpty(profile.getGender())) {
                        // Any gender other than "M" sets the radio with false. An empty gender
                        // clears the view and marks it as an error.
                        sexRadioInput.setItem(profile.getGender().equals("M"));
                    } else {
                        sexRadioInput.clearView();
                        sexRadioInput.changeToErrorState();
                    }

                    if (!StringUtils.isEmpty(profile.getBirthDateStr())) {
                        // Presence is tested on the string form, but the parsed date is what gets
                        // shown.
                        birthdayTextInput.setDate(profile.getBirthDate());
                    } else {
                        birthdayTextInput.clearView();
                        birthdayTextInput.changeToErrorState();
                    }

                    if (profile.getLastWork() != null) {
                        companyTextInput.setText(profile.getLastWork().getCompany());
                        jobTextInput.setText(profile.getLastWork().getTitle());
                    }

                    if (profile.getLastEducation() != null) {
                        educationTextInput.setText(profile.getLastEducation().getSchool());
                        professionTextInput.setText(profile.getLastEducation().getBranch());
                    }


                    if (!StringUtils.isEmpty(profile.getCountry())) {
                        countrySelectionView.updateCountryByCode(ProfileEditActivity.this, profile.getCountry());
                    }

                    if (profile.getVisibilityMap() != null) {
                        // A stored 1 leaves the hide switch unchecked and any other value checks
                        // it. A null value leaves the switch as it was.
                        hideMapSwitchChoice.checked(profile.getVisibilityMap() != 1);
                    }
                    // Only in missing-field mode: once the freshly loaded profile leaves no error
                    // marker set, the screen closes with SUCCESS. In normal mode it stays open.
                    if (isPageValid() && missingFields != null && !missingFields.isEmpty()){
                        finishWithResult(ActivityResultCode.SUCCESS);
                    }
                }
            }

            @Override
            public void onError(String message, String code) {
                finishWithResult(ActivityResultCode.NO_DATA_FOUND);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In missing-field mode, back only scrolls to the first error, or does nothing when valid,
        // so the screen can only close through finishWithResult.
        if (missingFields != null && !missingFields.isEmpty()){
            isPageValid();
        }else {
            super.onBackPressed();
        }
    }
}
