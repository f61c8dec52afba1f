/*
 * Shows one past order: reads a serialized OrderHistoryModel from the launching intent, fills the
 * header text views, and lists the ordered products. The products come from the order's json_data
 * string, which is parsed into ProductsModel rows and handed to OrderedProductListAdapter in a
 * vertical RecyclerView. A status tracker then lights up its steps in sequence up to the order's
 * status and writes a summary line. All of this happens once in onCreate, and the activity also
 * acts as the adapter's listener.
 */
package com.obrirel.hi_fi.activities_modules

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obrirel.hi_fi.R
import com.obrirel.hi_fi.adapters_recyclerview.OrderedProductListAdapter
import com.obrirel.hi_fi.models.OrderHistoryModel
import com.obrirel.hi_fi.models.ProductsModel
import org.json.JSONArray

/**
 * Registers itself as the adapter's ListAdapterListener, but its callback does nothing, so taps on
 * list rows have no effect here.
 */
class OrderDetailsActivity : AppCompatActivity(), OrderedProductListAdapter.ListAdapterListener {

    /**
     * Set in onCreate from the intent extra, before any view is filled. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var orderHistoryModel: OrderHistoryModel
    /**
     * Reassigned on every pass of the parsing loop, so after onCreate it holds the last product
     * parsed. It stays uninitialized when json_data is an empty array.
     */
    lateinit var productsModel: ProductsModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Resources.getColor(int, Theme) exists only from API 23, which is why the colorPrimary
        // status bar is set in the M branch alone. The LOLLIPOP branch only covers API 21 and 22.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(R.color.colorPrimary, theme)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decor = window.decorView
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        // Must run before any findViewById call below, or those lookups return null and the
        // non-null view calls fail.
        setContentView(R.layout.activity_order_details)

        val custToolbar = findViewById<Toolbar>(R.id.custToolbar)

        // The back arrow lives inside the custom toolbar, so it is looked up on the toolbar and
        // simply runs the normal back behaviour.
        custToolbar.findViewById<ImageView>(R.id.ivBackBtn).setOnClickListener {
            onBackPressed()
        }

        // The intent must carry extras with a Serializable under "orderHistoryModel". With no
        // extras, the !! throws. A value of another type makes the cast throw ClassCastException.
        orderHistoryModel = intent.extras!!.getSerializable("orderHistoryModel") as OrderHistoryModel

        findViewById<TextView>(R.id.tvOrderId).text = "Order ID : #"+orderHistoryModel.order_id
        findViewById<TextView>(R.id.tvOrderDetailsShopName).text = orderHistoryModel.shop_name
        // Parts are joined with bare commas, so address "12 Main St", city "Pune", state "MH"
        // shows as "12 Main St,Pune,MH".
        findViewById<TextView>(R.id.tvOrderDetailsShopAddr).text = orderHistoryModel.address+","+orderHistoryModel.city+","+orderHistoryModel.state
        findViewById<TextView>(R.id.tvOrderDetailsCustAddr).text = orderHistoryModel.order_address
        findViewById<TextView>(R.id.tvTotalItemsOrdered).text = "Total Items: "+ orderHistoryModel.product_count
        findViewById<TextView>(R.id.tvTotalAmount).text = "Total: ₹"+ orderHistoryModel.total_price

        val json_data = orderHistoryModel.json_data


        // json_data must parse as a JSON array, or JSONArray throws JSONException. An empty array
        // gives an empty list and an empty RecyclerView. Each element needs all four keys.
        // getString throws on a missing key and turns numbers into text, so product_count 2
        // becomes "2".
        val jsonArray = JSONArray(json_data)
        val data = ArrayList<ProductsModel>()
        for (i in 0 until jsonArray.length()) {
            productsModel = ProductsModel()
            productsModel.brand = jsonArray.getJSONObject(i).getString("brand")
            productsModel.product_name = jsonArray.getJSONObject(i).getString("product_name")
            productsModel.product_count = jsonArray.getJSONObject(i).getString("product_count")
            productsModel.product_total_price = jsonArray.getJSONObject(i).getString("product_total_price")
            data.add(productsModel)
        }

        // The same RecyclerView is looked up three times; the layout manager is attached before
        // the adapter.
        findViewById<RecyclerView>(R.id.rvProductOrderList).layoutManager = LinearLayoutManager(this)

        findViewById<RecyclerView>(R.id.rvProductOrderList).adapter =
            OrderedProductListAdapter(this,data,this)
        // The adapter is built with the full list, so this refresh only repeats what attaching it
        // already triggers.
        findViewById<RecyclerView>(R.id.rvProductOrderList).adapter!!.notifyDataSetChanged()

