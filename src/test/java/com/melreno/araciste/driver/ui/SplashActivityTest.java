package com.melreno.araciste.driver.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.melreno.araciste.driver.AppTestBase;
import com.melreno.araciste.driver.location.LocationReceiverService;
import com.melreno.araciste.driver.multilanguage.MultiLanguageHelper;
import com.melreno.araciste.driver.ui.auth.LoginActivity_;
import com.melreno.araciste.driver.ui.helper.PermissionRequesterActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void firstStartDownloadsTranslationsAsksForLocationAndOpensLogin() {
        SplashActivity_ splash = Robolectric.setupActivity(SplashActivity_.class);

        ShadowActivity.IntentForResult request = waitForPermissionRequest(splash);
        assertEquals(SplashActivity.REQUEST_PERMISSION, request.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.intent.getStringExtra("permission"));
        assertTrue(server.requestLog().get(0).startsWith("GET /VersionCheck/"));
        assertTrue(server.requestLog().contains("GET /Translations/3 200"));
        assertEquals("Daha Sonra", MultiLanguageHelper.getInstance().translate("Login", "Later"));
        assertFalse(MultiLanguageHelper.getInstance().isOlderThan("3"));

        app().grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(splash).receiveResult(request.intent, Activity.RESULT_OK, null);

        assertEquals(LoginActivity_.class.getName(), waitForNextScreen(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedUserAndCurrentTranslationsGoStraightToMain() throws Exception {
        signIn();
        MultiLanguageHelper.getInstance().setVersion("3").save();
        app().grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        ActivityController<SplashActivity_> controller = Robolectric.buildActivity(SplashActivity_.class).create();
        // The splash starts the location service; the host creates it, and it learns the provider is on.
        Intent service = app().getNextStartedService();
        assertEquals(LocationReceiverService.class.getName(), service.getComponent().getClassName());
        ServiceController<LocationReceiverService> host = Robolectric.buildService(LocationReceiverService.class, service).create().startCommand(0, 1);
        assertTrue(LocationReceiverService.isEnabled());
        SplashActivity_ splash = controller.start().postCreate(null).resume().visible().get();

        assertEquals(MainActivity_.class.getName(), waitForNextScreen(splash).getComponent().getClassName());
        assertFalse(server.requestLog().toString().contains("/Translations/"));
        host.destroy();
    }

    @Test
    public void deniedLocationPermissionClosesTheSplash() {
        SplashActivity_ splash = Robolectric.setupActivity(SplashActivity_.class);
        ShadowActivity.IntentForResult request = waitForPermissionRequest(splash);

        shadowOf(splash).receiveResult(request.intent, Activity.RESULT_CANCELED, null);

        assertTrue(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    private static ShadowActivity.IntentForResult waitForPermissionRequest(Activity splash) {
        waitFor("permission screen", () -> shadowOf(splash).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(PermissionRequesterActivity_.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(request.intent.getComponent(), shadowOf(splash).getNextStartedActivity().getComponent());
        return request;
    }

    /** The splash leaves 2 s after the checks pass. */
    private static Intent waitForNextScreen(Activity splash) {
        waitFor("next screen", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        return shadowOf(splash).getNextStartedActivity();
    }
}
