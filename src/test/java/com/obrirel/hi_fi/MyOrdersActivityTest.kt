/*
 * Checks the order history screen: its two tabs, the completed list loaded from the backend, the
 * row click that opens the details, the label and colour for each status, and the no-network case.
 * The first and last tests launch MyOrdersActivity and find lists inside its fragments' root
 * views. The middle test binds an OrderHistoryAdapter on a bare RecyclerView with hand-built
 * models, so it needs no backend or login.
 */
package com.obrirel.hi_fi

import android.graphics.Color
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.obrirel.hi_fi.activities_modules.MyOrdersActivity
import com.obrirel.hi_fi.activities_modules.OrderDetailsActivity
import com.obrirel.hi_fi.adapters_recyclerview.OrderHistoryAdapter
import com.obrirel.hi_fi.models.OrderHistoryModel
import com.obrirel.hi_fi.viewpager_fragments.ActiveOrdersFragment
import com.obrirel.hi_fi.viewpager_fragments.CompletedOrdersFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MyOrdersActivityTest {

    @Test
    fun completedTabListsTheDeliveredOrderWhichOpensItsDetails() {
        startBackend()
        logIn()
        val orders = launch(MyOrdersActivity::class.java)
        val tabs = orders.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("ACTIVE ORDERS", "COMPLETED ORDERS"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The list is looked up inside the single CompletedOrdersFragment's root because the
        // completed page's list also has the id rvActiveOrders, and a lookup on the whole activity
        // could return the active page's list.
        tabs.getTabAt(1)!!.select()
        val completed = orders.supportFragmentManager.fragments.filterIsInstance<CompletedOrdersFragment>().single()
            .root.findViewById<RecyclerView>(R.id.rvActiveOrders)
        idleUntil("the delivered order") { completed.count() == 1 }
        assertEquals("Order ID: 1", completed.rowText(0, R.id.tvOrderNo))
        assertEquals("2026-12-01 10:30", completed.rowText(0, R.id.tvOrderDate))
        completed.row(0).performClick()
        // The row click must start OrderDetailsActivity with the whole OrderHistoryModel as a
        // serializable extra under "orderHistoryModel", which is why the shop name can be read
        // back from it.
        val next = nextStarted()!!
        assertEquals(OrderDetailsActivity::class.java.name, next.component!!.className)
        assertEquals("Fresh Mart", (next.getSerializableExtra("orderHistoryModel") as OrderHistoryModel).shop_name)
    }

    @Test
    fun eachStatusHasItsLabelAndOnlyDeliveredIsGreen() {
        val statuses = listOf("order_placed", "accepted", "ready_to_dispatch", "delivered")
        // The list is built on the application context with no activity; the click listener does
        // nothing because only the bound texts and colours are asserted.
        val list = RecyclerView(app)
        list.layoutManager = LinearLayoutManager(app)
        list.adapter = OrderHistoryAdapter(app, ArrayList(statuses.map { s -> OrderHistoryModel().apply { order_status = s } }), object : OrderHistoryAdapter.ListAdapterListener {
            override fun onClickAtOKButton(catalogModel: OrderHistoryModel?) {}
        })
        // Each raw status maps to its own label after "Status: ", for example "ready_to_dispatch"
        // becomes "Status: Ready to Dispatch".
        assertEquals(listOf("Order Placed", "Order Accepted", "Ready to Dispatch", "Delivered").map { "Status: $it" },
            statuses.indices.map { list.rowText(it, R.id.tvOrderStatus) })
        // Only the delivered row, index 3, must be Color.GREEN; the ready-to-dispatch row is
        // checked as the contrasting case.
        assertNotEquals(Color.GREEN, list.row(2).findViewById<TextView>(R.id.tvOrderStatus).currentTextColor)
        assertEquals(Color.GREEN, list.row(3).findViewById<TextView>(R.id.tvOrderStatus).currentTextColor)
    }

    @Test
    fun withoutANetworkTheActiveOrdersSayInternetErrorAndStopLoading() {
        logIn()
        // With no active network info, launching must show the "Internet Error" toast and leave
        // the active tab's progress bar INVISIBLE instead of loading.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val orders = launch(MyOrdersActivity::class.java)
        assertEquals("Internet Error", ShadowToast.getTextOfLatestToast())
        val active = orders.supportFragmentManager.fragments.filterIsInstance<ActiveOrdersFragment>().single()
        assertEquals(View.INVISIBLE, active.root.findViewById<View>(R.id.progress_bar).visibility)
    }
}
