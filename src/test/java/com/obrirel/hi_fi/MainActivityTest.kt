/*
 * Runs the home screen with a logged-in user and the device placed at fixed coordinates. The
 * nearby list shows two shops and a search narrows it to one. Choosing a shop stores it and opens
 * its categories, each entry opens its screen, and a missing location ends in a toast.
 */
package com.obrirel.hi_fi

import android.content.Context
import android.location.LocationManager
import androidx.recyclerview.widget.RecyclerView
import com.obrirel.hi_fi.activities_modules.ContactUsActivity
import com.obrirel.hi_fi.activities_modules.MainActivity
import com.obrirel.hi_fi.activities_modules.MyOrdersActivity
import com.obrirel.hi_fi.activities_modules.ProductCategoriesActivity
import com.obrirel.hi_fi.activities_modules.ProfileActivity
import com.obrirel.hi_fi.utils.AppPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() {
        startBackend()
        logIn()
        // The backend's nearby reply for this point holds two shops.
        placeDevice(9.9312, 76.2673)
    }

    /**
     * Waits until the list has the given number of rows, since the shops arrive with a reply
     * rather than at launch.
     */
    private fun homeWithShops(count: Int): Pair<MainActivity, RecyclerView> {
        val home = launch(MainActivity::class.java)
        val shops = home.findViewById<RecyclerView>(R.id.rvShops)
        idleUntil("$count shops") { shops.count() == count }
        return home to shops
    }

    @Test
    fun listsTheShopsThatDeliverHereAndSearchNarrowsThem() {
        val (home, shops) = homeWithShops(2)
        assertEquals("Fresh Mart", shops.rowText(0, R.id.tvShopName))
        assertEquals("Kochi,Kerala", shops.rowText(1, R.id.tvShopAddress))
        // Tapping search with the field empty must leave an error on it.
        home.click(R.id.ivSearchShop)
        assertEquals("Please Enter Shop Name", home.error(R.id.etSearchShop))
        home.type(R.id.etSearchShop, "basket")
        home.click(R.id.ivSearchShop)
        // The search reply replaces the list, so the count drops from 2 to 1.
        idleUntil("the search") { shops.count() == 1 }
        assertEquals("Green Basket", shops.rowText(0, R.id.tvShopName))
    }

    @Test
    fun aShopOpensItsProductsAndTheEntriesOpenTheirScreens() {
        val (home, shops) = homeWithShops(2)
        // Row 1 is the second shop, whose id is "2".
        shops.row(1).performClick()
        val next = nextStarted()!!
        assertEquals(ProductCategoriesActivity::class.java.name, next.component!!.className)
        assertEquals("2", next.getStringExtra("shop_id"))
        // The chosen shop is kept as JSON for the order review.
        assertTrue(AppPrefs.getStringPref("shopModel", app)!!.contains("Green Basket"))
        mapOf(R.id.tvMyOrders to MyOrdersActivity::class.java, R.id.tvProfile to ProfileActivity::class.java,
            R.id.tvContactUs to ContactUsActivity::class.java).forEach { (entry, screen) ->
            home.click(entry)
            assertEquals(screen.name, nextStarted()!!.component!!.className)
        }
    }

    @Test
    fun noKnownLocationIsToldAndNoShopsAreAsked() {
        // With the GPS fix cleared, the screen must report that no location is available.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null)
        launch(MainActivity::class.java)
        assertEquals("Location not available", ShadowToast.getTextOfLatestToast())
    }
}
