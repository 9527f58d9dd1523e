/*
 * Tests the profile photo editor on ProfileEditActivity against the test back end: adding a
 * picture from the gallery or the camera, removing with a confirmation, swapping slots by drag,
 * the redirect to the permission screen, and the map from media code to order. open logs Ava in,
 * starts the screen and waits for her name, slot looks a view up in the six-id SLOTS table by
 * 1-based number, and serverOrder rebuilds the stored image codes by their 1-based order. Uploads
 * and order changes reach the server asynchronously, so checks on the store follow a waitFor.
 */
package com.solbevia.alofa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.view.DragEvent;
import android.view.View;
import android.widget.TextView;

import backend.Store;

import com.solbevia.alofa.activity.ProfileEditActivity;
import com.solbevia.alofa.activity.permission.PermissionManagerActivity;
import com.solbevia.alofa.data.PermissionData;
import com.solbevia.alofa.permission.model.PermissionClassMapType;
import com.solbevia.alofa.view.editprofileimageview.EditProfileImageView;
import com.solbevia.alofa.view.editprofileimageview.ProfileImageEditHolder;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class PhotosTest extends AppTestBase {

    /**
     * Slot ids in display order; slot(n) reads index n - 1, so slot 1 is editProfileImage1.
     */
    private static final int[] SLOTS = {R.id.editProfileImage1, R.id.editProfileImage2, R.id.editProfileImage3,
            R.id.editProfileImage4, R.id.editProfileImage5, R.id.editProfileImage6};

    private ProfileEditActivity screen;
    /**
     * Read from the store on each call, so checks see the server's current images.
     */
    private Store.User ava() {
        return server.store.users.get("euid-ava");
    }

    private void open() {
        loginAs("euid-ava");
        screen = launch(ProfileEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileEditActivity.class)).get();
        // Waiting for the loaded name ensures the slots are filled from the server before a test
        // touches them.
        waitFor("own profile", () -> "Ava".contentEquals(((TextView) screen.findViewById(R.id.editProfileUserName)).getText()));
    }

    private EditProfileImageView slot(int n) {
        return screen.findViewById(SLOTS[n - 1]);
    }

    /** Taps the slot's add button and picks camera or gallery on the sheet it opens. */
    private void addVia(int n, int choice) {
        // The add button opens a bottom sheet; choice is the id of its camera or gallery entry.
        slot(n).findViewById(R.id.imgageViewAdd).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        sheet.findViewById(choice).performClick();
    }

    private int pictureError() {
        return screen.findViewById(R.id.profilePictureErrorView).getVisibility();
    }

    private List<String> serverOrder() {
        // The list is fixed to the stored count and each code goes to index order - 1, so order 1
        // lands first; an order outside 1 to size throws.
        List<String> codes = Arrays.asList(new String[ava().images.size()]);
        for (Store.Image image : ava().images) codes.set(image.order - 1, image.code);
        return codes;
    }

    /** Job 6: a gallery picture is copied, uploaded, shown in its slot and ordered as quick image. */
    @Test
    public void aGalleryPictureIsUploadedShownAndOrdered() {
        // With no images stored, the screen shows its picture error until one is added.
        ava().images.clear();
        // Storage permission is granted so the gallery choice starts the picker instead of the
        // permission screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        open();
        assertEquals(View.VISIBLE, pictureError());

        addVia(1, R.id.galleryLayout);
        IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // The picker is a chooser whose EXTRA_INTENT carries the GET_CONTENT request for images.
        Intent get = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        // Bytes of a stored picture are reused as the gallery file, so the upload can be compared
        // byte for byte.
        byte[] galleryBytes = server.store.media.get("zoe-1.png").bytes;
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The registered stream is what the app reads when it copies the picked content Uri.
        shadowOf(screen.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(galleryBytes));
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The picture error hides as soon as the result arrives, before the upload ends.
        assertEquals(View.GONE, pictureError());
        waitFor("gallery picture in slot 1", () -> slot(1).getMediaCode() != null);
        String galleryCode = slot(1).getMediaCode();
        // The uploaded media matches the gallery bytes exactly, and the slot loads it from the
        // media get endpoint by its code.
        assertArrayEquals(galleryBytes, server.store.media.get(galleryCode).bytes);
        assertEquals(server.endpoint + "/v1/media/get/" + galleryCode, slot(1).getLoadedUrl());
        // Being the only image, it is sent as order 1 and becomes Ava's quick image.
        waitFor("order sent", () -> galleryCode.equals(ava().quickImage()));
        assertEquals(galleryCode, server.store.profile(ava(), Collections.singletonList("data"), true).get("quick_image"));
    }

    /** Job 6, camera: the capture is written to the app's own file Uri, then uploaded and ordered. */
    @Test
    public void aCameraPictureIsUploadedShownAndOrdered() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        open();
        // A resolvable camera activity is registered so the capture intent finds a handler.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        addVia(3, R.id.cameraLayout);
        IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        // The app names the output Uri in EXTRA_OUTPUT; the test writes the capture there, as a
        // camera would.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] cameraBytes = server.store.media.get("leo-1.png").bytes;
        try (OutputStream out = screen.getContentResolver().openOutputStream(output)) {
            out.write(cameraBytes);
        }
        // The result carries no data, since the picture already sits at the output Uri.
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
        waitFor("camera picture in slot 3", () -> slot(3).getMediaCode() != null);
        assertArrayEquals(cameraBytes, server.store.media.get(slot(3).getMediaCode()).bytes);
        waitFor("order sent", () -> ava().images.size() == 3);
        // The capture joins as the third image after Ava's two existing ones.
        assertEquals(Arrays.asList("ava-1.png", "ava-2.png", slot(3).getMediaCode()), serverOrder());
    }

    /** Removing asks first, then sends the shorter order; removing the last shows the picture error. */
    @Test
    public void removingAsksFirstAndSendsTheShorterOrder() {
        open();
        slot(1).findViewById(R.id.imgageViewRemove).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.do_you_want_to_remove), shadowOf(ask).getMessage());
        // Until the dialog is confirmed the slot still holds its picture.
        assertEquals("ava-1.png", slot(1).getMediaCode());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the confirmation before the slot is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(slot(1).getMediaCode());
        waitFor("shorter order", () -> ava().images.size() == 1);
        // Only ava-2.png remains, at order 1, and with one picture left the error stays hidden.
        assertEquals(Collections.singletonList("ava-2.png"), serverOrder());
        assertEquals(View.GONE, pictureError());

        // Removing the last picture empties the server order and shows the picture error again.
        slot(2).findViewById(R.id.imgageViewRemove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("empty order", () -> ava().images.isEmpty());
        assertEquals(View.VISIBLE, pictureError());
    }

    /** Dropping one slot onto another swaps them; the save sends the new order. */
    @Test
    public void draggingOneSlotOntoAnotherSwapsThem() {
        open();
        View window = screen.getWindow().getDecorView();
        int[] at = new int[2];
        // The drop point is 10 px inside slot 2's top-left corner in window coordinates.
        slot(2).getLocationInWindow(at);
        // The drag carries slot 1 as its local state, which is how the drop knows the source slot.
        window.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED).setLocalState(slot(1)).build());
        window.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(slot(1))
                .setX(at[0] + 10).setY(at[1] + 10).build());
        assertEquals("ava-2.png", slot(1).getMediaCode());
        assertEquals("ava-1.png", slot(2).getMediaCode());

        // The swap alone changes only the slots; pressing update sends the new order.
        screen.findViewById(R.id.updateDataButton).performClick();
        waitFor("new order", () -> ava().images.size() == 2 && "ava-2.png".equals(ava().quickImage()));
        assertEquals(Arrays.asList("ava-2.png", "ava-1.png"), serverOrder());
    }

    /** Without camera or storage permission both choices open the gallery permission screen. */
    @Test
    public void withoutPermissionThePermissionScreenOpens() {
        open();
        // No permission is granted here, so either choice opens the permission screen asking only
        // for the gallery permission.
        for (int choice : new int[]{R.id.galleryLayout, R.id.cameraLayout}) {
            addVia(3, choice);
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(PermissionManagerActivity.class.getName(), next.getComponent().getClassName());
            PermissionData data = next.getParcelableExtra("PERMISSION_ARRAY_PARCELABLE_KEY");
            assertEquals(Collections.singletonList(PermissionClassMapType.GALLERY_PERMISSION), data.getOrderedPermissionClasses());
        }
    }

    @Test
    public void codeByOrderMapSkipsEmptySlots() {
        List<EditProfileImageView> slots = Arrays.asList(new EditProfileImageView(RuntimeEnvironment.getApplication()),
                new EditProfileImageView(RuntimeEnvironment.getApplication()), new EditProfileImageView(RuntimeEnvironment.getApplication()));
        // Slot 2 stays empty between A and B.
        slots.get(0).setMediaCode("A");
        slots.get(2).setMediaCode("B");
        ProfileImageEditHolder<EditProfileImageView> holder = new ProfileImageEditHolder<>(RuntimeEnvironment.getApplication(), slots,
                new ProfileImageEditHolder.OnImageEditHolderEventListener() {
                    public void onImageRequest(int index) {
                    }

                    public void onImageRemoved(int index) {
                    }

                    public void onCameraRequest(int index) {
                    }
                });
        Map<String, Integer> expected = new HashMap<>();
        expected.put("A", 1);
        expected.put("B", 2);
        // Empty slots are skipped and numbering stays dense, so B gets order 2, not 3.
        assertEquals(expected, holder.getCodeByOrderMap());
    }
}
