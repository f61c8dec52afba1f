/*
 * Stand-in for the device's geocoding provider (Google's servers on a phone): a fixed gazetteer.
 * A point gets the nearest place within 2 km; a name gets the places that contain it.
 */
package com.obrirel.hi_fi

import android.location.Address
import android.location.Geocoder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale

@Implements(Geocoder::class)
class GazetteerGeocoder {
    @Implementation
    protected fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        PLACES.filter { Math.hypot(it.latitude - latitude, it.longitude - longitude) < 0.02 }
            .sortedBy { Math.hypot(it.latitude - latitude, it.longitude - longitude) }.take(maxResults)

    @Implementation
    protected fun getFromLocationName(locationName: String, maxResults: Int): List<Address> =
        PLACES.filter { it.featureName.contains(locationName, true) }.take(maxResults)

    companion object {
        val PLACES = listOf(
            place("MG Road", "MG Road, Ernakulam, Kochi", 9.9312, 76.2673),
            place("Kaloor", "Kaloor, Kochi", 9.9980, 76.2930)
        )

        private fun place(name: String, line: String, lat: Double, lng: Double) = Address(Locale.US).apply {
            featureName = name; setAddressLine(0, line); latitude = lat; longitude = lng
            subLocality = name; locality = "Kochi"; thoroughfare = name
        }
    }
}
