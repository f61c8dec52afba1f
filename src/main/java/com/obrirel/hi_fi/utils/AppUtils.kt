package com.obrirel.hi_fi.utils

import android.content.Context
import android.location.LocationManager

class AppUtils {

    object LocationConstants {
        /**
         * True when either the GPS or the network location provider is switched on.
         */
        fun isLocationEnabled(context: Context): Boolean {
            val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                    lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        }
    }
}
