/*
 * Robolectric tests of the splash flow: version check, translation download, an optional update
 * dialog, the location permission screen, the location service, and a delayed start of the login
 * or main screen. reportVersionName sets the reported version before the activity starts, which
 * picks a forced update, a recommended update or none. The helpers poll with waitFor and consume
 * the started-activity records they check, so each later getNextStartedActivity sees only what was
 * started after. startLocationService must run after the splash has asked for the service and
 * before the check that needs it, which is why some tests drive the activity controller step by
 * step.
 */
package com.melreno.araciste.driver.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.melreno.araciste.driver.AppTestBase;
import com.melreno.araciste.driver.helper.DeviceStorage;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void firstStartDownloadsTranslationsAsksForLocationAndOpensOneLoginScreen() {
        // setup runs create, start, postCreate, resume and visible in one call.
        ActivityController<SplashActivity_> controller = Robolectric.buildActivity(SplashActivity_.class).setup();
        SplashActivity_ splash = controller.get();

        ShadowActivity.IntentForResult request = waitForPermissionRequest(splash);
        assertEquals(SplashActivity.REQUEST_PERMISSION, request.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.intent.getStringExtra("permission"));
        // The version check is the first request, and translations version 3 are downloaded after
        // it.
        assertTrue(server.requestLog().get(0).startsWith("GET /VersionCheck/"));
        assertTrue(server.requestLog().contains("GET /Translations/3 200"));
        assertEquals("Daha Sonra", MultiLanguageHelper.getInstance().translate("Login", "Later"));
        // The downloaded translations are stored as version 3, so they do not count as older than
        // 3.
        assertFalse(MultiLanguageHelper.getInstance().isOlderThan("3"));

        // The permission screen covers the splash; on return it gets the result, then resumes and
        // checks again, now with the location service on.
        controller.pause();
        app().grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The service is started and enabled before the result arrives, so the repeated check
        // finds location on.
        ServiceController<LocationReceiverService> host = startLocationService();
        shadowOf(splash).receiveResult(request.intent, Activity.RESULT_OK, null);
        controller.resume();

        assertEquals(LoginActivity_.class.getName(), waitForNextScreen(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The resume caused a second version check.
        settle("second check", () -> count("GET /VersionCheck/") == 2);
        // Three seconds is past the 2 s delay, so a second start would have been recorded by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull("a second screen", shadowOf(splash).getNextStartedActivity());
        host.destroy();
    }

    @Test
    public void forcedUpdateOpensTheStoreAndGoesNoFurther() {
        reportVersionName("0.8.0");
        SplashActivity_ splash = Robolectric.setupActivity(SplashActivity_.class);

        AlertDialog dialog = waitForUpdateDialog(1);
        // The negative button is hidden, so a forced update offers no way to go on.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Only the store page is started, and the splash finishes with nothing after it.
        assertStorePage(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void recommendedUpdateIsOfferedOnceForAVersionAndBothAnswersGoOn() {
        reportVersionName("0.9.5");
        SplashActivity_ splash = Robolectric.setupActivity(SplashActivity_.class);
        // Reported 0.9.5 lies between the 0.9.0 minimum and the 1.0.0 latest; the negative button
        // declines and the flow goes on to the permission screen.
        waitForUpdateDialog(1).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        waitForPermissionRequest(splash);
        // Declining still records 1.0.0 as the last version offered.
        assertEquals("1.0.0", DeviceStorage.getInstance().getLastRecommendedVersion());

        // Offered last for another version: offered again, and "Update" opens the store page too.
        DeviceStorage.getInstance().setLastRecommendedVersion("0.9.9").save();
        splash = Robolectric.setupActivity(SplashActivity_.class);
        // The shown-dialog list is counted across the whole test, so this second dialog makes the
        // total 2.
        waitForUpdateDialog(2).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        waitForPermissionRequest(splash);
        // The permission intent was already taken off the started list by the helper, so the next
        // started activity is the store page.
        assertStorePage(shadowOf(splash).getNextStartedActivity());

        // Offered for this version less than 14 days ago: no dialog.
        splash = Robolectric.setupActivity(SplashActivity_.class);
        waitForPermissionRequest(splash);
        // The count stays at 2, so this third splash showed no dialog.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void storedUserAndCurrentTranslationsGoStraightToMain() throws Exception {
        signIn();
        // Stored translations version 3 is treated as current, so no download is made.
        MultiLanguageHelper.getInstance().setVersion("3").save();
        app().grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        ActivityController<SplashActivity_> controller = Robolectric.buildActivity(SplashActivity_.class).create();
        // The service is started between create and start, so it is on before the splash runs its
        // checks.
        ServiceController<LocationReceiverService> host = startLocationService();
        SplashActivity_ splash = controller.start().postCreate(null).resume().visible().get();

        assertEquals(MainActivity_.class.getName(), waitForNextScreen(splash).getComponent().getClassName());
        // No translation request of any kind was made.
        assertFalse(server.requestLog().toString().contains("/Translations/"));
        host.destroy();
    }

    @Test
    public void deniedLocationPermissionClosesTheSplash() {
        SplashActivity_ splash = Robolectric.setupActivity(SplashActivity_.class);
        ShadowActivity.IntentForResult request = waitForPermissionRequest(splash);

        // A cancelled result stands for a denied permission.
        shadowOf(splash).receiveResult(request.intent, Activity.RESULT_CANCELED, null);

        assertTrue(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Even after the 2 s delay has passed, no next screen is started.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** The splash starts the location service; the host creates it, and it learns the provider is on. */
    private static ServiceController<LocationReceiverService> startLocationService() {
        // GPS is enabled before the service is created, so it finds the provider on.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Takes the service intent the splash started and checks it targets
        // LocationReceiverService.
        Intent service = app().getNextStartedService();
        assertEquals(LocationReceiverService.class.getName(), service.getComponent().getClassName());
        // Creates the service, then delivers one start command with flags 0 and start id 1.
        ServiceController<LocationReceiverService> host = Robolectric.buildService(LocationReceiverService.class, service).create().startCommand(0, 1);
        assertTrue(LocationReceiverService.isEnabled());
        return host;
    }

    /** The version the app reports to the version check (the stand-in seeds 1.0.0 latest, 0.9.0 minimum). */
    private static void reportVersionName(String versionName) {
        Context context = RuntimeEnvironment.getApplication();
        // Writes versionName into the package info Robolectric keeps for the app, so the splash
        // reads it as its own version.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = versionName;
    }

    private static AlertDialog waitForUpdateDialog(int shown) {
        // Waits until exactly the given number of dialogs have been shown in total, then takes the
        // newest.
        waitFor("update dialog", () -> ShadowDialog.getShownDialogs().size() == shown);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Daha hızlı yolculuk listeleri ve hata düzeltmeleri.", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private static void assertStorePage(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The store page is a market details uri for the app's package.
        assertEquals("market://details?id=com.melreno.araciste.driver", intent.getDataString());
    }

    private static ShadowActivity.IntentForResult waitForPermissionRequest(Activity splash) {
        // peek waits without consuming; the get on the next line then takes the for-result record.
        waitFor("permission screen", () -> shadowOf(splash).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(PermissionRequesterActivity_.class.getName(), request.intent.getComponent().getClassName());
        // The same start is also on the plain started list; popping it here leaves later
        // getNextStartedActivity calls with what came after it.
        assertEquals(request.intent.getComponent(), shadowOf(splash).getNextStartedActivity().getComponent());
        return request;
    }

    /** The splash leaves 2 s after the checks pass. */
    private static Intent waitForNextScreen(Activity splash) {
        waitFor("next screen", () -> {
            // Each poll advances the main looper by 2 s, so the delayed start can fire before the
            // check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        return shadowOf(splash).getNextStartedActivity();
    }
}
