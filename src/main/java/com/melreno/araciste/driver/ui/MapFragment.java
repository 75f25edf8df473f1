package com.melreno.araciste.driver.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.base.BaseFragment;
import com.melreno.araciste.driver.helper.Const;
import com.melreno.araciste.driver.location.LocationReceiverService;
import com.melreno.araciste.driver.location.LocationUpdateEvent;
import com.melreno.araciste.driver.model.Route;
import com.melreno.araciste.driver.ui.helper.PermissionRequesterActivity_;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.google.maps.android.PolyUtil;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Shows the route on a map and moves a car marker from location updates. The route and the map can
 * arrive in either order, and both setRoute and onMapReady lead to notifyUI, which draws only once
 * both are set.
 */
@EFragment(R.layout.fragment_map)
public class MapFragment extends BaseFragment implements OnMapReadyCallback {

    private static final int REQUEST_CODE_PERMISSION = 1001;
    /**
     * Frame interval is 1000 / 6 = 166 ms with integer division.
     */
    private static final int CAR_ANIMATION_FPS = 6;
    private static final int CAR_ANIMATION_DURATION = 11000;    // ms

    @ViewById
    TextView distanceDurationText;

    private GoogleMap googleMap;
    private Route route;
    private ArrayList<Marker> markers = new ArrayList<>();
    private Polyline polyline;
    private Marker carMarker;
    private Location lastLocation;
    private CarMarkerAnimator carMarkerAnimator;


    /**
     * googleMap stays null until getMapAsync calls onMapReady, so every map call below checks it
     * or runs after it is set.
     */
    @AfterViews
    public void createMap() {
        SupportMapFragment mapFragment = new SupportMapFragment();
        getChildFragmentManager().beginTransaction().add(R.id.supportMapContainer, mapFragment).commit();
        mapFragment.getMapAsync(this);
    }


    @Click(R.id.myLocationButton)
    void onMyLocationClick() {
        centerToMyLocation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // While this screen is visible the location service runs in NAVIGATION mode; onPause puts
        // it back to LAZY.
        LocationReceiverService.setMode(LocationReceiverService.Mode.NAVIGATION);
        LocationReceiverService.start();
    }

    @Override
    public void onPause() {
        LocationReceiverService.setMode(LocationReceiverService.Mode.LAZY);
        LocationReceiverService.start();
        super.onPause();
    }

    /**
     * The car marker exists once a location has arrived, either before the route was drawn or
     * after it.
     */
    private void centerToMyLocation() {
        // return if current location is not available.
        if(carMarker == null || carMarker.getPosition() == null)
            return;

        CameraUpdate update = CameraUpdateFactory.newLatLng(carMarker.getPosition());
        googleMap.animateCamera(update);
    }


