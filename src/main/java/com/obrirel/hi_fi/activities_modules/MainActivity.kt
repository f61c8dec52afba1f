/*
 * Loads the shops for the device's last known location once location permission is granted, and
 * lets a name search replace them. Both requests carry the same flag, so a single callback parses
 * the reply into ShopsModel rows and swaps them into the list adapter. The coordinates found at
 * that point are kept in lat and lng and reused by every search. Choosing a shop stores it as JSON
 * under shopModel and opens its product categories with the shop_id extra.
 */
package com.obrirel.hi_fi.activities_modules

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.obrirel.hi_fi.R
import com.obrirel.hi_fi.adapters_recyclerview.ShopListAdapter
import com.obrirel.hi_fi.models.ShopsModel
import com.obrirel.hi_fi.network_calls.AppApiCalls
import com.obrirel.hi_fi.utils.AppCommonMethods
import com.obrirel.hi_fi.utils.AppPrefs
import com.obrirel.hi_fi.utils.RuntimePermissionActivity
import com.obrirel.hi_fi.utils.hideKeyboard
import com.obrirel.hi_fi.utils.toast

import kotlinx.android.synthetic.main.activity_main.*

import org.json.JSONObject

/**
 * Home screen: the shops that deliver to the device's location, a search by shop name, and the
 * entries to My Orders, Profile and Contact Us.
 */
class MainActivity : RuntimePermissionActivity(), AppApiCalls.OnAPICallCompleteListener, ShopListAdapter.ListAdapterListener {

    /**
     * Flag handed to AppApiCalls and given back in onAPICallCompleteListner; the nearby list and
     * the search share it, so their replies are handled alike.
     */
    private val GETSHOPS = "GETSHOPS"
    private val LOCATION_PERMISSION = 1
    lateinit var shopsModel: ShopsModel
    /**
     * Empty until onPermissionsGranted finds a location; searchShop sends them as they stand, so a
     * search made before then carries empty coordinates.
     */
    var lat: String = ""
    var lng: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(R.color.colorPrimary, theme)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        setContentView(R.layout.activity_main)

        rvShops.layoutManager = LinearLayoutManager(this)
        // The list starts empty; each GETSHOPS reply replaces its contents through swap.
        rvShops.adapter = ShopListAdapter(this, ArrayList(), this)

        ivSearchShop.setOnClickListener {
            hideKeyboard()
            // An empty query only marks the field with an error. No request is sent.
            if (etSearchShop.text.toString().length == 0) {
                etSearchShop.requestFocus()
                etSearchShop.error = "Please Enter Shop Name"
            } else {
                searchShop(etSearchShop.text.toString())
            }
        }
        tvMyOrders.setOnClickListener { startActivity(Intent(this, MyOrdersActivity::class.java)) }
        tvProfile.setOnClickListener { startActivity(Intent(this, ProfileActivity::class.java)) }
        tvContactUs.setOnClickListener { startActivity(Intent(this, ContactUsActivity::class.java)) }

        // The shop list is requested only from onPermissionsGranted, so nothing loads until this
        // request is granted.
        requestAppPermissions(
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            R.string.location_permission, LOCATION_PERMISSION
        )
    }

    /**
     * With the location permissions granted, the shops near the device's last known location are
     * asked for.
     */
    override fun onPermissionsGranted(requestCode: Int) {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // GPS is tried first and the network provider only when GPS has no fix; when both return
        // null the user is told and no request is sent.
        val location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            ?: locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        if (location == null) {
            toast("Location not available")
            return
        }
        lat = location.latitude.toString()
        lng = location.longitude.toString()
        // Hidden again either by the reply or straight away when there is no network.
        progress_bar.visibility = View.VISIBLE
        if (AppCommonMethods(this).isNetworkAvailable()) {
            AppApiCalls(this, GETSHOPS, this).shopListApi(lat, lng)
        } else {
            toast("Internet Error")
            progress_bar.visibility = View.INVISIBLE
        }
    }

    private fun searchShop(shop_name: String) {
        progress_bar.visibility = View.VISIBLE
        if (AppCommonMethods(this).isNetworkAvailable()) {
            AppApiCalls(this, GETSHOPS, this).searchShopApi(shop_name, lat, lng)
        } else {
            toast("Internet Error")
            progress_bar.visibility = View.INVISIBLE
        }
    }

    override fun onAPICallCompleteListner(item: Any?, flag: String?, result: String?) {
        // A false item marks a failed call: only the progress bar is cleared, and the list keeps
        // what it showed.
        if (item == false) {
            progress_bar.visibility = View.INVISIBLE
            return
        }
        if (flag.equals(GETSHOPS)) {
            Log.e("GETSHOPS", result)
            val jsonObject = JSONObject(result)
            val status = jsonObject.getString("status")
            val message = jsonObject.getString("message")
            Log.e("status", status)
            Log.e("message", message)
            progress_bar.visibility = View.INVISIBLE

            // Both the nearby list and a search replace the shown shops.
            val shops = ArrayList<ShopsModel>()
            // The check is a substring match, so a status of "true" passes; any other status shows
            // the server's message and, since the empty list is still swapped in, clears the shown
            // shops.
            if (status.contains("true")) {
                val jsonArray = jsonObject.getJSONArray("result")
                for (i in 0 until jsonArray.length()) {
                    // Each array element is read into a ShopsModel with Gson; the shopsModel field
                    // ends up holding the last one.
                    shopsModel = Gson().fromJson(jsonArray.getJSONObject(i).toString(), ShopsModel::class.java)
                    shops.add(shopsModel)
                }
            } else {
                toast(message)
            }
            (rvShops.adapter as ShopListAdapter).swap(shops)
        }
    }

    /**
     * The chosen shop is kept as JSON, as userModel is, for the order review.
     */
    override fun onClickAtOKButton(catalogModel: ShopsModel) {
        // Read back by ReviewOrderActivity, which takes the shop's coordinates, id and delivery
        // radius from it.
        AppPrefs.putStringPref("shopModel", Gson().toJson(catalogModel), this)
        val intent = Intent(this, ProductCategoriesActivity::class.java)
        intent.putExtra("shop_id", catalogModel.shop_id)
        startActivity(intent)
    }
}
