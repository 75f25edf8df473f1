/*
 * Robolectric tests of the profile screen against the test server, both starting from a signed-in
 * user. The first checks that the fields show the server user, that an empty name is refused with
 * no PATCH sent, that saved names reach server and storage, that a refused save leaves the button
 * in its error state, and that change password opens its screen. The second feeds a picked picture
 * back through the chooser result, then checks the scaled upload, the square display and the
 * recovery after a refused upload. Refusals come from expiring the stored access token, and settle
 * waits until the 401 line appears once in the request log.
 */
package com.melreno.araciste.driver.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.melreno.araciste.driver.AppTestBase;
import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.helper.UserStorage;
import com.melreno.araciste.driver.ui.auth.ChangePasswordActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real picture sizes matter here, so pictures are decoded natively. */
public class ProfileActivityTest extends AppTestBase {

    @Test
    public void showsValidatesAndSavesNamesAndOpensChangePassword() throws Exception {
        signIn();
        ProfileActivity_ activity = Robolectric.setupActivity(ProfileActivity_.class);
        JsonObject user = server.user();
        // Each field is filled from the signed-in user the server holds.
        assertEquals(user.get("name").getAsString(), text(activity, R.id.nameEdit));
        assertEquals(user.get("lastName").getAsString(), text(activity, R.id.lastNameEdit));
        assertEquals(user.get("phoneNumber").getAsString(), text(activity, R.id.phoneEdit));
        assertEquals(user.get("email").getAsString(), text(activity, R.id.emailEdit));

        // An empty name is refused before any request.
        type(activity, R.id.nameEdit, "");
        // Log size before the click, so only requests made after it are searched.
        int requests = server.requestLog().size();
        click(activity, R.id.save_button);
        assertNotNull(((EditText) activity.findViewById(R.id.nameEdit)).getError());
        assertFalse(server.requestLog().subList(requests, server.requestLog().size()).stream()
                .anyMatch(line -> line.startsWith("PATCH")));

        // Padding spaces on the first name; the checks below expect it stored without them on
        // server and in storage.
        type(activity, R.id.nameEdit, " Mehmet ");
        type(activity, R.id.lastNameEdit, "Kaya");
        click(activity, R.id.save_button);
        // Waits on the stored last name, which changes only once the save has gone through.
        waitFor("names saved", () -> "Kaya".equals(UserStorage.getInstance().getUser().getLastName()));
        assertEquals("Mehmet", server.user().get("name").getAsString());
        assertEquals("Kaya", server.user().get("lastName").getAsString());
        assertEquals("Mehmet", UserStorage.getInstance().getUser().getName());

        // A refused save ends the button's wait with its error state.
        server.expireAccessToken(UserStorage.getInstance().getAccessToken());
        click(activity, R.id.save_button);
        // Waits until exactly one PATCH /Account was refused with 401.
        settle("save refused", () -> count("PATCH /Account 401") == 1);
        assertFalse(activity.saveButton.isLoading());
        // The button's background comes from the error drawable resource.
        assertEquals(R.drawable.widget_progress_button_error, shadowOf(activity.saveButton.getBackground()).getCreatedFromResId());

        click(activity, R.id.change_password_button);
        assertEquals(ChangePasswordActivity_.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void picksScalesUploadsAndShowsANewPicture() throws Exception {
        signIn();
        app().grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProfileActivity_ activity = Robolectric.setupActivity(ProfileActivity_.class);
        String oldPath = UserStorage.getInstance().getUser().getPicturePath();

        // The gallery hands back a 2048x1536 picture as content.
        Bitmap picked = Bitmap.createBitmap(2048, 1536, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG at quality 100 keeps the picture lossless at 2048x1536 in the content stream.
        picked.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/42");
        // The content resolver serves these bytes for the uri the chooser result will carry.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));

        // A name being edited when the picture is picked stays as typed.
        type(activity, R.id.nameEdit, "Mehmet");
        click(activity, R.id.addButton);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // Feeds the uri back as the chooser's successful result, as a gallery pick would.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(uri));

        // Waits until the stored picture path differs from the one before the pick.
        waitFor("picture uploaded", () -> !oldPath.equals(UserStorage.getInstance().getUser().getPicturePath()));
        String newPath = UserStorage.getInstance().getUser().getPicturePath();
        assertTrue(server.requestLog().stream().anyMatch(line -> line.startsWith("POST /Account/ChangePicture 200")));
        byte[] uploaded = server.picture(newPath);
        Bitmap stored = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        // The stored picture is half the picked size on each side, 2048x1536 to 1024x768, keeping
        // 4:3.
        assertEquals(1024, stored.getWidth());
        assertEquals(768, stored.getHeight());

        // The new picture is shown, cropped to a square.
        ImageView image = activity.findViewById(R.id.profileImage);
        // The square crop takes the shorter side of 1024x768, so the shown bitmap is 768 wide.
        waitFor("new picture shown", () -> image.getDrawable() instanceof RoundedBitmapDrawable
                && ((RoundedBitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 768);
        // The name typed before picking is still in the field after the picture is shown.
        assertEquals("Mehmet", text(activity, R.id.nameEdit));

        // A refused upload ends the wait: the progress goes and the picture can be tapped again.
        server.expireAccessToken(UserStorage.getInstance().getAccessToken());
        // A fresh stream is registered, since the first one was read by the first upload.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        click(activity, R.id.addButton);
        chooser = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(uri));
        settle("upload refused", () -> count("POST /Account/ChangePicture 401") == 1);
        // The progress bar is gone once the refused upload ends.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        click(activity, R.id.addButton);
        // Tapping add again opens a new chooser, so the screen accepts another pick.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }
}
