package com.melreno.araciste.driver.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.melreno.araciste.driver.base.App_;
import com.melreno.araciste.driver.model.ErrorResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback split into onSuccess for a successful response and onError for an
 * unsuccessful one or a failure; afterAllCompleted runs after either. All three run on the main
 * thread.
 */
public abstract class SimpleCallback<T> implements Callback<T> {

    private static final String TAG = SimpleCallback.class.getSimpleName();

    private static final String GENERIC_ERROR = "Bir şeyler ters gitti. Lütfen tekrar deneyin.";

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public abstract void onSuccess(T data);

    /**
     * Tells the user with a toast holding the error's description, or a generic message when it
     * has none.
     */
    public void onError(ErrorResponse errorResponse) {
        String description = errorResponse != null ? errorResponse.getDescription() : null;
        Toast.makeText(App_.getInstance(), TextUtils.isEmpty(description) ? GENERIC_ERROR : description, Toast.LENGTH_LONG).show();
    }

    public void afterAllCompleted() {
    }

    @Override
    public void onResponse(Call<T> call, final Response<T> response) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccessful()) {
                    onSuccess(response.body());
                } else {
                    onError(ApiGenerator.parseError(response));
                }
                afterAllCompleted();
            }
        });
    }

    @Override
    public void onFailure(Call<T> call, final Throwable t) {
        Log.e(TAG, "onFailure: ", t);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                onError(new ErrorResponse(t.getMessage()));
                afterAllCompleted();
            }
        });
    }

    /**
     * Retrofit already calls back on the main thread on a device; a host where it does not gets
     * the same order through the main looper.
     */
    private static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }
}
