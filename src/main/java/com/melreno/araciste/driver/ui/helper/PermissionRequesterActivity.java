/*
 * A headless activity that asks for one runtime permission and reports the outcome to its caller
 * as RESULT_OK or RESULT_CANCELED before finishing. Once the permission and rationale extras are
 * injected, it either requests the permission through EasyPermissions or, when a denial is already
 * on record, shows the app settings dialog instead. System results are forwarded to
 * EasyPermissions, which calls onPermissionsGranted or onPermissionsDenied. A return from settings
 * comes back through onActivityResult and is judged by rechecking the permission.
 */
package com.melreno.araciste.driver.ui.helper;

import android.content.Intent;
import android.util.Log;

import com.melreno.araciste.driver.base.BaseActivity;

import java.util.List;

import org.androidannotations.annotations.AfterExtras;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

@EActivity
public class PermissionRequesterActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    public static final String TAG = PermissionRequesterActivity.class.getSimpleName();
    /**
     * The two codes differ so that onActivityResult can tell the settings round trip apart from
     * other results.
     */
    private static final int REQUEST_CODE = 1001;
    private static final int REQUEST_SETTINGS = 1002;

    @Extra
    String permission;
    @Extra
    String rationale;

    @AfterExtras
    void requestPermission() {
        Log.d(TAG, "requestPermission: " + permission);
        // When EasyPermissions reports an earlier denial, the app settings dialog is used instead
        // of the system prompt.
        if (EasyPermissions.somePermissionDenied(this, permission)) {
            new AppSettingsDialog.Builder(this)
                    .setRationale(translate(rationale))
                    .setRequestCode(REQUEST_SETTINGS)
                    .build().show();
        } else {
            EasyPermissions.requestPermissions(this, translate(rationale), REQUEST_CODE, permission);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // requestCode and perms are ignored, because this activity only ever asks for one
        // permission.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("Permission", "onActivityResult: " + requestCode + " - " + resultCode);
        if (requestCode == REQUEST_SETTINGS) {
            // The settings result code is not used; the permission is rechecked directly, because
            // returning from settings carries no grant result.
            if (EasyPermissions.hasPermissions(this, permission)) {
                setResult(RESULT_OK);
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
