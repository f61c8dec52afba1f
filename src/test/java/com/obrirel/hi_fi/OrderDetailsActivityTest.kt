/*
 * Verifies the order details screen built from an OrderHistoryModel passed in the launch intent.
 * details() fills every field the screen reads, and only the status and item count change from
 * call to call. Its json_data holds two product lines whose prices add up to the 290 total. One
 * test reads the header texts and the product rows parsed from json_data. The other walks four
 * statuses and checks how many of the four tracker icons and three dividers are lit.
 */
package com.obrirel.hi_fi

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.obrirel.hi_fi.activities_modules.OrderDetailsActivity
import com.obrirel.hi_fi.models.OrderHistoryModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OrderDetailsActivityTest {

    /**
     * product_count is a parameter because the header uses it both for the number and for "Item"
     * versus "Items".
     */
    private fun details(status: String, count: String) = launch(OrderDetailsActivity::class.java, Intent().putExtra("orderHistoryModel",
        OrderHistoryModel().apply {
            order_id = "7"; order_status = status; product_count = count; total_price = "290"
            shop_name = "Fresh Mart"; address = "12 MG Road"; city = "Kochi"; state = "Kerala"; order_address = "Rose Villa, MG Road"
            // json_data is a JSON array; its two entries, 2 of the first product at 240 and 1 of
            // the second at 50, become the two rows of rvProductOrderList.
            json_data = """[{"product_name":"Basmati Rice 1kg","brand":"India Gate","product_count":"2","product_total_price":"240"},""" +
                """{"product_name":"Milk 1L","brand":"Milma","product_count":"1","product_total_price":"50"}]"""
        }))

    @Test
    fun showsTheOrderAndTheProductsOfItsJsonData() {
        val order = details("order_placed", "3")
        assertEquals("Order ID : #7", order.text(R.id.tvOrderId))
        // The shop address joins address, city and state with bare commas, while the customer
        // address is order_address shown as given.
        assertEquals("12 MG Road,Kochi,Kerala", order.text(R.id.tvOrderDetailsShopAddr))
        assertEquals("Rose Villa, MG Road", order.text(R.id.tvOrderDetailsCustAddr))
        assertEquals("Total Items: 3", order.text(R.id.tvTotalItemsOrdered))
        assertEquals("Total: \u20B9290", order.text(R.id.tvTotalAmount))
        val products = order.findViewById<RecyclerView>(R.id.rvProductOrderList)
        assertEquals(2, products.count())
        // A row joins name and brand with " - ", then adds four spaces, "x" and the entry's
        // product_count.
        assertEquals("Basmati Rice 1kg - India Gate    x2", products.rowText(0, R.id.tvOrderedProductNameBrand))
        assertEquals("\u20B9240", products.rowText(0, R.id.tvOrderedProductPrice))
    }

    @Test
    fun theTrackerLightsEveryStageUpToTheStatus() {
        val stages = listOf(R.id.ivOrderPlaced, R.id.ivOrderAccepted, R.id.ivReadyToDispatch, R.id.ivDelivered)
        val green = listOf(R.drawable.icon_orderplaced_green, R.drawable.icon_orderaccepted_green,
            R.drawable.icon_orderdispatched_green, R.drawable.icon_orderdelivered_green)
        val dividers = listOf(R.id.dividerOrderPlaced, R.id.dividerOrderAccepted, R.id.dividerReadyToDispatch)
        val darkGreen = app.getColor(R.color.dark_green_status)
        // For each pair, its index reached is the last stage that must be green, and the count is
        // "1" only for the first pair, so both the singular and plural header forms are covered;
        // "shipped_home" must still read "Delivered" with every stage lit.
        listOf("order_placed" to "Order Placed | 1 Item  \u20B9290", "accepted" to "Order Accepted | 2 Items  \u20B9290",
            "ready_to_dispatch" to "Ready To Dispatch | 2 Items  \u20B9290", "shipped_home" to "Delivered | 2 Items  \u20B9290")
            .forEachIndexed { reached, (status, label) ->
                val order = details(status, if (reached == 0) "1" else "2")
                assertEquals(label, order.text(R.id.tvOrderStatusItemAmount))
                stages.forEachIndexed { i, id ->
                    val icon = shadowOf(order.findViewById<ImageView>(id).drawable).createdFromResId
                    assertEquals("$status, stage $i", if (i <= reached) green[i] else R.drawable.icon_pending, icon)
                }
                dividers.forEachIndexed { i, id ->
                    val colour = (order.findViewById<View>(id).background as ColorDrawable).color
                    assertEquals("$status, divider $i", i <= reached, colour == darkGreen)
                }
            }
    }
}
