/*
 * Drives the address-picking map screen under Robolectric, with the GazetteerGeocoder shadow
 * registered through @Config. Before each test the backend is started, a user is logged in and the
 * device is placed at a fixed coordinate. Every test then opens the screen through map(), which
 * waits until the reverse-geocoded place name is shown. The tests check the prefilled fields, the
 * empty-house refusal, the coordinates saved as preferences, the cart path to the review screen,
 * and moving the map by place search or by a named destination.
 */
package com.obrirel.hi_fi

import android.content.Intent
import android.location.Location
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.google.android.libraries.places.widget.AutocompleteSupportFragment
import com.obrirel.hi_fi.activities_modules.MapAddressActivity
import com.obrirel.hi_fi.activities_modules.ReviewOrderActivity
import com.obrirel.hi_fi.utils.AppPrefs
import com.obrirel.hi_fi.utils.FetchAddressIntentService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [GazetteerGeocoder::class])
class MapAddressActivityTest {

    /**
     * The device has to be placed before any test launches the map, because map() waits for the
     * name of exactly this coordinate.
     */
    @Before
    fun setUp() {
        startBackend()
        logIn()
        placeDevice(9.9312, 76.2673)
    }

    /**
     * Launches with the isFromCart extra and blocks until the location name view shows the
     * geocoded name, so every caller starts from a map that has already resolved its position.
     */
    private fun map(fromCart: Boolean): MapAddressActivity {
        val map = launch(MapAddressActivity::class.java, Intent().putExtra("isFromCart", fromCart))
        idleUntil("the device's place") { map.text(R.id.tvAddressLocationName) == "MG Road, Ernakulam, Kochi" }
        return map
    }

    @Test
    fun centresOnTheDeviceNamesThePlaceAndSavesTheAddress() {
        val map = map(false)
        assertEquals("Rose Villa", map.text(R.id.etAddressHouse))
        assertEquals("Near Park", map.text(R.id.etAddressLandmark))
        // With the house field cleared, saving must put the error on that field and keep the
        // screen open; only the second save, with the text restored, finishes the activity.
        map.type(R.id.etAddressHouse, "")
        map.click(R.id.btnSaveAddress)
        assertEquals("Please Enter House/Flat/Block", map.error(R.id.etAddressHouse))
        map.type(R.id.etAddressHouse, "Rose Villa")
        map.click(R.id.btnSaveAddress)
        idleUntil("the save") { map.isFinishing }
        // The stored strings are the placed coordinates unchanged, so 9.9312 from setUp comes back
        // as "9.9312".
        assertEquals("9.9312", AppPrefs.getStringPref("custSelectedLat", app))
        assertEquals("76.2673", AppPrefs.getStringPref("custSelectedLng", app))
    }

    @Test
    fun fromTheCartASavedAddressGoesOnToTheReview() {
        val map = map(true)
        // Opened from the cart, the house field starts empty, unlike the first test where the
        // saved house is prefilled, so both fields are typed before saving.
        assertEquals("", map.text(R.id.etAddressHouse))
        map.type(R.id.etAddressHouse, "Rose Villa")
        map.type(R.id.etAddressLandmark, "Near Park")
        map.click(R.id.btnSaveAddress)
        // Instead of finishing as in the non-cart case, the save here must start the review
        // screen.
        assertEquals(ReviewOrderActivity::class.java.name, nextStartedAfterReply().component!!.className)
    }

    @Test
    fun aPlaceSearchMovesTheMapThere() {
        val map = map(false)
        // The change-location button must reveal the place search panel; the autocomplete
        // fragment's view is used as the text box, and an IME search action on it submits the
        // query.
        map.click(R.id.btnChangeLocation)
        assertEquals(View.VISIBLE, map.findViewById<View>(R.id.rl_placeSearch).visibility)
        val box = map.supportFragmentManager.findFragmentById(R.id.autocomplete_fragment)!!.view as EditText
        box.setText("kaloor")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleUntil("the new place") { map.text(R.id.tvAddressLocationName) == "Kaloor, Kochi" }
    }

    @Test
    fun aNamedDestinationMovesTheMapAndStartsTheAddressService() {
        val map = map(false)
        // The public method is called directly with a name, then the main looper is drained so the
        // geocoding and the service start are done before the intent is inspected.
        map.getLocationFromDestinationAddress("Kaloor")
        shadowOf(Looper.getMainLooper()).idle()
        val service = shadowOf(app).nextStartedService
        assertEquals(FetchAddressIntentService::class.java.name, service.component!!.className)
        // The Location rides under the LOCATION_DATA_EXTRA key, and a result receiver under
        // RECEIVER; the latitude is compared with a 1e-9 tolerance.
        val location = service.getParcelableExtra<Location>("com.obrirel.laundrysalon.LOCATION_DATA_EXTRA")!!
        assertEquals(9.9980, location.latitude, 1e-9)
        assertTrue(service.hasExtra("com.obrirel.laundrysalon.RECEIVER"))
        map.click(R.id.btnSaveAddress)
        idleUntil("the save") { map.isFinishing }
        // "9.998" rather than "9.9980" is expected because the latitude is a double, and its
        // string form drops the trailing zero.
        assertEquals("9.998", AppPrefs.getStringPref("custSelectedLat", app))
    }
}
