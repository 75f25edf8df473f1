// Stand-in for the Google Maps SDK's RoundCap: a rounded polyline end (a drawing hint only).
package com.google.android.gms.maps.model;

public final class RoundCap {
}
