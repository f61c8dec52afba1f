/* Stand-in for Google Play services (LocationServices). */
package com.google.android.gms.location;

/**
 * API is a plain string here.
 */
public final class LocationServices {
    public static final Object API = "LocationServices.API";
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
