/*
 * Handles Firebase registration token refreshes: the new token is stored in UserStorage and then
 * reported with device details to the backend.
 */
package com.melreno.araciste.driver.fcm;

import android.os.Build;
import android.util.Log;

import com.melreno.araciste.driver.api.Api;
import com.melreno.araciste.driver.api.SimpleCallback;
import com.melreno.araciste.driver.helper.DeviceHelper;
import com.melreno.araciste.driver.helper.UserStorage;
import com.melreno.araciste.driver.model.UserDevice;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = MyFirebaseInstanceIDService.class
            .getSimpleName();

    public MyFirebaseInstanceIDService() {
        Log.d(TAG, "MyFirebaseInstanceIDService: ");
    }

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Log.d(TAG, "Refreshed token received");

        // Stored before the upload, so the token is kept locally even if the request fails.
        UserStorage.getInstance().setRegistrationToken(refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }


    /**
     * Public and static, so it can be called without this service; enqueue sends the request
     * asynchronously and the success callback ignores the returned data.
     */
    public static void sendRegistrationToServer(String firebaseToken) {

        UserDevice model = new UserDevice();
        model.firebaseToken = firebaseToken;
        model.deviceId = DeviceHelper.getDeviceID();
        model.version = DeviceHelper.getVersionName();
        model.deviceVersion = Build.VERSION.RELEASE;
        model.platform = "4";


        Api.USER_DEVICE_INFO.userDeviceInfo(model).enqueue(new SimpleCallback<UserDevice>() {
            @Override
            public void onSuccess(UserDevice data) {

            }
        });
    }
}
