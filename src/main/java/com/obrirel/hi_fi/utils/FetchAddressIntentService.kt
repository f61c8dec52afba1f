/*
 * Runs on the IntentService worker thread, so the blocking Geocoder lookup stays off the main
 * thread. Once a receiver and a location are both present, exactly one result is sent:
 * SUCCESS_RESULT with the joined address lines plus the area, city and street, or FAILURE_RESULT
 * with only a short reason under RESULT_DATA_KEY.
 */
package com.obrirel.hi_fi.utils

import android.app.IntentService
import android.content.Intent
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.os.ResultReceiver
import android.util.Log
import java.util.Locale

/**
 * Reverse-geocodes the Location it is given and sends the address line, area, city and street to
 * the ResultReceiver, under the keys MapAddressActivity.AddressResultReceiver reads.
 */
class FetchAddressIntentService : IntentService("FetchAddressIntentService") {

    override fun onHandleIntent(intent: Intent?) {
        // Without either extra the service returns and the caller hears nothing.
        val receiver = intent?.getParcelableExtra<ResultReceiver>(RECEIVER) ?: return
        val location = intent.getParcelableExtra<Location>(LOCATION_DATA_EXTRA) ?: return
        val bundle = Bundle()
        // Stays FAILURE_RESULT unless an address is found, including when the lookup throws.
        var resultCode = FAILURE_RESULT
        try {
            val addresses = Geocoder(this, Locale.getDefault())
                .getFromLocation(location.latitude, location.longitude, 1)
            if (!addresses.isNullOrEmpty()) {
                val address = addresses[0]
                // maxAddressLineIndex is -1 when there are no lines, so the range is empty and the
                // text is blank; with index 1, two lines are joined by a newline.
                val lines = (0..address.maxAddressLineIndex).map { address.getAddressLine(it) }
                bundle.putString(RESULT_DATA_KEY, lines.joinToString("\n"))
                // These parts can be null and are stored as null.
                bundle.putString(LOCATION_DATA_AREA, address.subLocality)
                bundle.putString(LOCATION_DATA_CITY, address.locality)
                bundle.putString(LOCATION_DATA_STREET, address.thoroughfare)
                resultCode = SUCCESS_RESULT
            } else {
                bundle.putString(RESULT_DATA_KEY, "No address found")
            }
        } catch (e: Exception) {
            Log.w("FetchAddress", "Cannot get Address!", e)
            bundle.putString(RESULT_DATA_KEY, "Geocoder unavailable")
        }
        receiver.send(resultCode, bundle)
    }

    companion object {
        /**
         * Prefix of every key; the sender and the receiver must both use these same constants.
         */
        private const val PACKAGE = "com.obrirel.laundrysalon"
        const val SUCCESS_RESULT = 0
        const val FAILURE_RESULT = 1
        const val RECEIVER = "$PACKAGE.RECEIVER"
        const val LOCATION_DATA_EXTRA = "$PACKAGE.LOCATION_DATA_EXTRA"
        const val RESULT_DATA_KEY = "$PACKAGE.RESULT_DATA_KEY"
        const val LOCATION_DATA_AREA = "$PACKAGE.LOCATION_DATA_AREA"
        const val LOCATION_DATA_CITY = "$PACKAGE.LOCATION_DATA_CITY"
        const val LOCATION_DATA_STREET = "$PACKAGE.LOCATION_DATA_STREET"
    }
}
