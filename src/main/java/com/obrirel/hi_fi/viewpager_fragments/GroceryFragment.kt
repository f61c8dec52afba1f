/*
 * Shows a shop's grocery products in a RecyclerView and reloads them from the network each time
 * the view is created, started or resumed. The shop id comes from the fragment arguments when
 * there are any, otherwise from stored preferences. A stored "isProductSearch" flag switches the
 * request from the "Grocery" category list to a search for one stored product_id. Each request
 * goes through AppApiCalls tagged GETPRODUCTS, and onAPICallCompleteListner refills the list the
 * adapter was given in onCreateView. Tapping a row's OK button opens a dialog with the product
 * image.
 */
package com.obrirel.hi_fi.viewpager_fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.obrirel.hi_fi.R
import com.obrirel.hi_fi.adapters_recyclerview.ProductListAdapter
import com.obrirel.hi_fi.models.ProductsModel
import com.obrirel.hi_fi.network_calls.AppApiCalls
import com.obrirel.hi_fi.utils.AppCommonMethods
import com.obrirel.hi_fi.utils.AppPrefs
import kotlinx.android.synthetic.main.fragment_products.view.*
import org.json.JSONObject

class GroceryFragment : Fragment(),
    AppApiCalls.OnAPICallCompleteListener, ProductListAdapter.ListAdapterListener {

    /**
     * Tag handed to AppApiCalls and matched again in the callback's when, so only responses
     * carrying this flag touch the list.
     */
    private val GETPRODUCTS = "GETPRODUCTS"
    lateinit var shop_id: String
    lateinit var root: View
    lateinit var productsModel: ProductsModel
    /**
     * Backing list shared by reference with the adapter; the callback changes it in place and then
     * notifies, so it must stay the same instance passed to ProductListAdapter.
     */
    lateinit var productsModelArrayList: ArrayList<ProductsModel>

    companion object {
        // The id is stored under "shop_id"; a null id comes back later as the string "null",
        // because getString(...).toString() turns null into that text.
        fun newInstance(shop_id: String?): GroceryFragment {
            val args = Bundle()
            args.putString("shop_id", shop_id)
            val fragment = GroceryFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            shop_id = requireArguments().getString("shop_id").toString()
        } else {
            // Without arguments the shop id falls back to the one saved in preferences.
            shop_id = AppPrefs.getStringPref("shop_id", context).toString()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        root = inflater.inflate(R.layout.fragment_products, container, false)
        // A fresh list is made for each new view and handed to the adapter created below.
        productsModelArrayList = ArrayList()
        if (arguments != null) {
            shop_id = requireArguments().getString("shop_id").toString()
            // While the search flag is true the stored product_id is searched instead; the flag is
            // reset only after a response whose status contains "true".
            if (AppPrefs.getBooleanPref("isProductSearch", context)) {
                val product_id: String = AppPrefs.getStringPref("product_id", context).toString()
                productSearch(product_id, shop_id)
            } else {
                productList(shop_id, "Grocery")
            }
        } else {
            shop_id = AppPrefs.getStringPref("shop_id", context).toString()
            if (AppPrefs.getBooleanPref("isProductSearch", context)) {
                val product_id: String = AppPrefs.getStringPref("product_id", context).toString()
                productSearch(product_id, shop_id)
            } else {
                productList(shop_id, "Grocery")
            }
        }
        root.rvProducts.layoutManager = LinearLayoutManager(context)
        root.rvProducts.adapter =
            ProductListAdapter(requireContext(), productsModelArrayList, this)
        return root
    }

    override fun onClickAtOKButton(model: ProductsModel?) {
        if (model != null) {
            showImage(model.product_image)
        }
    }


    /**
     * pc_id is the category name, always "Grocery" in this fragment.
     */
    private fun productList(shop_id: String, pc_id: String) {
        root.progress_bar.visibility = View.VISIBLE
        val commonMethods = AppCommonMethods(context)
        if (commonMethods.isNetworkAvailable) {
            val appApiCalls = AppApiCalls(requireContext(), GETPRODUCTS, this)
            appApiCalls.productListApi(shop_id, pc_id)
        } else {
            Toast.makeText(context, "Internet Error", Toast.LENGTH_SHORT).show()
            // No request was made, so no callback will hide the spinner; it is hidden here
            // instead.
            root.progress_bar.visibility = View.INVISIBLE
        }
    }

    fun productSearch(product_id: String, shop_id: String) {
        root.progress_bar.visibility = View.VISIBLE
        val commonMethods = AppCommonMethods(context)
        if (commonMethods.isNetworkAvailable) {
            val appApiCalls = AppApiCalls(requireContext(), GETPRODUCTS, this)
            appApiCalls.productSearch(product_id, shop_id)
        } else {
            Toast.makeText(context, "Internet Error", Toast.LENGTH_SHORT).show()
            root.progress_bar.visibility = View.INVISIBLE
        }
    }

    override fun onAPICallCompleteListner(item: Any?, flag: String?, result: String?) {
        // item is Any?, so this matches only a Boolean false; the spinner is hidden and the
        // current rows are left as they are.
        if (item == false) {
            root.progress_bar.visibility = View.INVISIBLE
            return
        }
        when (flag) {
            GETPRODUCTS -> {
                //clear list first
                productsModelArrayList.clear()
                root.rvProducts.adapter!!.notifyDataSetChanged()
                Log.e("GETPRODUCTS", result)
                // JSONObject throws if result is null or not JSON, and getString throws if
                // "status" or "message" is missing.
                val jsonObject = JSONObject(result)
                val status = jsonObject.getString("status")
                val message = jsonObject.getString("message")
                Log.e("status", status)
                Log.e("message", message)
                // A substring test, so a status of "true" passes and "false" does not; on any
                // other status the list stays empty.
                if (status.contains("true")) {
                    root.progress_bar.visibility = View.INVISIBLE
                    val jsonArray = jsonObject.getJSONArray("result")
                    val totalLength = jsonArray.length()
                    for (i in 0 until totalLength) {
                        val productObj = jsonArray.getJSONObject(i)
                        Log.e("product_id", productObj.getString("product_id"))
                        // Each element is turned back into text and mapped by Gson onto
                        // ProductsModel; the field keeps only the last product parsed.
                        productsModel =
                            Gson().fromJson(productObj.toString(), ProductsModel::class.java)
                        productsModelArrayList.add(productsModel)
                    }
                    root.rvProducts.adapter!!.notifyDataSetChanged()
                    // Clearing the flag makes the next reload return to the category list.
                    AppPrefs.putBooleanPref("isProductSearch", false, context)
                } else {
                    root.progress_bar.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Repeats the same source and request choice as onCreateView, so returning to the fragment
     * fetches the products again.
     */
    override fun onResume() {
        super.onResume()
        if (arguments != null) {
            shop_id = requireArguments().getString("shop_id").toString()
            if (AppPrefs.getBooleanPref("isProductSearch", context)) {
                val product_id: String = AppPrefs.getStringPref("product_id", context).toString()
                productSearch(product_id, shop_id)
            } else {
                productList(shop_id, "Grocery")
            }
        } else {
            shop_id = AppPrefs.getStringPref("shop_id", context).toString()
            if (AppPrefs.getBooleanPref("isProductSearch", context)) {
                val product_id: String = AppPrefs.getStringPref("product_id", context).toString()
                productSearch(product_id, shop_id)
            } else {
                productList(shop_id, "Grocery")
            }
        }
    }

    /**
     * Also issues a request, so first display sends one from onCreateView, one from onStart and
     * one from onResume; the clear in the callback keeps only the products of each response.
     */
    override fun onStart() {
        super.onStart()
        if (arguments != null) {
            shop_id = requireArguments().getString("shop_id").toString()
            if (AppPrefs.getBooleanPref("isProductSearch", context)) {
                val product_id: String = AppPrefs.getStringPref("product_id", context).toString()
                productSearch(product_id, shop_id)
            } else {
                productList(shop_id, "Grocery")
            }
        } else {
            shop_id = AppPrefs.getStringPref("shop_id", context).toString()
            if (AppPrefs.getBooleanPref("isProductSearch", context)) {
                val product_id: String = AppPrefs.getStringPref("product_id", context).toString()
                productSearch(product_id, shop_id)
            } else {
                productList(shop_id, "Grocery")
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before onCreateView has set root, so the check avoids touching an
        // uninitialized lateinit.
        if (isVisibleToUser && ::root.isInitialized) {
            root.rvProducts.adapter!!.notifyDataSetChanged()
        }
    }

    private fun showImage(productImage: String?) {
        val dialog =
            AlertDialog.Builder(requireContext(), R.style.CustomStyle).create()
        // Tapping outside does not close the dialog; the close icon wired below dismisses it.
        dialog.setCancelable(false)
        // No parent is given because the dialog supplies its own container through setView.
        val dialogView = layoutInflater.inflate(R.layout.dialog_view_image, null)
        // Glide loads the image into ivProductImg, and the dialog is shown without waiting for the
        // load to finish.
        Glide.with(requireContext()).load(productImage)
            .into(dialogView.findViewById<ImageView>(R.id.ivProductImg))
        val ivCloseDialog: ImageView = dialogView.findViewById(R.id.ivCloseDialog)
        ivCloseDialog.setOnClickListener { dialog.dismiss() }
        dialog.setView(dialogView)
        dialog.show()
    }
}
