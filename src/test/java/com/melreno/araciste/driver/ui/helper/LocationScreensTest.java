/*
 * Robolectric tests for the location helper screens. PermissionRequesterActivity_ is built from an
 * intent that carries the fine-location permission and a rationale string. Without a rationale
 * flag it asks the system at once and finishes with a result that depends on the grant. With the
 * flag set it shows a dialog that leads to the app's settings page, and when that screen returns
 * it checks the permission again. A third test covers the screens that send the user to location
 * settings and stay open when back is pressed.
 */
package com.melreno.araciste.driver.ui.helper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.melreno.araciste.driver.AppTestBase;
import com.melreno.araciste.driver.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocationScreensTest extends AppTestBase {

    /**
     * The first test asserts that the requester asks for exactly this one permission.
     */
    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;

    @Test
    public void requesterAsksTheSystemAndReturnsGrantOrDenial() {
        // No rationale flag is set here, so setup alone makes the activity request the permission,
        // and the shadow's last request can be read straight after it.
        PermissionRequesterActivity_ granted = requester();
        ShadowActivity.PermissionsRequest asked = shadowOf(granted).getLastRequestedPermission();
        assertArrayEquals(new String[]{FINE}, asked.requestedPermissions);
        // The same request code and permissions are passed back with a grant, which must finish
        // the activity with RESULT_OK.
        granted.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(granted.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(granted).getResultCode());

        // A fresh activity is needed for the denial because the first one is already finishing.
        PermissionRequesterActivity_ denied = requester();
        asked = shadowOf(denied).getLastRequestedPermission();
        // A denial must finish the activity with RESULT_CANCELED rather than leave it open.
        denied.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(denied).getResultCode());
    }

    @Test
    public void afterADenialTheRequesterSendsToSettingsAndChecksAgainOnReturn() {
        // Telling the shadow package manager that a rationale should be shown moves the requester
        // onto the dialog path, so no system request is recorded.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(FINE, true);
        PermissionRequesterActivity_ activity = requester();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.this_app_requires_location_permission), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle() runs the work posted by the click before the started settings intent is read.
        idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());

        // The permission is granted before the settings screen returns RESULT_CANCELED, yet the
        // requester answers RESULT_OK, so its answer comes from the permission state and not from
        // the settings screen's result code.
        app().grantPermissions(FINE);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void servicesDisabledScreenOpensLocationSettingsAndIgnoresBack() {
        // setupActivity runs create, start and resume before the title is read.
        LocationServicesDisabledActivity_ activity = Robolectric.setupActivity(LocationServicesDisabledActivity_.class);
        assertEquals(activity.getString(R.string.title_open_location_services), text(activity, R.id.mltvTitle));
        click(activity, R.id.pbOpen);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Back is swallowed on this screen: the activity is still not finishing afterwards.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        LocationPermissionAccessActivity_ access = Robolectric.setupActivity(LocationPermissionAccessActivity_.class);
        assertEquals(access.getString(R.string.title_perm_location_services), text(access, R.id.mltvTitle));
        assertEquals(access.getString(R.string.desc_perm_location_services), text(access, R.id.mltvDescription));
        // The permission-access screen ignores back in the same way.
        access.onBackPressed();
        assertFalse(access.isFinishing());
    }

    /**
     * Both the ask path and the rationale path start from this same intent, with the fine-location
     * permission and the location rationale string.
     */
    private static PermissionRequesterActivity_ requester() {
        Intent intent = PermissionRequesterActivity_.intent(RuntimeEnvironment.getApplication())
                .permission(FINE).rationale(RuntimeEnvironment.getApplication().getString(R.string.this_app_requires_location_permission)).get();
        // setup() brings the activity to resumed, and that is when it chooses between asking the
        // system and showing the rationale.
        return Robolectric.buildActivity(PermissionRequesterActivity_.class, intent).setup().get();
    }
}
