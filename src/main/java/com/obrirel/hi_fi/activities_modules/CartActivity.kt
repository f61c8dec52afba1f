/*
 * Lists the cart rows kept in the local DatabaseHelper and keeps an indefinite snackbar with their
 * total that leads to ReviewOrderActivity. onCreate reads the saved user from preferences, loads
 * productsModelArrayList from db.allProducts() and hands that same list to MyCartAdapter. Later
 * additions to the list therefore appear after notifyDataSetChanged. The total is read again from
 * the database in onCreate and in onResume. A product request tagged GETPRODUCTS appends the
 * ProductsModel rows parsed from its reply to that same list.
 */
package com.obrirel.hi_fi.activities_modules

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.obrirel.hi_fi.DatabaseHelper
import com.obrirel.hi_fi.R
import com.obrirel.hi_fi.adapters_recyclerview.MyCartAdapter
import com.obrirel.hi_fi.models.ProductsModel
import com.obrirel.hi_fi.models.UserModel
import com.obrirel.hi_fi.network_calls.AppApiCalls
import com.obrirel.hi_fi.network_calls.AppApiCalls.OnAPICallCompleteListener
import com.obrirel.hi_fi.utils.AppCommonMethods
import com.obrirel.hi_fi.utils.AppPrefs

import kotlinx.android.synthetic.main.activity_product_list.*

import org.json.JSONObject

class CartActivity : AppCompatActivity(), OnAPICallCompleteListener, MyCartAdapter.ListAdapterListener {
    /**
     * Request tag given to AppApiCalls and matched in onAPICallCompleteListner.
     */
    private val GETPRODUCTS = "GETPRODUCTS"
    /**
     * Built with this when the field is set, before onCreate runs; it is then used from onCreate
     * and onResume.
     */
    val db = DatabaseHelper(this)
    lateinit var shop_id : String
    lateinit var pc_id : String
    lateinit var productsModelArrayList: ArrayList<ProductsModel>
    lateinit var productsModel: ProductsModel
    lateinit var userModel: UserModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(R.color.colorPrimary, theme)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        setContentView(R.layout.activity_product_list)

        custToolbar.findViewById<ImageView>(R.id.ivBackBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        // Parses the JSON string stored under "userModel" in preferences into a UserModel.
        userModel = Gson().fromJson(AppPrefs.getStringPref("userModel", this), UserModel::class.java)
        // The cart rows from the database.
        productsModelArrayList = db.allProducts()

        rvProducts.layoutManager = LinearLayoutManager(this)
        rvProducts.adapter = MyCartAdapter(this, productsModelArrayList, this)


        // The total is an Int from the database, shown as is; for 450 the text reads "Total : ₹
        // 450".
        showSnackBar(db.totalPrice())

    }

    private fun productList(shop_id : String, pc_id : String) {
        // The bar is shown before the network check and hidden on the offline branch or in the
        // callback.
        progress_bar.visibility = View.VISIBLE
        if (AppCommonMethods(this).isNetworkAvailable()) {
            AppApiCalls(this, GETPRODUCTS,
                this
            ).productListApi(shop_id, pc_id)
        } else {
            Toast.makeText(this, "Internet Error", Toast.LENGTH_SHORT).show()
            progress_bar.visibility = View.INVISIBLE
        }
    }

    override fun onAPICallCompleteListner(item: Any?, flag: String?, result: String?) {
        // A false item marks a failed call; only the bar is reset.
        if (item == false) {
            progress_bar.visibility = View.INVISIBLE
            return
        }
        if (flag == GETPRODUCTS) {
            Log.e("GETPRODUCTS", result)

            // JSONObject and getString throw if result is not JSON or lacks "status" or "message".
            val jsonObject = JSONObject(result)
            val status = jsonObject.getString("status")
            val message = jsonObject.getString("message")
            Log.e("status", status)
            Log.e("message", message)

            // contains accepts any status text that includes "true".
            if (status.contains("true")) {
                progress_bar.visibility = View.INVISIBLE
                val productList = jsonObject.getJSONArray("result")
                // Each element of "result" is logged by its shop_id and then mapped by Gson onto
                // ProductsModel; an element without "shop_id" makes getString throw and ends the
                // loop.
                for (i in 0 until productList.length()) {
                    val productObj = productList.getJSONObject(i)
                    Log.e("shop_id", productObj.getString("shop_id"))
                    // The productsModel field is overwritten each time, so after the loop it holds
                    // only the last item.
                    productsModel = Gson().fromJson(productObj.toString(), ProductsModel::class.java)
                    productsModelArrayList.add(productsModel)
                }
                // The !! relies on the adapter set in onCreate.
                rvProducts.adapter!!.notifyDataSetChanged()
            } else {
                progress_bar.visibility = View.INVISIBLE
            }
        }
    }

    fun showSnackBar(totalPrice : Int){
        // LENGTH_INDEFINITE keeps the bar up until it is dismissed or replaced; rl_total is the
        // view it is attached from.
        val snackbar: Snackbar = Snackbar.make(findViewById(R.id.rl_total), "Total : \u20B9 " + totalPrice, Snackbar.LENGTH_INDEFINITE)
            .setAction("Proceed To Order", object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent(this@CartActivity, ReviewOrderActivity::class.java)
                    startActivity(intent)
                }
            })
        snackbar.setBackgroundTint(resources.getColor(R.color.colorPrimary))
        snackbar.setActionTextColor(Color.WHITE)
        val snackbarView = snackbar.view
        // snackbar_text is the Material library's id for the message TextView, looked up to
        // recolor the text white.
        val textView = snackbarView.findViewById<TextView>(R.id.snackbar_text)
        textView.setTextColor(Color.WHITE)
        snackbar.show()
    }

    override fun onResume() {
        super.onResume()
        // Reads the total fresh from the database, so changes made on another screen show on
        // return.
        showSnackBar(db.totalPrice())
    }

    override fun onClickAtOKButton(productsModel: ProductsModel?) {
}
}
