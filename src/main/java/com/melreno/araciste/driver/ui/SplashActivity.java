/*
 * Startup screen that gates entry into the app. onCreate starts the location service; each resume
 * asks the server for the version config of the installed version name. From there one chain runs:
 * translations are refreshed if the stored set is older, then the update check, where a forced
 * update blocks and finishes and a recommended one is shown at most once per version per interval,
 * then the location permission check. Finally navigate opens login or main after a delay. Each
 * step starts only from the previous request's onSuccess.
 */
package com.melreno.araciste.driver.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.api.Api;
import com.melreno.araciste.driver.api.SimpleCallback;
import com.melreno.araciste.driver.base.App_;
import com.melreno.araciste.driver.base.BaseActivity;
import com.melreno.araciste.driver.helper.Const;
import com.melreno.araciste.driver.helper.DeviceHelper;
import com.melreno.araciste.driver.helper.DeviceStorage;
import com.melreno.araciste.driver.helper.UserStorage;
import com.melreno.araciste.driver.location.LocationPermissionEvent;
import com.melreno.araciste.driver.location.LocationReceiverService;
import com.melreno.araciste.driver.model.VersionConfig;
import com.melreno.araciste.driver.multilanguage.MultiLanguageHelper;
import com.melreno.araciste.driver.ui.auth.LoginActivity_;
import com.melreno.araciste.driver.ui.helper.PermissionRequesterActivity_;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Map;

import org.androidannotations.annotations.EActivity;

import pub.devrel.easypermissions.EasyPermissions;