        // The tracker is cumulative: each later status repeats the styling of every earlier step
        // and then adds its own green circle, divider and icon. For example, "accepted" colours
        // the Placed and Accepted steps but leaves Ready To Dispatch and Delivered as the layout
        // defines them.
        if (orderHistoryModel.order_status == "order_placed"){
            findViewById<ImageView>(R.id.ivOrderPlaced).setBackgroundResource(R.drawable.bg_circle_green_border)
            findViewById<View>(R.id.dividerOrderPlaced).setBackgroundResource(R.color.dark_green_status)
            findViewById<ImageView>(R.id.ivOrderPlaced).setImageResource(R.drawable.icon_orderplaced_green)
            // product_count is compared as text, so only exactly "1" gives the singular word. For
            // example, "1" with total_price "250" gives "Order Placed | 1 Item  ₹250", with two
            // spaces from the literals. "01" would read "Items".
            if (orderHistoryModel.product_count == "1") {
                findViewById<TextView>(R.id.tvOrderStatusItemAmount).text =
                    "Order Placed | " + orderHistoryModel.product_count + " Item " + " ₹" + orderHistoryModel.total_price
            } else {
                findViewById<TextView>(R.id.tvOrderStatusItemAmount).text =
                    "Order Placed | " + orderHistoryModel.product_count + " Items " + " ₹" + orderHistoryModel.total_price
            }
        }
        else if (orderHistoryModel.order_status == "accepted"){
            // Accepted restyles the Placed step first, because a fresh layout has no earlier step
            // already coloured.
            findViewById<ImageView>(R.id.ivOrderPlaced).setBackgroundResource(R.drawable.bg_circle_green_border)
            findViewById<View>(R.id.dividerOrderPlaced).setBackgroundResource(R.color.dark_green_status)
            findViewById<ImageView>(R.id.ivOrderAccepted).setBackgroundResource(R.drawable.bg_circle_green_border)
            findViewById<View>(R.id.dividerOrderAccepted).setBackgroundResource(R.color.dark_green_status)
            findViewById<ImageView>(R.id.ivOrderPlaced).setImageResource(R.drawable.icon_orderplaced_green)
            findViewById<ImageView>(R.id.ivOrderAccepted).setImageResource(R.drawable.icon_orderaccepted_green)
            if (orderHistoryModel.product_count == "1") {
                findViewById<TextView>(R.id.tvOrderStatusItemAmount).text =
                    "Order Accepted | " + orderHistoryModel.product_count + " Item " + " ₹" + orderHistoryModel.total_price
            } else {
                findViewById<TextView>(R.id.tvOrderStatusItemAmount).text =
                    "Order Accepted | " + orderHistoryModel.product_count + " Items " + " ₹" + orderHistoryModel.total_price
            }
        }
        else if (orderHistoryModel.order_status == "ready_to_dispatch"){
            // Ready To Dispatch colours three circles and their three dividers in step order.
            findViewById<ImageView>(R.id.ivOrderPlaced).setBackgroundResource(R.drawable.bg_circle_green_border)
            findViewById<View>(R.id.dividerOrderPlaced).setBackgroundResource(R.color.dark_green_status)
            findViewById<ImageView>(R.id.ivOrderAccepted).setBackgroundResource(R.drawable.bg_circle_green_border)
            findViewById<View>(R.id.dividerOrderAccepted).setBackgroundResource(R.color.dark_green_status)
            findViewById<ImageView>(R.id.ivReadyToDispatch).setBackgroundResource(R.drawable.bg_circle_green_border)
            findViewById<View>(R.id.dividerReadyToDispatch).setBackgroundResource(R.color.dark_green_status)
            findViewById<ImageView>(R.id.ivOrderPlaced).setImageResource(R.drawable.icon_orderplaced_green)
            findViewById<ImageView>(R.id.ivOrderAccepted).setImageResource(R.drawable.icon_orderaccepted_green)
            findViewById<ImageView>(R.id.ivReadyToDispatch).setImageResource(R.drawable.icon_orderdispatched_green)
            if (orderHistoryModel.product_count == "1") {
                findViewById<TextView>(R.id.tvOrderStatusItemAmount).text =
                    "Ready To Dispatch | " + orderHistoryModel.product_count + " Item " + " ₹" + orderHistoryModel.total_price
            } else {
                findViewById<TextView>(R.id.tvOrderStatusItemAmount).text =
                    "Ready To Dispatch | " + orderHistoryModel.product_count + " Items " + " ₹" + orderHistoryModel.total_price
            }
        }
        else {
            // Reached for any status other than the three exact strings, including an empty or
            // misspelled one, and shown as Delivered. The Delivered step gets a circle and icon
            // but no divider, since it is the last step.
            findViewById<ImageView>(R.id.ivOrderPlaced).setBackgroundResource(R.drawable.bg_circle_green_border)
            findViewById<View>(R.id.dividerOrderPlaced).setBackgroundResource(R.color.dark_green_status)
            findViewById<ImageView>(R.id.ivOrderAccepted).setBackgroundResource(R.drawable.bg_circle_green_border)
            findViewById<View>(R.id.dividerOrderAccepted).setBackgroundResource(R.color.dark_green_status)
            findViewById<ImageView>(R.id.ivReadyToDispatch).setBackgroundResource(R.drawable.bg_circle_green_border)
            findViewById<View>(R.id.dividerReadyToDispatch).setBackgroundResource(R.color.dark_green_status)
            findViewById<ImageView>(R.id.ivDelivered).setBackgroundResource(R.drawable.bg_circle_green_border)
            findViewById<ImageView>(R.id.ivOrderPlaced).setImageResource(R.drawable.icon_orderplaced_green)
            findViewById<ImageView>(R.id.ivOrderAccepted).setImageResource(R.drawable.icon_orderaccepted_green)
            findViewById<ImageView>(R.id.ivReadyToDispatch).setImageResource(R.drawable.icon_orderdispatched_green)
            findViewById<ImageView>(R.id.ivDelivered).setImageResource(R.drawable.icon_orderdelivered_green)
            if (orderHistoryModel.product_count == "1") {
                findViewById<TextView>(R.id.tvOrderStatusItemAmount).text =
                    "Delivered | " + orderHistoryModel.product_count + " Item " + " ₹" + orderHistoryModel.total_price
            } else {
                findViewById<TextView>(R.id.tvOrderStatusItemAmount).text =
                    "Delivered | " + orderHistoryModel.product_count + " Items " + " ₹" + orderHistoryModel.total_price
            }
        }
    }

    /**
     * Required by OrderedProductListAdapter.ListAdapterListener; the body is empty, so the
     * adapter's OK-button callback is ignored on this screen.
     */
    override fun onClickAtOKButton(productsModel: ProductsModel) {
    }
}
