/*
 * Test of the forgot password screen with no one signed in: a malformed address gets a field error
 * and no request, and a valid address produces one reset mail for it, a toast naming it, and a
 * closed screen.
 */
package com.melreno.araciste.driver.ui.auth;

import android.widget.EditText;

import com.melreno.araciste.driver.AppTestBase;
import com.melreno.araciste.driver.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ForgotPasswordActivityTest extends AppTestBase {

    @Test
    public void invalidMailIsRefusedThenAValidOneGetsTheResetMessage() {
        ForgotPasswordActivity_ activity = Robolectric.setupActivity(ForgotPasswordActivity_.class);
        // An address with nothing after the at sign fails validation.
        type(activity, R.id.etEmail, "driver@");
        click(activity, R.id.pbSend);
        assertNotNull(((EditText) activity.findViewById(R.id.etEmail)).getError());
        // The log is still empty, so the check runs before anything is sent.
        assertTrue(server.requestLog().isEmpty());
        assertFalse(activity.isFinishing());

        type(activity, R.id.etEmail, server.driverEmail());
        click(activity, R.id.pbSend);

        waitFor("screen closed", activity::isFinishing);
        // Exactly one reset mail, sent to the driver address.
        assertEquals(Collections.singletonList(server.driverEmail()), server.resetPasswordMails());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(server.driverEmail()));
    }
}
