/*
 * Builds the review screen from three sources: the user and the chosen shop, read as JSON from
 * AppPrefs, and the cart rows and totals from DatabaseHelper. Placing an order takes two requests
 * in a row: validateAddress checks the picked point against the shop's delivery radius, and only
 * its successful reply calls placeOrder. A third request, GETADDRESS, refreshes the user and the
 * shown address. All three replies arrive in onAPICallCompleteListner and are told apart by their
 * flag.
 */
package com.obrirel.hi_fi.activities_modules

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.obrirel.hi_fi.DatabaseHelper
import com.obrirel.hi_fi.R
import com.obrirel.hi_fi.adapters_recyclerview.OrderedProductListAdapter
import com.obrirel.hi_fi.models.ProductsModel
import com.obrirel.hi_fi.models.ShopsModel
import com.obrirel.hi_fi.models.UserModel
import com.obrirel.hi_fi.network_calls.AppApiCalls
import com.obrirel.hi_fi.utils.AppCommonMethods
import com.obrirel.hi_fi.utils.AppPrefs
import com.obrirel.hi_fi.utils.toast

import kotlinx.android.synthetic.main.activity_review_order.*

import org.json.JSONObject

/**
 * Shows the delivery address and the cart, checks that the shop delivers to the chosen point and
 * places the order.
 */
class ReviewOrderActivity : AppCompatActivity(), AppApiCalls.OnAPICallCompleteListener, OrderedProductListAdapter.ListAdapterListener {

    /**
     * Flags passed to AppApiCalls and returned with each reply; they pick the branch in
     * onAPICallCompleteListner.
     */
    private val GETADDRESS = "GETADDRESS"
    private val VALIDATEADDRESS = "VALIDATEADDRESS"
    private val PLACEORDER = "PLACEORDER"
    val db = DatabaseHelper(this)
    lateinit var userModel: UserModel
    lateinit var shopsModel: ShopsModel
    /**
     * Holds the joined house name and address; empty means there is none yet, which sends Place
     * Order to the map instead of the server.
     */
    var address: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(R.color.colorPrimary, theme)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        setContentView(R.layout.activity_review_order)

        custToolbar.findViewById<ImageView>(R.id.ivBackBtn).setOnClickListener { onBackPressed() }

        userModel = Gson().fromJson(AppPrefs.getStringPref("userModel", this), UserModel::class.java)
        // Written by MainActivity when a shop is chosen.
        shopsModel = Gson().fromJson(AppPrefs.getStringPref("shopModel", this), ShopsModel::class.java)
        showAddress()

        rvReviewProducts.layoutManager = LinearLayoutManager(this)
        rvReviewProducts.adapter = OrderedProductListAdapter(this, db.allProducts(), this)
        // Totals come from the cart table; for 2 x 120 and 1 x 50 this shows Items: 3 and a total
        // of 290 after the rupee sign.
        tvReviewItems.text = "Items: " + db.totalQuantity()
        tvReviewTotal.text = "Total: \u20B9 " + db.totalPrice()

        btnChangeAddress.setOnClickListener { openMap() }
        btnPlaceOrder.setOnClickListener {
            val custLat = AppPrefs.getStringPref("custSelectedLat", this)
            val custLng = AppPrefs.getStringPref("custSelectedLng", this)
            // Without an address or a point picked on the map there is nowhere to deliver to.
            if (address.isEmpty() || custLat.isNullOrEmpty() || custLng.isNullOrEmpty()) {
                openMap()
            } else {
                progress_bar.visibility = View.VISIBLE
                if (AppCommonMethods(this).isNetworkAvailable()) {
                    // The shop's coordinates, id and delivery radius go with the picked point; the
                    // progress bar stays visible through this call and the order request that
                    // follows it.
                    AppApiCalls(this, VALIDATEADDRESS, this).validateAddress(
                        shopsModel.latitude.toString(), shopsModel.longitude.toString(), custLat, custLng,
                        shopsModel.shop_id.toString(), shopsModel.delivery_radius.toString()
                    )
                } else {
                    toast("Internet Error")
                    progress_bar.visibility = View.INVISIBLE
                }
            }
        }

        // The address may have just been changed on the map, so the user is read again.
        if (AppCommonMethods(this).isNetworkAvailable()) {
            AppApiCalls(this, GETADDRESS, this).getUserDetailsApi(userModel.cust_id.toString())
        }
    }

    private fun showAddress() {
        // Both parts are needed: a house name "12A" with address "MG Road" gives "12A, MG Road",
        // while either one missing leaves the address empty.
        address = if (userModel.housename.isNullOrEmpty() || userModel.address.isNullOrEmpty()) ""
        else userModel.housename + ", " + userModel.address
        tvReviewAddress.text = if (address.isEmpty()) "No delivery address yet" else address
    }

    private fun openMap() {
        val bundle = Bundle()
        bundle.putBoolean("isFromCart", true)
        val intent = Intent(this, MapAddressActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * The cart goes as a JSON array of ProductsModel with the totals as strings; address is the
     * text built by showAddress.
     */
    private fun placeOrder() {
        val products: ArrayList<ProductsModel> = db.allProducts()
        AppApiCalls(this, PLACEORDER, this).placeOrderApi(
            userModel.cust_id.toString(), shopsModel.shop_id.toString(), address,
            db.totalPrice().toString(), Gson().toJson(products), db.totalQuantity().toString()
        )
    }

    override fun onAPICallCompleteListner(item: Any?, flag: String?, result: String?) {
        // A failed call only hides the progress bar.
        if (item == false) {
            progress_bar.visibility = View.INVISIBLE
            return
        }
        Log.e(flag, result)
        val jsonObject = JSONObject(result)
        val status = jsonObject.getString("status")
        val message = jsonObject.getString("message")
        Log.e("status", status)
        Log.e("message", message)

        // A GETADDRESS reply is handled whatever its status; a false status is dropped without a
        // message, and since no progress bar was shown for this request, none is hidden.
        if (flag.equals(GETADDRESS)) {
            if (status.contains("true")) {
                val jsonArray = jsonObject.getJSONArray("result")
                for (i in 0 until jsonArray.length()) {
                    // With several users in the result the last one is kept, and it is saved so
                    // later screens read the refreshed copy.
                    userModel = Gson().fromJson(jsonArray.getJSONObject(i).toString(), UserModel::class.java)
                }
                AppPrefs.putStringPref("userModel", Gson().toJson(userModel), this)
                showAddress()
            }
        } else if (!status.contains("true")) {
            progress_bar.visibility = View.INVISIBLE
            toast(message)
        } else if (flag.equals(VALIDATEADDRESS)) {
            // The progress bar stays up because the order request starts straight away.
            placeOrder()
        } else if (flag.equals(PLACEORDER)) {
            progress_bar.visibility = View.INVISIBLE
            // The cart table is emptied only after the server accepts the order; finish keeps Back
            // from returning to this review.
            db.removeAll()
            toast(message)
            startActivity(Intent(this, MyOrdersActivity::class.java))
            finish()
        }
    }

    override fun onClickAtOKButton(productsModel: ProductsModel) {
    }
}
