/*
 * Checks order placement from the review screen, with a logged-in user, a shop stored under
 * "shopModel" and a filled cart. pickPoint writes the coordinates to the same preferences
 * MapAddressActivity saves, so each test decides whether a point exists and where it lies. Placing
 * then opens My Orders and empties the cart, is refused for an out-of-range point with the cart
 * kept, or opens the map when no point exists.
 */
package com.obrirel.hi_fi

import androidx.recyclerview.widget.RecyclerView
import com.obrirel.hi_fi.activities_modules.MapAddressActivity
import com.obrirel.hi_fi.activities_modules.MyOrdersActivity
import com.obrirel.hi_fi.activities_modules.ReviewOrderActivity
import com.obrirel.hi_fi.utils.AppPrefs
import com.obrirel.hi_fi.viewpager_fragments.ActiveOrdersFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ReviewOrderActivityTest {

    /**
     * Each read builds a new DatabaseHelper on the application context, separate from the
     * activity's own.
     */
    private val db get() = DatabaseHelper(app)

    @Before
    fun setUp() {
        startBackend()
        logIn()
        AppPrefs.putStringPref("shopModel", SHOP_1, app)
        fillCart()
    }

    private fun pickPoint(lat: String, lng: String) {
        AppPrefs.putStringPref("custSelectedLat", lat, app)
        AppPrefs.putStringPref("custSelectedLng", lng, app)
    }

    @Test
    fun placesTheOrderWhichShowsInActiveOrdersAndEmptiesTheCart() {
        // A point close to the shop is accepted; the review shows the saved address, two cart
        // lines totalling 3 items, and 290.
        pickPoint("9.9320", "76.2680")
        val review = launch(ReviewOrderActivity::class.java)
        assertEquals("Rose Villa, Near Park - MG Road, Kochi", review.text(R.id.tvReviewAddress))
        assertEquals(2, review.findViewById<RecyclerView>(R.id.rvReviewProducts).count())
        assertEquals("Items: 3", review.text(R.id.tvReviewItems))
        assertEquals("Total: \u20B9 290", review.text(R.id.tvReviewTotal))
        review.click(R.id.btnPlaceOrder)
        // The cart quantity must drop to 0, and the new order is expected as the last row of the
        // active list, with its item count in tvShopName.
        assertEquals(MyOrdersActivity::class.java.name, nextStartedAfterReply().component!!.className)
        assertEquals(0, db.totalQuantity())

        val orders = launch(MyOrdersActivity::class.java)
        val active = orders.supportFragmentManager.fragments.filterIsInstance<ActiveOrdersFragment>().single()
            .root.findViewById<RecyclerView>(R.id.rvActiveOrders)
        idleUntil("the active orders") { active.count() > 0 }
        val last = active.count() - 1
        assertEquals("Status: Order Placed", active.rowText(last, R.id.tvOrderStatus))
        assertEquals("Number Of Items: 3", active.rowText(last, R.id.tvShopName))
    }

    @Test
    fun aPointBeyondTheShopsRadiusIsRefusedAndTheCartKept() {
        // This point, about 0.08° north and 0.07° east of the accepted one, is outside the shop's
        // radius, so the refusal toast appears and all 3 items stay.
        pickPoint("10.0159", "76.3419")
        launch(ReviewOrderActivity::class.java).click(R.id.btnPlaceOrder)
        idleUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "Sorry, the shop does not deliver to this address" }
        assertEquals(3, db.totalQuantity())
    }

    @Test
    fun withoutAPointPickedOnTheMapTheMapOpens() {
        launch(ReviewOrderActivity::class.java).click(R.id.btnPlaceOrder)
        val next = nextStarted()!!
        assertEquals(MapAddressActivity::class.java.name, next.component!!.className)
        // Without stored coordinates the map opens with isFromCart true, so saving there goes on
        // to the review.
        assertTrue(next.getBooleanExtra("isFromCart", false))
    }
}