@EActivity(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {

    /**
     * Request code for PermissionRequesterActivity; matched in onActivityResult.
     */
    public static final int REQUEST_PERMISSION = 1001;
    private static final String TAG = SplashActivity.class.getSimpleName();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocationReceiverService.start();

        // SplashActivity should be full screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // FLAG_LAYOUT_NO_LIMITS lets the window lay out past the screen decorations; applied
            // on KitKat and newer only.
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // Logs only whether a Firebase token exists, never the token itself.
        Log.d(TAG, "onCreate: firebaseToken available: " + (FirebaseInstanceId.getInstance().getToken() != null));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the store or the permission screen starts the
        // whole chain again.
        fetchVersionConfig();
    }


    private void fetchVersionConfig() {

        Api.VERSION_CHECK.versionCheck(DeviceHelper.getVersionName()).enqueue(new SimpleCallback<VersionConfig>() {
            @Override
            public void onSuccess(VersionConfig config) {
                fetchTranslationMapIfNeeded(config);
            }
        });
    }

    private void fetchTranslationMapIfNeeded(final VersionConfig config) {
        if (MultiLanguageHelper.getInstance().isOlderThan(config.getLatestTranslationsVersion())) {

            // If the locally stored version is older than of current version's
            Api.TRANSLATIONS.getTranslations(config.getLatestTranslationsVersion()).enqueue(new SimpleCallback<Map<String, Map<String, String>>>() {
                @Override
                public void onSuccess(Map<String, Map<String, String>> translationMap) {
                    // Version and map are saved together before continuing; if the translations
                    // request fails, checkAppVersion is not reached from here.
                    MultiLanguageHelper.getInstance().setVersion(config.getLatestTranslationsVersion()).setTranslationMap(translationMap).save();
                    checkAppVersion(config);
                }
            });
        } else {
            checkAppVersion(config);
        }
    }

    private void checkAppVersion(final VersionConfig config) {
        switch (config.getType()) {
            case FORCED:
                showForceUpdateDialog(config);
                break;
            // When shouldRecommend returns false there is no break, so control falls through to
            // default and goes on to the permission check.
            case RECOMMENDED:
                if (shouldRecommend(config)) {
                    showRecommendedUpdateDialog(config);
                    break;
                }
            // Any type other than FORCED, and RECOMMENDED when not shown, continues straight to
            // the permission check.
            default:
                checkLocationPermission();
        }
    }


    private boolean shouldRecommend(VersionConfig config) {

        // if this version was not recommended before, return true so recommend!
        if (DeviceStorage.getInstance().getLastRecommendedVersion() == null || !DeviceStorage.getInstance().getLastRecommendedVersion().equals(config.getLatestVersion()))
            return true;

        // if last recommended time is older than two weeks ago, return true so recommend!
        long currentTime = System.currentTimeMillis();
        // For example, if the same version was recommended three days ago and the interval is
        // longer, this is false and the method returns false.
        if (currentTime - DeviceStorage.getInstance().getLastRecommendedTime() > Const.UPDATE_RECOMMEND_INTERVAL_IN_MILLIS)   // 14 days
            return true;

        return false;
    }

    private void showRecommendedUpdateDialog(final VersionConfig config) {

        // Set last time we have recommended this version to the user.
        long currentTime = System.currentTimeMillis();
        // Saved before the dialog shows, so later resumes within the interval skip it even if no
        // button was pressed.
        DeviceStorage
                .getInstance()
                .setLastRecommendedTime(currentTime)
                .setLastRecommendedVersion(config.getLatestVersion())
                .save();

        String titleText = MultiLanguageHelper.getInstance().translate("Login", "Update");
        String updateDialogButtonText = MultiLanguageHelper.getInstance().translate("Login", "Update");
        String negativeDialogButtonText = MultiLanguageHelper.getInstance().translate("Login", "Later");

        // Not cancelable, so only a button closes it; both buttons go on to the permission check,
        // and Update also opens the store URL.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(titleText)
                .setMessage(config.getLatestVersionNotes())
                .setPositiveButton(updateDialogButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config.getStoreUrl())));
                        checkLocationPermission();
                    }
                })
                .setNegativeButton(negativeDialogButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        checkLocationPermission();
                    }
                })
                .create().show();
    }


    private void showForceUpdateDialog(final VersionConfig config) {
        String titleText = MultiLanguageHelper.getInstance().translate("Login", "Update");
        String updateDialogButtonText = MultiLanguageHelper.getInstance().translate("Login", "Update");

        // Its single button opens the store and finishes the splash, so a forced update never
        // reaches the permission check.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(titleText)
                .setMessage(config.getLatestVersionNotes())
                .setPositiveButton(updateDialogButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(config.getStoreUrl()));
                        startActivity(intent);
                        finish();
                    }
                })
                .create().show();
    }


    private void checkLocationPermission() {

        String perm = Manifest.permission.ACCESS_FINE_LOCATION;
        String rationale = translate(R.string.this_app_requires_location_permission);

        // With the permission held, subscribers get a true event, but navigation happens only if
        // the location service reports itself enabled.
        if(EasyPermissions.hasPermissions(this, perm)) {
            App_.getInstance().getBus().post(new LocationPermissionEvent(true));
            if(LocationReceiverService.isEnabled())
                navigate();
        } else {
            App_.getInstance().getBus().post(new LocationPermissionEvent(false));
            // A false event is posted first; the request screen's answer returns to
            // onActivityResult with REQUEST_PERMISSION.
            PermissionRequesterActivity_.intent(this).permission(perm).rationale(rationale).startForResult(REQUEST_PERMISSION);
        }
    }



    private void navigate() {

        // The 2000 ms delay keeps the splash on screen before moving on.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Returning from the permission screen navigates twice (result and resume); the
                // first run finishes the splash, so the second one leaves it alone.
                if(isFinishing())
                    return;

                // With no stored user the login screen opens; otherwise the main screen opens.
                if(UserStorage.getInstance().getUser() == null) {
                    LoginActivity_.intent(SplashActivity.this).start();
                } else {
                    MainActivity_.intent(SplashActivity.this).start();
                }
                finish();
            }
        }, 2000);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_PERMISSION:
                // On RESULT_OK a true event is posted and navigation starts without checking
                // whether the service is enabled; any other result finishes the splash.
                if(resultCode == RESULT_OK) {
                    App_.getInstance().getBus().post(new LocationPermissionEvent(true));
                    navigate();
                } else {
                    finish();
                }
                break;
            default:
                // Other request codes go to the base class unchanged.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
