/* Stand-in for Google Play services (fused location provider): it hands the listener the device's
 * last known location from Android's LocationManager (GPS, else network), on the main looper. */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashSet;
import java.util.Set;

public class FusedLocationProviderApi {
    private final Set<LocationListener> active = new HashSet<>();

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        active.add(listener);
        LocationManager lm = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last == null) last = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (last == null) return;
        final Location fix = last;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (active.contains(listener)) listener.onLocationChanged(fix);
        });
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        active.remove(listener);
    }
}
