/*
 * Robolectric tests of ProfileEditActivity, run against the server store. One test loads the own
 * profile into every view, then edits text and switches, saves, and checks both the store and the
 * reloaded views. Another opens the screen in missing-field mode and works the radio group, the
 * date dialog and the country picker until a save closes it. Two plain tests check the sex
 * request's default interested gender and birth-date parsing. The view helpers all read from the
 * screen field, which each launch sets.
 */
package com.solbevia.alofa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import backend.Store;

import com.solbevia.alofa.activity.ProfileEditActivity;
import com.solbevia.alofa.api.UserRequestDataGenerator;
import com.solbevia.alofa.application.preferences.AppPreference;
import com.solbevia.alofa.application.preferences.PreferenceType;
import com.solbevia.alofa.data.Country;
import com.solbevia.alofa.data.Profile;
import com.solbevia.alofa.enums.ActivityResultCode;
import com.solbevia.alofa.view.CountrySelectionView;
import com.solbevia.alofa.view.DateInputView;
import com.solbevia.alofa.view.RadioButtonView;
import com.solbevia.alofa.view.SwitchChoiceView;
import com.solbevia.alofa.view.TextInputView;
import com.solbevia.alofa.view.editprofileimageview.EditProfileImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ProfileEditTest extends AppTestBase {

    /**
     * Set by each launch, either directly or through openLoaded; the helpers below read from it,
     * so they work only after a launch.
     */
    private ProfileEditActivity screen;

    /**
     * Generic so that callers can assign the result to any View subtype without a cast; the type
     * is inferred from the target.
     */
    private <T extends View> T view(int id) {
        return screen.findViewById(id);
    }

    /**
     * Reads what the field shows through its explanation area, the text part of a TextInputView.
     */
    private String text(int id) {
        return ((TextInputView) view(id)).getExplanationArea().getText().toString();
    }

    private void type(int id, String value) {
        ((TextInputView) view(id)).getExplanationArea().setText(value);
    }

    /**
     * Returns only once the user name view reads "Ava", that is, once the own profile has arrived
     * and filled the form.
     */
    private void openLoaded(Intent intent) {
        screen = launch(ProfileEditActivity.class, intent).get();
        waitFor("own profile", () -> "Ava".contentEquals(((TextView) view(R.id.editProfileUserName)).getText()));
    }

    /** Job 5: the own profile fills every view; edits are saved as one bulk request and reloaded. */
    @Test
    public void editsAndSavesTheOwnProfile() {
        server.store.users.get("euid-ava").lop = null;
        loginAs("euid-ava");
        synchronized (server.store) { // the profile is still on its way
            // The save button is pressed while the store's lock is held, before the profile
            // arrives; the assertion after the load shows that this early press stored nothing.
            screen = launch(ProfileEditActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProfileEditActivity.class)).get();
            view(R.id.updateDataButton).performClick();
        }
        waitFor("own profile", () -> "Ava".contentEquals(((TextView) view(R.id.editProfileUserName)).getText()));
        assertNull("nothing saved before the load", server.store.users.get("euid-ava").lop);

        assertEquals("ava-1.png", ((EditProfileImageView) view(R.id.editProfileImage1)).getMediaCode());
        assertEquals("ava-2.png", ((EditProfileImageView) view(R.id.editProfileImage2)).getMediaCode());
        assertNull(((EditProfileImageView) view(R.id.editProfileImage3)).getMediaCode());
        assertEquals(Arrays.asList("F"), ((RadioButtonView) view(R.id.sexRadioInput)).getSelectedValues());
        assertEquals("1995-04-12", Profile.df.format(((DateInputView) view(R.id.birthdayTextInput)).getValue()));
        assertEquals("NL", ((CountrySelectionView) view(R.id.countrySelectionView)).getLastSelectedCountryCode());
        assertEquals("Cyclist, coffee lover and weekend painter.", text(R.id.aboutMeTextInput));
        assertEquals("Canal Studio", text(R.id.companyTextInput));
        assertEquals("Designer", text(R.id.jobTextInput));
        assertEquals("City Art Academy", text(R.id.educationTextInput));
        assertEquals("Graphic design", text(R.id.professionTextInput));
        SwitchChoiceView hideMap = view(R.id.hideMapSwitchChoice);
        SwitchChoiceView km = view(R.id.switchDistanceInKilometers);
        assertFalse(hideMap.getSwitchChoiceCompat().isChecked());
        assertFalse(km.getSwitchChoiceCompat().isChecked());

        type(R.id.aboutMeTextInput, "Sailing now");
        type(R.id.companyTextInput, "Dock Ltd");
        type(R.id.jobTextInput, "Skipper");
        type(R.id.educationTextInput, "Sea School");
        type(R.id.professionTextInput, "Navigation");
        hideMap.getSwitchChoiceCompat().performClick();
        km.getSwitchChoiceCompat().performClick();
        // The kilometre switch writes the preference at once, before the save button is pressed.
        assertTrue(AppPreference.getInstance(screen).getBool(PreferenceType.SHOW_DISTANCE_IN_KM, false));

        // The progress group shows during the save and is gone again afterwards; the reload then
        // brings back the typed text and the checked map switch.
        view(R.id.updateDataButton).performClick();
        assertEquals(View.VISIBLE, view(R.id.progressGroup).getVisibility());
        waitFor("save and reload", () -> view(R.id.progressGroup).getVisibility() == View.GONE);
        waitFor("reload", () -> "Sailing now".equals(text(R.id.aboutMeTextInput)) && hideMap.getSwitchChoiceCompat().isChecked());

        Store.User ava = server.store.users.get("euid-ava");
        assertEquals("Sailing now", ava.about);
        assertEquals("Dock Ltd", ava.lastWork.get("company"));
        assertEquals("Skipper", ava.lastWork.get("title"));
        assertEquals("Sea School", ava.lastEducation.get("school"));
        assertEquals("Navigation", ava.lastEducation.get("branch"));
        // The checked hide-map switch is stored as visibilityMap 0.
        assertEquals(Integer.valueOf(0), ava.visibilityMap);
        assertEquals("F", ava.gender);
        // "F" with interested gender "M" matches what prepareSexDataRequest gives for "F" with no
        // interested gender, as tested below.
        assertEquals("M", ava.interestedGender);
        assertEquals("1995-04-12", ava.birthdate);
        assertEquals("NL", ava.country);
        // lop is stored as the string form of the device's first locale.
        assertEquals(screen.getResources().getConfiguration().getLocales().get(0).toString(), ava.lop);
        assertEquals("Dock Ltd", text(R.id.companyTextInput));
        // Without the missing-field extra, a save leaves the screen open.
        assertFalse("normal mode stays open", screen.isFinishing());
    }

    /**
     * Job 5, missing-field mode: the fields are flagged, back only scrolls to the first error, an
     * invalid page does not save; the pickers clear the errors, and the save closes with SUCCESS.
     */
    @Test
    public void missingFieldsMustBeFilledBeforeTheScreenCloses() {
        // The three fields are cleared on the store user, so the loaded profile lacks them; the
        // extra below names the same three as missing.
        Store.User ava = server.store.users.get("euid-ava");
        ava.gender = null;
        ava.birthdate = null;
        ava.country = null;
        loginAs("euid-ava");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileEditActivity.class);
        intent.putStringArrayListExtra(ProfileEditActivity.MISSING_DATA_FIELDS_BUNDLE_CONSTANT,
                new ArrayList<>(Arrays.asList("sexual", "age", "country")));
        openLoaded(intent);

        RadioButtonView sex = view(R.id.sexRadioInput);
        DateInputView birthday = view(R.id.birthdayTextInput);
        CountrySelectionView country = view(R.id.countrySelectionView);
        assertTrue(sex.isErrorState && birthday.isErrorState && country.isErrorState);
        // The picture error stays hidden because pictures are not named in the extra.
        assertEquals(View.GONE, view(R.id.profilePictureErrorView).getVisibility());

        screen.onBackPressed();
        // Back does not finish in this mode; idling for a second lets the scroll to the flagged
        // field complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse("back does not leave", screen.isFinishing());
        ScrollView scroll = view(R.id.scrollviewEditProfile);
        assertTrue(birthday.getTop() > 0);
        // The scroll lands exactly on the birthday view's top; the check above rules out a trivial
        // match of 0 with 0.
        assertEquals(birthday.getTop(), scroll.getScrollY());

        view(R.id.updateDataButton).performClick();
        // The fields are still flagged, so pressing save shows no progress and sends nothing.
        assertEquals("an invalid page does not save", View.GONE, view(R.id.progressGroup).getVisibility());

        ((RadioGroup) sex.getChildAt(0)).getChildAt(1).performClick();
        assertFalse(sex.isErrorState);

        birthday.findViewById(R.id.calendar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 5 is June and the store gets "1996-06-20".
        datePicker.updateDate(1996, 5, 20);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(birthday.isErrorState);

        country.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The country picker is a DialogFragment tagged "dialog", and its root view is the
        // ListView of Country rows.
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog");
        ListView list = (ListView) picker.getView();
        // Clicks the row whose code is "DE"; passing a null view still reaches the item click
        // listener.
        for (int i = 0; i < list.getCount(); i++) {
            if ("DE".equals(((Country) list.getItemAtPosition(i)).getCode())) {
                list.performItemClick(null, i, i);
            }
        }
        assertFalse(country.isErrorState);
        assertEquals("DE", country.getLastSelectedCountryCode());

        view(R.id.updateDataButton).performClick();
        // With every flag cleared, the save finishes the screen with SUCCESS and stores the picked
        // values.
        waitFor("closing once valid", () -> screen.isFinishing());
        assertEquals(ActivityResultCode.SUCCESS.getValue(), shadowOf(screen).getResultCode());
        assertEquals("F", ava.gender);
        assertEquals("M", ava.interestedGender);
        assertEquals("1996-06-20", ava.birthdate);
        assertEquals("DE", ava.country);
    }

    @Test
    public void sexRequestDefaultsTheInterestedGenderToTheOtherOne() throws Exception {
        // When the interested gender is null or empty, it becomes the opposite of the given sex; a
        // given value is kept, even when it is the same sex. "M" with no interested gender also
        // sends "HTR" as the orientation.
        UserRequestDataGenerator generator = new UserRequestDataGenerator();
        JSONObject male = generator.prepareSexDataRequest("M", null);
        assertEquals("F", male.getString("interestedGender"));
        assertEquals("HTR", male.getString("sexualOrientation"));
        assertEquals("M", generator.prepareSexDataRequest("F", "").getString("interestedGender"));
        assertEquals("M", generator.prepareSexDataRequest("M", "M").getString("interestedGender"));
    }

    @Test
    public void birthDateOfABadStringIsNull() {
        // A date that is not in year-month-day form yields null rather than throwing, and a
        // profile with no date string also yields null.
        assertNull(Profile.builder().birthDateStr("12/04/1995").build().getBirthDate());
        assertNull(Profile.builder().build().getBirthDate());
        assertEquals("1995-04-12", Profile.df.format(Profile.builder().birthDateStr("1995-04-12").build().getBirthDate()));
    }
}
