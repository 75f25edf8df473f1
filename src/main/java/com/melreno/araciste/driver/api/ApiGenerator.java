/*
 * Builds one OkHttp client and two Retrofit instances from it in a static block: a main one on
 * getURL() and a mock one on a fixed URL. Both share the same Gson setup. create and createMockApi
 * turn endpoint interfaces into proxies on those instances. parseError reuses the main instance's
 * Gson converter to read a failed response's error body into an ErrorResponse. Everything is built
 * once, on first use of the class.
 */
package com.melreno.araciste.driver.api;

import android.util.Log;

import com.melreno.araciste.driver.helper.SSLHelper;
import com.melreno.araciste.driver.model.ErrorResponse;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiGenerator {

    private static final String TAG = ApiGenerator.class.getSimpleName();

    /**
     * Set only in the static block; create and parseError both read it.
     */
    private static Retrofit retrofit;

    private static Retrofit mockRetrofit;


    public static final String WEB_URL_AGREEMENT = "/agreement/membership?culture=tr-tr";
    public static final String WEB_URL_FAQ = "/faq?culture=tr-tr";

    private static final String URL_MOCK = "http://mock-api.example";
    private static final String URL_DEVELOP = "http://dev-api.example";
    private static final String URL_PROD = "https://api.example";

    /**
     * System property holding a root URL ending in "/" that points the app (API and hub) at
     * another server, e.g. a local one for tests.
     */
    public static final String SERVER_URL_PROPERTY = "araciste.server.url";

    /**
     * Base URL for every proxy built through create; SERVER_URL_PROPERTY overrides it.
     */
    public static String getURL() {
        return System.getProperty(SERVER_URL_PROPERTY, URL_PROD);
    }

    static {
        // OkHttp runs application interceptors in the order they are added: connectivity check
        // first, then logging, then the Authorization header, then other headers. Stetho is added
        // as a network interceptor, so it sees each request as actually sent on the wire.
        OkHttpClient.Builder http = new OkHttpClient.Builder()
                .addInterceptor(new ConnectivityInterceptor())
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                .addInterceptor(new AuthInterceptor())
                .addInterceptor(new HeaderInterceptor())
                .addNetworkInterceptor(new StethoInterceptor())
                .readTimeout(180, TimeUnit.SECONDS)
                .writeTimeout(180, TimeUnit.SECONDS)
                .connectTimeout(180, TimeUnit.SECONDS);
        // If the SSL setup throws, the error is only logged and the client keeps OkHttp's default
        // socket factory.
        try {
            http.sslSocketFactory(SSLHelper.getSSLConfig().getSocketFactory());
        } catch (Exception e) {
            Log.e(TAG, "static initializer: ", e);
        }
        OkHttpClient client = http.build();

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Date fields in bodies are read and written through DateTimeTypeConverter rather than
        // Gson's default date handling.
        gsonBuilder.registerTypeAdapter(Date.class, new DateTimeTypeConverter());
        // getURL() is read only here, so setting SERVER_URL_PROPERTY after this class has loaded
        // does not move already built proxies.
        retrofit = new Retrofit.Builder()
                .baseUrl(getURL())
                .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))
                .addConverterFactory(new EnumConverterFactory())
                .client(client)
                .build();

        // Shares the client, interceptors and Gson setup with the main instance; only the base URL
        // differs.
        mockRetrofit = new Retrofit.Builder()
                .baseUrl(URL_MOCK)
                .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))
                .addConverterFactory(new EnumConverterFactory())
                .client(client)
                .build();
    }

    static <T> T create(Class<T> endpointInterface) {
        return retrofit.create(endpointInterface);
    }

    static <T> T createMockApi(Class<T> endpointInterface) {
        return mockRetrofit.create(endpointInterface);
    }

    /**
     * Reading the body consumes the error body stream, so callers cannot read it again afterwards.
     * On an IOException the method returns an empty ErrorResponse instead of null.
     */
    static ErrorResponse parseError(Response<?> response) {
        Converter<ResponseBody, ErrorResponse> converter = retrofit.responseBodyConverter(ErrorResponse.class, new Annotation[0]);
        ErrorResponse error;
        try {
            error = converter.convert(response.errorBody());
        } catch (IOException e) {
            Log.e(TAG, "Cannot parse the error body:");
            Log.e(TAG, response.errorBody().toString());
            error = new ErrorResponse();
        }
        return error;
    }

}
