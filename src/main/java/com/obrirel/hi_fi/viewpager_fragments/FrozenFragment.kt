/*
 * Shows one shop's products in a RecyclerView, loading either the "Frozen" category list or a
 * single searched product over the network. The shop id comes from the fragment arguments, or from
 * AppPrefs when there are none, and the "isProductSearch" preference chooses between the search
 * call and the category call. Each request goes through AppApiCalls tagged GETPRODUCTS, and its
 * reply reaches onAPICallCompleteListner, which refills the list the adapter holds. onCreateView
 * must run before any load, since it creates root and that list.
 */
package com.obrirel.hi_fi.viewpager_fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.obrirel.hi_fi.R
import com.obrirel.hi_fi.adapters_recyclerview.ProductListAdapter
import com.obrirel.hi_fi.models.ProductsModel
import com.obrirel.hi_fi.network_calls.AppApiCalls
import com.obrirel.hi_fi.utils.AppCommonMethods
import com.obrirel.hi_fi.utils.AppPrefs

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_products.view.*

import org.json.JSONArray
import org.json.JSONObject

class FrozenFragment : Fragment(), ProductListAdapter.ListAdapterListener,
    AppApiCalls.OnAPICallCompleteListener {

    /**
     * Passed with every request and compared in the callback to recognise the product reply.
     */
    private val GETPRODUCTS = "GETPRODUCTS"
    lateinit var root: View
    lateinit var productsModel: ProductsModel
    lateinit var shop_id: String
    /**
     * Created once in onCreateView and given to the adapter; the callback clears and refills this
     * same instance, so assigning a new list would leave the adapter showing the old one.
     */
    lateinit var productsModelArrayList: ArrayList<ProductsModel>

    companion object {
        // Stores the id under "shop_id", the key read back in onCreate, onCreateView, onStart and
        // onResume.
        fun newInstance(shop_id: String): FrozenFragment {
            val fragment = FrozenFragment()
            val args = Bundle()
            args.putString("shop_id", shop_id)
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // String?.toString() turns a missing value into the text "null", so a bundle without
            // the key gives "null" here instead of falling back to AppPrefs.
            shop_id = it.getString("shop_id").toString()
        } ?: run {
            shop_id = AppPrefs.getStringPref("shop_id", context).toString()
        }


    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        root = inflater.inflate(R.layout.fragment_products, container, false)
        productsModelArrayList = ArrayList()

        // Picks the request: with "isProductSearch" true, the stored product_id is searched in
        // this shop; otherwise the "Frozen" category is listed.
        arguments?.let {
            shop_id = it.getString("shop_id").toString()
            if (AppPrefs.getBooleanPref("isProductSearch", context)) {
                val product_id =
                    AppPrefs.getStringPref("product_id", context).toString()
                productSearch(product_id, shop_id)
            } else productList(shop_id, "Frozen")


        } ?: run {
            shop_id = AppPrefs.getStringPref("shop_id", context).toString()
            if (AppPrefs.getBooleanPref("isProductSearch", context)) {
                val product_id =
                    AppPrefs.getStringPref("product_id", context).toString()
                productSearch(product_id, shop_id)
            } else productList(shop_id, "Frozen")
        }

        root.rvProducts.layoutManager = LinearLayoutManager(context)
        root.rvProducts.adapter = ProductListAdapter(requireContext(), productsModelArrayList, this)

        return root
    }


    private fun productList(shop_id: String, pc_id: String) {

        // The bar is shown before the network check, and it is hidden again either on the offline
        // branch or in the callback.
        root.progress_bar.visibility = View.VISIBLE
        if (AppCommonMethods(context).isNetworkAvailable()) {
            AppApiCalls(requireContext(), GETPRODUCTS, this).productListApi(shop_id, pc_id)
        } else {
            Toast.makeText(context, "Internet Error", Toast.LENGTH_SHORT).show()
            root.progress_bar.visibility = View.INVISIBLE
        }
    }

    fun productSearch(product_id: String, shop_id: String) {

        root.progress_bar.visibility = View.VISIBLE
        if (AppCommonMethods(context).isNetworkAvailable()) {
            AppApiCalls(requireContext(), GETPRODUCTS, this).productSearch(product_id, shop_id)
        } else {
            Toast.makeText(context, "Internet Error", Toast.LENGTH_SHORT).show()
            root.progress_bar.visibility = View.INVISIBLE
        }
    }

    /**
     * OK-button clicks from the adapter are ignored here.
     */
    override fun onClickAtOKButton(productsModel: ProductsModel?) {

    }

    override fun onAPICallCompleteListner(item: Any?, flag: String?, result: String?) {
        // A false item marks a failed call; only the progress bar is hidden and the list keeps its
        // current rows.
        if (item == false) {
            root.progress_bar.visibility = View.INVISIBLE
            return
        }
        if (flag == GETPRODUCTS) {
            // Clearing first makes the list hold only this reply, and notifying at once keeps the
            // adapter in step even if parsing below throws.
            productsModelArrayList.clear()
            root.rvProducts.adapter!!.notifyDataSetChanged()
            Log.e(GETPRODUCTS, result.toString())
            val jObject = JSONObject(result)
            val status: String = jObject.getString("status")
            val message: String = jObject.getString("message")
            Log.e("status", status)
            Log.e("message", message)
            // contains() accepts any status text holding "true", so both true and "true" pass.
            if (status.contains("true")) {
                root.progress_bar.visibility = View.INVISIBLE
                val result1: JSONArray = jObject.getJSONArray("result")
                for (i in 0 until result1.length()) {
                    val resultObj = result1.getJSONObject(i)
                    // getString throws JSONException if an element lacks product_id, which ends
                    // the loop with only the earlier rows added.
                    val product_id = resultObj.getString("product_id")
                    Log.e("product_id", product_id)
                    // Gson maps the whole element onto ProductsModel; product_id above is only
                    // logged.
                    productsModel = Gson().fromJson(resultObj.toString(), ProductsModel::class.java)
                    productsModelArrayList.add(productsModel)
                }
                root.rvProducts.adapter!!.notifyDataSetChanged()
                // Clearing the flag makes the next lifecycle reload list the category instead of
                // repeating the search.
                AppPrefs.putBooleanPref("isProductSearch", false, context)

            } else {
                // With a non-true status the list stays empty, since it was cleared above.
                root.progress_bar.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Repeats the choice made in onCreateView, so the products are requested again each time the
     * fragment resumes.
     */
    override fun onResume() {
        super.onResume()
        arguments?.let {
            shop_id = it.getString("shop_id").toString()
            if (AppPrefs.getBooleanPref("isProductSearch", context)) {
                val product_id =
                    AppPrefs.getStringPref("product_id", context).toString()
                productSearch(product_id, shop_id)
            } else productList(shop_id, "Frozen")
        } ?: run {
            shop_id = AppPrefs.getStringPref("shop_id", context).toString()
            if (AppPrefs.getBooleanPref("isProductSearch", context)) {
                val product_id =
                    AppPrefs.getStringPref("product_id", context).toString()
                productSearch(product_id, shop_id)
            } else productList(shop_id, "Frozen")
        }


    }

    /**
     * Same reload as onResume, issued each time the fragment starts.
     */
    override fun onStart() {
        super.onStart()
        arguments?.let {
            shop_id = it.getString("shop_id").toString()
            if (AppPrefs.getBooleanPref("isProductSearch", context)) {
                val product_id =
                    AppPrefs.getStringPref("product_id", context).toString()
                productSearch(product_id, shop_id)
            } else productList(shop_id, "Frozen")
        } ?: run {
            shop_id = AppPrefs.getStringPref("shop_id", context).toString()
            if (AppPrefs.getBooleanPref("isProductSearch", context)) {
                val product_id =
                    AppPrefs.getStringPref("product_id", context).toString()
                productSearch(product_id, shop_id)
            } else productList(shop_id, "Frozen")
        }
    }
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The ::root check skips the refresh when the hint arrives before onCreateView has
        // inflated the view; after that, the adapter is set, so !! holds.
        if (isVisibleToUser && ::root.isInitialized) {
            root.rvProducts.adapter!!.notifyDataSetChanged()
        }
    }
}
