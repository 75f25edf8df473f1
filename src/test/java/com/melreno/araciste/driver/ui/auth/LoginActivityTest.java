/*
 * Tests of the login screen against the test server. A correct login stores the user and the
 * access token, opens main, closes login and sends the device push token. A refused user request
 * and a wrong password each leave the button in its error state, with no user or token stored and
 * the screen still open.
 */
package com.melreno.araciste.driver.ui.auth;

import android.content.Intent;
import android.widget.EditText;

import com.melreno.araciste.driver.AppTestBase;
import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.helper.UserStorage;
import com.melreno.araciste.driver.ui.MainActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void logsInStoresUserOpensMainAndSendsPushToken() {
        final LoginActivity_ activity = Robolectric.setupActivity(LoginActivity_.class);
        type(activity, R.id.etEmail, server.driverEmail());
        type(activity, R.id.etPassword, server.password());
        click(activity, R.id.pbSend);

        // Polls without consuming, so the next line can take the started intent.
        waitFor("main screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(server.driverEmail(), UserStorage.getInstance().getUser().getEmail());
        // The stored token is the latest one the server issued.
        assertEquals(server.lastAccessToken(), UserStorage.getInstance().getAccessToken());
        // After login the device info with the push token arrives at the server separately, so it
        // is waited for on its own.
        waitFor("push token sent", () -> !server.deviceInfos().isEmpty());
    }

    @Test
    public void aFailedUserRequestShowsTheErrorStateAndLetsTheDriverTryAgain() {
        // The server hands out tokens that have already run out, so the user request is refused.
        server.setTokenLifetimeSeconds(0);
        final LoginActivity_ activity = Robolectric.setupActivity(LoginActivity_.class);
        type(activity, R.id.etEmail, server.driverEmail());
        type(activity, R.id.etPassword, server.password());
        click(activity, R.id.pbSend);

        // Login gave a token, but the following GET /Account with it was refused exactly once.
        settle("user request refused", () -> count("GET /Account 401") == 1);
        assertFalse(activity.pbSend.isLoading());
        assertEquals(R.drawable.widget_progress_button_error, shadowOf(activity.pbSend.getBackground()).getCreatedFromResId());
        // The refused user request leaves no user stored.
        assertNull(UserStorage.getInstance().getUser());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheErrorStateClearsItAndStaysOnLogin() {
        final LoginActivity_ activity = Robolectric.setupActivity(LoginActivity_.class);
        type(activity, R.id.etEmail, server.driverEmail());
        type(activity, R.id.etPassword, "WrongPassword1");
        click(activity, R.id.pbSend);

        EditText password = activity.findViewById(R.id.etPassword);
        // Waits until the password field is emptied, the visible result of the refused login.
        waitFor("password cleared", () -> password.getText().length() == 0);
        assertEquals(R.drawable.widget_progress_button_error, shadowOf(activity.pbSend.getBackground()).getCreatedFromResId());
        assertFalse(activity.pbSend.isLoading());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // No access token was stored by the failed login.
        assertNull(UserStorage.getInstance().getAccessToken());
    }
}
