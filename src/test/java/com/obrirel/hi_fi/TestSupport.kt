package com.obrirel.hi_fi

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obrirel.hi_fi.utils.AppPrefs
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import shopbackend.ShopBackend
import java.time.Duration

/** The seeded customer of stubs/backend/seed.json, as LoginActivity stores it. */
const val SEEDED_USER = """{"cust_id":"1","name":"Asha Menon","email":"asha@example.com","mobile_no":"9876543210","gender":"Female","housename":"Rose Villa","address":"Near Park - MG Road, Kochi"}"""
const val SHOP_1 = """{"shop_id":"1","shop_name":"Fresh Mart","latitude":"9.9312","longitude":"76.2673","delivery_radius":"5"}"""

val app: Application get() = RuntimeEnvironment.getApplication()

/** Starts the backend stand-in once per test JVM and points the app's AppApiUrl at it. */
fun startBackend() = synchronized(System::class.java) {
    if (System.getProperty("hi_fi.base_url") == null) System.setProperty("hi_fi.base_url", ShopBackend.start().baseUrl)
}

/** Runs the main looper until done() holds: replies from the backend arrive on it. */
fun idleUntil(what: String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 15000
    while (!done()) {
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

fun logIn() {
    AppPrefs.putStringPref("userModel", SEEDED_USER, app)
    AppPrefs.putStringPref("user_id", "1", app)
    AppPrefs.putBooleanPref("isLogin", true, app)
}

/** Puts the device at a point, with location switched on and the permissions granted. */
fun grantLocation() =
    shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")

fun placeDevice(lat: Double, lng: Double) {
    grantLocation()
    val lm = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
    lm.setLocationEnabled(true)
    lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng })
}

/**
 * Starts an activity. Material's SnackbarManager holds a queued snackbar only weakly, so a garbage
 * collection while a screen starts can drop the snackbar it shows: the heap is emptied first, and
 * surefire's young generation is large enough that no collection falls within a start.
 */
fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent()): T {
    System.gc()
    return Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get()
}

fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

/** Waits for the screen that a backend reply opens. */
fun nextStartedAfterReply(): Intent {
    var next: Intent? = null
    idleUntil("the next screen") { next = nextStarted(); next != null }
    return next!!
}

fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

fun Activity.click(id: Int) = findViewById<View>(id).performClick()

fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

fun Activity.error(id: Int): String? = findViewById<TextView>(id).error?.toString()

fun RecyclerView.count(): Int = adapter!!.itemCount

/** Lays the whole list out and gives the view of row [row]. */
fun RecyclerView.row(row: Int): View {
    measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1000, 5000)
    return findViewHolderForAdapterPosition(row)!!.itemView
}

fun RecyclerView.rowText(row: Int, id: Int): String = row(row).findViewById<TextView>(id).text.toString()

/** The newest snackbar's text or action view, watched while the older ones slide away. */
fun Activity.snackbarView(id: Int = R.id.snackbar_text): TextView {
    var newest: TextView? = null
    fun walk(v: View) {
        if (v.id == id) newest = v as TextView
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    repeat(50) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        walk(window.decorView)
    }
    return newest!!
}
