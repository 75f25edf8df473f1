/*
 * Refreshes and stores OAuth tokens. AuthInterceptor sets isRefreshingTokens and calls
 * refreshTokens while holding the AuthManager class lock. refreshTokens sends a synchronous
 * refresh-token grant and saves the result on success. On a failed response or an IOException it
 * opens the login screen in a cleared task. It then clears the flag, letting requests waiting in
 * the interceptor proceed.
 */
package com.melreno.araciste.driver.api;

import android.content.Intent;

import com.melreno.araciste.driver.api.endpoint.AccountEndpoint;
import com.melreno.araciste.driver.base.App_;
import com.melreno.araciste.driver.helper.Const;
import com.melreno.araciste.driver.helper.UserStorage;
import com.melreno.araciste.driver.model.TokenResponse;
import com.melreno.araciste.driver.ui.auth.LoginActivity_;

import java.io.IOException;

import retrofit2.Response;

public class AuthManager {

    /**
     * Volatile so that threads polling it in AuthInterceptor's sleep loop see the change without
     * taking the lock.
     */
    public static volatile boolean isRefreshingTokens = false;

    public static boolean refreshTokens() {
        boolean isSuccessful;
        try {
            // This request passes through AuthInterceptor again on the same thread. Its /Token
            // path skips the wait loop, the reentrant lock does not block, and because the flag is
            // set it gets no Authorization header.
            Response<TokenResponse> response = Api.ACCOUNT
                    .getToken(AccountEndpoint.GRANT_TYPE_REFRESH_TOKEN,
                            UserStorage.getInstance().getRefreshToken(),
                            null, null)
                    .execute();

            if (response.isSuccessful() && response.body() != null) {
                saveTokens(response.body());
                isSuccessful = true;
            } else {
                isSuccessful = false;
                LoginActivity_.intent(App_.getInstance()).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
            }
        } catch (IOException e) {
            e.printStackTrace();
            isSuccessful = false;
            LoginActivity_.intent(App_.getInstance()).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
        }

        isRefreshingTokens = false;
        return isSuccessful;
    }

    public static void saveTokens(TokenResponse tokens) {

        String accessToken = tokens.getAccessToken();
        String refreshToken = tokens.getRefreshToken();

        // expiresIn is a relative lifetime; it is scaled and added to the current clock so the
        // stored expiry is an absolute time.
        long timeInMillis = tokens.getExpiresIn() * Const.SECONDS_IN_MILLIS;

        long expiryDate = System.currentTimeMillis() + timeInMillis;

        UserStorage.getInstance()
                .setAccessToken(accessToken)
                .setRefreshToken(refreshToken)
                .setExpiryDate(expiryDate)
                .save();

    }
}
