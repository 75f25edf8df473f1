package com.melreno.araciste.driver.base;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import org.androidannotations.annotations.EApplication;

import io.paperdb.Paper;

/**
 * Holds the single event bus of the app and the foreground flag that BaseActivity keeps.
 */
@EApplication
public class App extends Application {

    /**
     * Otto's default enforcer: registering and posting must happen on the main thread.
     */
    private final Bus bus = new Bus();

    /**
     * Same subscribers as bus; posts from other threads are handed to the main looper.
     */
    private final Bus mainThreadBus = new MainThreadBus(bus);

    private boolean inForeground;

    @Override
    public void onCreate() {
        super.onCreate();

        // Paper must be ready before UserStorage, DeviceStorage or MultiLanguageHelper read it.
        Paper.init(this);
    }

    public Bus getBus() {
        return bus;
    }

    /**
     * For posting from worker threads. Subscribers registered through getBus receive the events on
     * the main thread.
     */
    public Bus getMainThreadBus() {
        return mainThreadBus;
    }

    public boolean isInForeground() {
        return inForeground;
    }

    public void setInForeground(boolean inForeground) {
        this.inForeground = inForeground;
    }

    /**
     * Delegates to the app bus. A post made off the main thread is queued on the main looper, a
     * post on the main thread is delivered right away.
     */
    private static class MainThreadBus extends Bus {

        private final Bus bus;

        private final Handler handler = new Handler(Looper.getMainLooper());

        MainThreadBus(Bus bus) {
            super(ThreadEnforcer.ANY);
            this.bus = bus;
        }

        @Override
        public void register(Object object) {
            bus.register(object);
        }

        @Override
        public void unregister(Object object) {
            bus.unregister(object);
        }

        @Override
        public void post(final Object event) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                bus.post(event);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bus.post(event);
                    }
                });
            }
        }
    }
}
