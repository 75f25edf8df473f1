/*
 * Checks that IntentHelper's two launch methods start the splash screen and the change-password
 * screen from a host activity. Each intent carries FLAG_ACTIVITY_CLEAR_TOP, so a copy of that
 * screen already in the task is brought up with the screens above it cleared instead of being
 * stacked again.
 */
package com.melreno.araciste.driver.linkdispatcher;

import android.app.Activity;
import android.content.Intent;

import com.melreno.araciste.driver.AppTestBase;
import com.melreno.araciste.driver.ui.SplashActivity_;
import com.melreno.araciste.driver.ui.auth.ChangePasswordActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IntentHelperTest extends AppTestBase {

    @Test
    public void opensSplashAndChangePasswordOverExistingCopies() {
        Activity host = Robolectric.setupActivity(Activity.class);
        IntentHelper links = new IntentHelper();

        links.newSplashActivityIntent(host);
        assertOpened(shadowOf(host).getNextStartedActivity(), SplashActivity_.class);
        links.newChangePasswordIntent(host);
        assertOpened(shadowOf(host).getNextStartedActivity(), ChangePasswordActivity_.class);
    }

    private static void assertOpened(Intent intent, Class<?> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Masks out the one flag, so other flags set on the intent don't affect the check.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
