/*
 * Robolectric tests that open the trip detail screen for trip 1001 and check the map its fragment
 * draws: route markers, polyline, distance label, camera bounds, and a car marker that follows bus
 * location updates. openMap signs in, grants fine location and drives the activity in stages so a
 * fix can be posted between start and postCreate, then waits until the map has one polyline and a
 * camera. It leaves activity, mapFragment and car set for the asserts and for turn, which needs a
 * non-null car, so it is only called after openMap with a fix. Fixes reach the fragment only
 * through post, which wraps a Location in a LocationUpdateEvent.
 */
package com.melreno.araciste.driver.ui;

import android.Manifest;
import android.location.Location;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.maps.android.PolyUtil;
import com.melreno.araciste.driver.AppTestBase;
import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.base.App_;
import com.melreno.araciste.driver.location.LocationUpdateEvent;
import com.melreno.araciste.driver.ui.trip.detail.TripDetailActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The map as the trip detail screen hosts it: route and car drawn on the Google Maps stand-in,
 * the car moved by bus location updates.
 */
public class MapFragmentTest extends AppTestBase {

    /**
     * Tolerance in degrees for coordinate checks; inside also widens each bounds edge by it, so a
     * point lying exactly on an edge still counts despite rounding.
     */
    private static final double EPS = 1e-6;

    private TripDetailActivity_ activity;
    private MapFragment mapFragment;
    /**
     * The fourth marker (index 3) once openMap ran with a fix, null without one; the second test
     * sets it itself after posting its first fix.
     */
    private Marker car;

    @Test
    public void drawsRouteAndCarFollowsLocationUpdatesAndCentresOnIt() throws Exception {
        // Posted before the trip arrives, so the car is drawn at this fix with bearing 90.
        GoogleMap map = openMap(1001, fix(41.10, 28.90, 90));
        JsonObject route = server.trip(1001).getAsJsonObject("route");

        List<Marker> markers = map.getMarkers();
        // Three icons, so the loop needs the route to hold exactly three points, which matches the
        // three route markers openMap counts.
        int[] icons = {R.drawable.ic_marker_start, R.drawable.ic_marker_mid, R.drawable.ic_marker_end};
        int i = 0;
        for (JsonElement point : route.getAsJsonArray("points")) {
            JsonObject location = point.getAsJsonObject().getAsJsonObject("location");
            // Route markers come first in the marker list and in point order, so index i pairs
            // marker i with point i.
            assertEquals(icons[i], markers.get(i).getIcon().getResourceId());
            assertEquals(location.get("latitude").getAsDouble(), markers.get(i).getPosition().latitude, EPS);
            assertEquals(location.get("longitude").getAsDouble(), markers.get(i).getPosition().longitude, EPS);
            i++;
        }
        assertEquals(R.drawable.ic_car_black_19w_37h, car.getIcon().getResourceId());
        assertEquals(90f, car.getRotation(), 0.01f);
        assertTrue(car.isFlat());
        assertEquals(1, map.getPolylines().size());
        // The single polyline must hold exactly the points decoded from the trip's encoded
        // polyline string.
        assertEquals(PolyUtil.decode(route.get("polyline").getAsString()), map.getPolylines().get(0).getPoints());
        String distance = ((TextView) mapFragment.getView().findViewById(R.id.distanceDurationText)).getText().toString();
        // Only the suffix is checked, the route distance followed by "km", so the label may carry
        // other text before it.
        assertTrue(distance, distance.endsWith(route.get("distance").getAsString() + "km"));
        // Right after opening, the camera is a bounds fit, not a centred target.
        assertTrue(map.getCamera().getBounds() != null);

        // A new fix moves the car there within one animation (3.6 s in navigation mode).
        post(fix(41.20, 28.80, 120));
        // Four seconds of main looper time covers the 3.6 s animation, so the car has reached the
        // new fix; rotation gets 3 degrees of slack.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(41.20, car.getPosition().latitude, 0.01);
        assertEquals(28.80, car.getPosition().longitude, 0.01);
        assertEquals(120f, car.getRotation(), 3f);

        // The my-location button swaps the bounds camera for one centred on the car, so bounds
        // become null and the target is the car position.
        click(mapFragment.getView().findViewById(R.id.myLocationButton));
        CameraUpdate camera = map.getCamera();
        assertNull(camera.getBounds());
        assertEquals(car.getPosition(), camera.getTarget());
    }

    @Test
    public void aFirstFixAfterTheRouteIsDrawnShowsTheCar() throws Exception {
        // Without a fix only the three route markers are drawn, so car starts null here.
        GoogleMap map = openMap(1001, null);
        post(fix(41.10, 28.90, 45));
        // The first fix after the route adds the car as a fourth marker, after the three route
        // markers.
        assertEquals(4, map.getMarkers().size());
        car = map.getMarkers().get(3);
        assertEquals(R.drawable.ic_car_black_19w_37h, car.getIcon().getResourceId());
        assertEquals(41.10, car.getPosition().latitude, EPS);
        assertEquals(28.90, car.getPosition().longitude, EPS);
    }