    /**
     * Fits camera to bounds after the layout is already drawn!
     */
    private void fitCameraToBoundsAfterLayout() {
        // getHeight() returns the height of the view once it's displayed.
        // Therefore google map returns 0 height when initially created and getViewTreeObserver is used to find out
        // once it's displayed so we know the right height of the view
        if (getView().getHeight() == 0) {

            // Runs code clause after it's built and ready to get the final dimensions
            getView().getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            fitCameraToBounds();
                            // Remove the listener after the first layout, or every later layout
                            // pass would fit the camera again.
                            getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
            );
        } else {
            fitCameraToBounds();
        }
    }


    /**
     * Fits camera to bounds
     */
    public void fitCameraToBounds() {

        // return if route is not prepared yet!
        if (route == null || googleMap == null)
            return;

        // create a builder that will compute the bounds
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        // extend the bound builder to include all markers
        for (Marker marker : markers)
            builder.include(marker.getPosition());

        // carMarker included too
        if (carMarker != null)
            builder.include(carMarker.getPosition());

        // extend the bound builder to include sampled 3 points of polyline
        int pointCount = polyline.getPoints().size();
        // The stride is max(1, size / 3). With 10 points it is 3, giving indices 0, 3, 6 and 9.
        // With 2 points it is 1, giving both. LatLngBounds.Builder.build() needs at least one
        // included point.
        for (int i = 0; i < polyline.getPoints().size(); i += Math.max(1, pointCount / 3)) {
            builder.include(polyline.getPoints().get(i));
        }

        // newLatLngBounds with padding needs a map view that has been laid out, which is why
        // callers go through fitCameraToBoundsAfterLayout.
        CameraUpdate cameraUpdate = CameraUpdateFactory
                .newLatLngBounds(builder.build(), getResources().getDimensionPixelOffset(R.dimen.map_bounds_padding));
        googleMap.animateCamera(cameraUpdate);
    }


    @Subscribe
    public void onLocationUpdate(LocationUpdateEvent event) {
        // The first fix draws the car marker; later ones move it. Before the map is ready the fix
        // is only kept for the next drawCarMarker.
        lastLocation = event.getLocation();
        if (carMarker == null)
            drawCarMarker();
        animateCarMarkerLocationAndRotation();
    }

    /**
     * Triggered when Googlemaps SDK is ready.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        initGoogleMap();
    }

    public Route getRoute() {
        return route;
    }

    /**
     * Stores the route and redraws everything. Before the map is ready this only stores it.
     */
    public void setRoute(Route route) {
        this.route = route;
        notifyUI();
    }


    @SuppressLint("MissingPermission")
    private void initGoogleMap() {

        String permission = Manifest.permission.ACCESS_FINE_LOCATION;

        // Without fine location the route is not drawn here. onActivityResult runs this check
        // again whatever the permission screen returned.
        if (!EasyPermissions.hasPermissions(getContext(), permission)) {
            PermissionRequesterActivity_
                    .intent(getContext())
                    .permission(permission)
                    .rationale(getContext().getString(R.string.desc_open_location_services))
                    .startForResult(REQUEST_CODE_PERMISSION);
        } else {
            // The built-in my-location layer stays off. The car marker shows the position instead.
            googleMap.setMyLocationEnabled(false);
            notifyUI();
        }
    }


    private void notifyUI() {
        if (route != null && googleMap != null) {
            distanceDurationText.setText(route.getDistanceDuration());
            // resetMap wipes the map first, then everything is added again. The polyline must
            // exist before fitCameraToBoundsAfterLayout reads its points.
            resetMap();
            drawRoutePointMarkers();
            drawPolyline();
            drawCarMarker();
            fitCameraToBoundsAfterLayout();
        }
    }


    /**
     * Clears previous drawings.
     */
    private void resetMap() {
        polyline = null;
        // clear() removes every marker and polyline from the map, and the markers list is emptied
        // to match.
        googleMap.clear();
        markers.clear();
    }


    /**
     * Draws the route points as MarkerOptions
     */
    private void drawRoutePointMarkers() {
        for (Route.Point point : route.getPoints()) {

            LatLng position = new LatLng(
                    point.getLocation().getLatitude(),
                    point.getLocation().getLongitude());

            // pick the right icon for the point type
            int resId = getMarkerResId(point);

            MarkerOptions markerOptions = new MarkerOptions()
                    .position(position)
                    .icon(BitmapDescriptorFactory.fromResource(resId))
                    .anchor(0.5f, 0.5f);

            Marker marker = googleMap.addMarker(markerOptions);
            // Kept so that fitCameraToBounds includes every route point.
            markers.add(marker);
        }
    }

    private void drawCarMarker() {
        if(googleMap == null || lastLocation == null)
            return;

        if(carMarker != null) {
            // Only one car marker is on the map at a time.
            carMarker.remove();
        }

        MarkerOptions options = new MarkerOptions()
                .position(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()))
                .rotation(lastLocation.getBearing())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_car_black_19w_37h))
                .anchor(.5f, .5f)
                .flat(true);    // means that it won't look pointing towards the camera.
        carMarker = googleMap.addMarker(options);

        /*
         * The animation runs 20% longer than the minimum location update interval, so the car keeps
         * moving between two location updates instead of reaching its target early and standing still.
         */
        int duration = (int) ((LocationReceiverService.getMinUpdateIntervalInSeconds() * Const.SECONDS_IN_MILLIS) * 1.2f);
        // A new animator is built for each new car marker.
        carMarkerAnimator = new CarMarkerAnimator(duration, 1000 / CAR_ANIMATION_FPS, carMarker);
    }

    private void animateCarMarkerLocationAndRotation() {
        if(carMarker == null || lastLocation == null || carMarkerAnimator == null)
            return;

        carMarkerAnimator.animate(lastLocation);
    }


    /**
     * Draws polyline
     */
    private void drawPolyline() {

        PolylineOptions polylineOptions = new PolylineOptions()
                .addAll(PolyUtil.decode(route.getPolyline()))
                .color(Color.BLACK)
                .startCap(new RoundCap())
                .endCap(new RoundCap());

        polyline = googleMap.addPolyline(polylineOptions);
    }


    /**
     * Returns resource id regarding point type.
     *
     * @param point point
     * @return resource id for icon
     */
    private int getMarkerResId(Route.Point point) {
        // START_POINT, WAY_POINT and END_POINT each map to an icon. Any other type gives -1.
        return point.getType() == Route.Point.Type.START_POINT
                ? R.drawable.ic_marker_start
                : point.getType() == Route.Point.Type.WAY_POINT
                ? R.drawable.ic_marker_mid : point.getType() == Route.Point.Type.END_POINT
                ? R.drawable.ic_marker_end
                : -1;
    }


    @Override
    public void onDestroy() {
        // Cancels the running car animation before the fragment is destroyed.
        if(carMarkerAnimator != null)
            carMarkerAnimator.cancel();
        super.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                initGoogleMap();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Click(R.id.back_button)
    protected void onBackButtonClick() {
        getActivity().onBackPressed();
    }
}
