/*
 * Holds one Volley RequestQueue for the whole app as an Application subclass. The instance is
 * stored only when the platform calls onCreate, so getInstance returns null before then. The queue
 * is built on first use from the application context.
 */
package com.obrirel.hi_fi.main_controller

import android.app.Application

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

class VolleySingleton : Application() {

    private var queue: RequestQueue? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    val requestQueue: RequestQueue?
        get() {
            if (queue == null) {
                queue = Volley.newRequestQueue(applicationContext)
            }
            return queue
        }

    fun <T> addToRequestQueue(request: Request<T>) {
        // Every request gets the same tag, so the queue's cancelAll(tag) can cancel all of them
        // together.
        request.tag = TAG
        requestQueue?.add(request)
    }

    companion object {

        private val TAG = VolleySingleton::class.java.simpleName
        private var instance: VolleySingleton? = null
        private fun setInstance(singleton: VolleySingleton) {
            instance = singleton
        }

        @Synchronized
        fun getInstance(): VolleySingleton? {
            return instance
        }
    }
}
