// Stand-in for the Google Maps SDK's SupportMapFragment: a support-library Fragment whose view is an
// empty FrameLayout; it makes a GoogleMap stand-in once that view exists and hands it to the
// getMapAsync callbacks.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private GoogleMap map;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (map == null)
            map = new GoogleMap();

        postDelivery();
    }

    /**
     * Hands the map to the callback on the main thread, once the fragment's view (and so the map)
     * exists.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        pendingCallbacks.add(callback);
        if (map != null)
            postDelivery();
    }

    /**
     * The map once the view exists, else null.
     */
    public GoogleMap getMap() {
        return map;
    }

    /**
     * Runs after the current main-thread step, as a map that becomes ready later would.
     */
    private void postDelivery() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliverMap();
            }
        });
    }

    /**
     * Callbacks wait while the fragment has no view (not created yet, or already destroyed).
     */
    private void deliverMap() {
        if (map == null || getView() == null)
            return;
        List<OnMapReadyCallback> callbacks = new ArrayList<>(pendingCallbacks);
        pendingCallbacks.clear();
        for (OnMapReadyCallback callback : callbacks)
            callback.onMapReady(map);
    }
}
