/*
 * Checks the main screen's left menu for a signed-in driver: the name it shows, the activity each
 * of the profile, FAQ and call entries starts, and that logout happens only after the confirmation
 * dialog's positive button. Robolectric records each started intent, and started() pops them in
 * order. Logout is checked both locally (stored user, finishing activity, splash screen) and at
 * the test server, whose last device-info upload must carry a JSON null driver.
 */
package com.melreno.araciste.driver.widget;

import android.app.AlertDialog;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.melreno.araciste.driver.AppTestBase;
import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.helper.UserStorage;
import com.melreno.araciste.driver.ui.FrequentlyAskedQuestionsActivity_;
import com.melreno.araciste.driver.ui.MainActivity_;
import com.melreno.araciste.driver.ui.ProfileActivity_;
import com.melreno.araciste.driver.ui.SplashActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LeftMenuTest extends AppTestBase {

    @Test
    public void showsDriverOpensEntriesAndLogsOutOnlyAfterConfirm() throws Exception {
        // The user is stored before the activity is built, so the name check and both logout
        // attempts act on a signed-in driver.
        signIn();
        MainActivity_ activity = Robolectric.setupActivity(MainActivity_.class);
        assertEquals("Deniz Yılmaz", text(activity, R.id.nameText));

        click(activity, R.id.profileButton);
        // Each started() call takes the next recorded intent, so every click is checked before the
        // next one.
        assertEquals(ProfileActivity_.class.getName(), started(activity).getComponent().getClassName());
        click(activity, R.id.faqButton);
        assertEquals(FrequentlyAskedQuestionsActivity_.class.getName(), started(activity).getComponent().getClassName());
        click(activity, R.id.callButton);
        Intent dial = started(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + activity.getString(R.string.support_line_number), dial.getDataString());

        // Cancelling the confirmation keeps the driver signed in.
        click(activity, R.id.logoutButton);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertNotNull(UserStorage.getInstance().getUser());
        assertFalse(activity.isFinishing());
        // Null here also shows that the three earlier started() calls used up every launch.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Confirming clears the user, sends the push token signed out and goes to the splash.
        click(activity, R.id.logoutButton);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(UserStorage.getInstance().getUser());
        assertEquals(SplashActivity_.class.getName(), started(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Polled rather than read at once, as the upload may arrive after idle().
        waitFor("push token sent", () -> !server.deviceInfos().isEmpty());
        List<JsonObject> sent = server.deviceInfos();
        // Only the newest upload is the one logout sent.
        JsonObject last = sent.get(sent.size() - 1);
        // The FirebaseInstanceId stub keeps one token per process, so this call returns the token
        // the app sent.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), last.get("firebaseToken").getAsString());
        // The field must hold a JSON null: on a missing key, get() returns null and this line
        // would throw NullPointerException.
        assertTrue(last.get("driver").isJsonNull());
    }

    /**
     * Fails when the click started nothing.
     */
    private static Intent started(MainActivity_ activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }
}