    @Test
    public void boundsFitEveryRoutePointAndTheCar() throws Exception {
        // The car waits north-east of the whole route: it must widen the box on that side only.
        GoogleMap map = openMap(1001, fix(41.40, 29.10, 0));
        // 90 and 180 are the largest latitude and longitude, so the first point always lowers both
        // minimums.
        double south = 90, west = 180;
        for (JsonElement point : server.trip(1001).getAsJsonObject("route").getAsJsonArray("points")) {
            JsonObject location = point.getAsJsonObject().getAsJsonObject("location");
            south = Math.min(south, location.get("latitude").getAsDouble());
            west = Math.min(west, location.get("longitude").getAsDouble());
        }
        CameraUpdate camera = map.getCamera();
        LatLngBounds bounds = camera.getBounds();
        // With the car north-east of every point, the south-west corner comes from the route alone
        // and the north-east corner is the car fix exactly.
        assertEquals(south, bounds.southwest.latitude, EPS);
        assertEquals(west, bounds.southwest.longitude, EPS);
        assertEquals(41.40, bounds.northeast.latitude, EPS);
        assertEquals(29.10, bounds.northeast.longitude, EPS);
        for (Marker marker : map.getMarkers())
            assertTrue(inside(bounds, marker.getPosition()));
        for (LatLng point : map.getPolylines().get(0).getPoints())
            assertTrue(inside(bounds, point));
        // The camera padding is the map_bounds_padding dimension in pixels.
        assertEquals(RuntimeEnvironment.getApplication().getResources()
                .getDimensionPixelOffset(R.dimen.map_bounds_padding), camera.getPadding());
    }

    @Test
    public void carTurnsThroughTheShorterArc() throws Exception {
        // Starting bearing 350, the base for both turns below.
        openMap(1001, fix(41.10, 28.90, 350));

        // 350 -> 10 turns through 0 (never near 180), ending at 10.
        turn(10, 350, 20);
        // 10 -> 200 turns back through 300 (170 degrees), not forward through 100.
        turn(200, 200, 170);
    }

    /** Posts a fix with the given bearing; every step must stay on the arc [arcStart, arcStart + arcWidth]. */
    private void turn(float bearing, float arcStart, float arcWidth) {
        // Example for turn(10, 350, 20): a rotation of 5 gives offset normalize(5 - 350) = 15,
        // inside 20.5, while a rotation of 180 gives 190 and fails.
        post(fix(41.10, 28.90, bearing));
        // 24 steps of 166 ms are about 3984 ms, longer than the 3.6 s animation, and the rotation
        // is checked after every step.
        for (int step = 0; step < 24; step++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(166));
            float offset = normalize(car.getRotation() - arcStart);
            // The 0.5 degree slack applies at both ends: an offset of at least 359.5 is a slight
            // undershoot just before arcStart.
            assertTrue("rotation " + car.getRotation(), offset <= arcWidth + 0.5f || offset >= 359.5f);
        }
        // The marker rests at the new bearing.
        float error = normalize(car.getRotation() - bearing);
        // The smaller of error and 360 - error is the angle either way round; the limit is 5 % of
        // the arc plus 0.5, so 1.5 degrees for the 20-degree turn and 9 for the 170-degree one.
        assertTrue("rotation " + car.getRotation(), Math.min(error, 360 - error) <= arcWidth * 0.05f + 0.5f);
    }

    private GoogleMap openMap(int tripId, Location fix) throws Exception {
        signIn();
        app().grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<TripDetailActivity_> controller = Robolectric.buildActivity(TripDetailActivity_.class,
                TripDetailActivity_.intent(RuntimeEnvironment.getApplication()).tripId(tripId).get());
        // The map fragment is started (and listening) before the trip arrives: a fix known then is
        // drawn as the car.
        controller.create().start();
        if (fix != null)
            post(fix);
        activity = controller.postCreate(null).resume().visible().get();
        mapFragment = (MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mapFragmentContainer);
        final SupportMapFragment support = (SupportMapFragment) mapFragment.getChildFragmentManager()
                .findFragmentById(R.id.supportMapContainer);
        // Polls until the inner map exists, has exactly one polyline and has a camera set, meaning
        // the route was drawn and fitted.
        waitFor("route drawn and fitted", () -> support.getMap() != null
                && support.getMap().getPolylines().size() == 1 && support.getMap().getCamera() != null);
        List<Marker> markers = support.getMap().getMarkers();
        assertEquals("3 route points and the car from the fix posted on the bus", fix != null ? 4 : 3, markers.size());
        // The car is the last marker, after the three route markers.
        car = fix != null ? markers.get(3) : null;
        return support.getMap();
    }

    private static void post(Location fix) {
        // Fixes reach the map only through the application bus as a LocationUpdateEvent.
        App_.getInstance().getBus().post(new LocationUpdateEvent(fix));
    }

    private static Location fix(double latitude, double longitude, float bearing) {
        // Only latitude, longitude and bearing are set; every other Location field keeps its
        // default.
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setBearing(bearing);
        return location;
    }

    private static void click(android.view.View view) {
        view.performClick();
        // Idles after the click so work posted by the click has run before the caller asserts.
        idle();
    }

    private static boolean inside(LatLngBounds bounds, LatLng point) {
        // Every bound is inclusive and widened by EPS on each side.
        return point.latitude >= bounds.southwest.latitude - EPS && point.latitude <= bounds.northeast.latitude + EPS
                && point.longitude >= bounds.southwest.longitude - EPS && point.longitude <= bounds.northeast.longitude + EPS;
    }

    private static float normalize(float degrees) {
        // Java % keeps the dividend's sign, so adding 360 and taking % again maps any value into
        // [0, 360): -345 gives -345, then 15, then 15; 370 gives 10.
        return ((degrees % 360) + 360) % 360;
    }
}
