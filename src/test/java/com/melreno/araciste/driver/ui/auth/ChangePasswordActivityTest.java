/*
 * Signed-in test of the change password screen: a form with the retype field left empty brings up
 * a dialog and sends no request, and once that field is filled the password changes on the server,
 * a toast confirms it and the screen closes.
 */
package com.melreno.araciste.driver.ui.auth;

import com.afollestad.materialdialogs.MaterialDialog;
import com.melreno.araciste.driver.AppTestBase;
import com.melreno.araciste.driver.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ChangePasswordActivityTest extends AppTestBase {

    @Test
    public void emptyFieldShowsADialogThenAFilledFormChangesThePassword() throws Exception {
        signIn();
        int requests = server.requestLog().size();
        ChangePasswordActivity_ activity = Robolectric.setupActivity(ChangePasswordActivity_.class);
        // The retype field is left empty for the first send.
        type(activity, R.id.etOldPassword, server.password());
        type(activity, R.id.etNewPassword, "NewPassword1");
        click(activity, R.id.pbSend);

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Passwords field can not be empty", latestDialogText());
        // Nothing was sent, since the log size is the same as before the screen opened.
        assertEquals(requests, server.requestLog().size());
        dialog.dismiss();

        type(activity, R.id.etReNewPassword, "NewPassword1");
        click(activity, R.id.pbSend);

        waitFor("screen closed", activity::isFinishing);
        assertEquals("NewPassword1", server.password());
        assertEquals("Şifreniz değiştirildi.", ShadowToast.getTextOfLatestToast());
        // The dialog from the first attempt is still the latest, so the successful send showed no
        // new one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
