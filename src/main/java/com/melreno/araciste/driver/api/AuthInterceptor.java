package com.melreno.araciste.driver.api;

import com.melreno.araciste.driver.helper.UserStorage;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds a bearer token to each request and refreshes first when storage says the tokens are due.
 */
public class AuthInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder newRequest = chain.request().newBuilder();

        String accessToken;
        // While a refresh runs, other requests poll every 100 ms. The /Token call must pass
        // through, or the refresh would wait on itself.
        while (AuthManager.isRefreshingTokens && (!chain.request().url().encodedPath().equals("/Token"))) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // One request at a time checks and refreshes, and the token is read after any wait, so a
        // request that waited sends the refreshed token. No Authorization header is added when no
        // token is stored.
        synchronized (AuthManager.class) {
            accessToken = UserStorage.getInstance().getAccessToken();
            if (accessToken != null && !AuthManager.isRefreshingTokens) {
                if (UserStorage.getInstance().shouldRefreshTokens()) {
                    AuthManager.isRefreshingTokens = true;
                    if (AuthManager.refreshTokens())
                        accessToken = UserStorage.getInstance().getAccessToken();
                    else {
                        throw new IOException("Token refresh failed");
                    }
                }

                newRequest.addHeader("Authorization", "Bearer " + accessToken);
            }
        }

        return chain.proceed(newRequest.build());
    }

}
