package com.melreno.araciste.driver.api;

import com.melreno.araciste.driver.helper.ConnectivityHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Fails the call before it goes out when the device has no connection.
 */
public class ConnectivityInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (!ConnectivityHelper.isConnected()) {
            throw new IOException("No internet connection.");
        }
        return chain.proceed(chain.request());
    }
}
