/*
 * Subclass that gives SocketHelper its threading and single instance: getInstance_ creates one
 * object bound to the application context, notifyBus is posted to the UI thread, and
 * connectToSocket and sendMessage run on BackgroundExecutor, with any Throwable handed to the
 * default uncaught exception handler. Calls made on this instance, including SocketHelper's own
 * retries, go through these overrides.
 */
package com.melreno.araciste.driver.socket;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class SocketHelper_
        extends SocketHelper {

    private Context context_;

    private static SocketHelper_ instance_;

    private SocketHelper_(Context context) {
        context_ = context;

    }

    public static SocketHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is cleared while the instance is built and init_ runs, then the
            // previous notifier is restored.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Stores the application context, not the context passed in.
            instance_ = new SocketHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }


    public void notifyBus(final IncomingMessage message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SocketHelper_.super.notifyBus(message);
            }
        }, 0L);
    }

    public void connectToSocket() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    SocketHelper_.super.connectToSocket();
                } catch (Throwable e) {
                    // Forwarding means a failure on the executor thread still reaches the app's
                    // crash handling instead of vanishing.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    void sendMessage(final String message) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    SocketHelper_.super.sendMessage(message);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
