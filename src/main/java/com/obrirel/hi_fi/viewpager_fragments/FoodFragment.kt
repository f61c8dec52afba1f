/*
 * Shows one shop's products in a RecyclerView, fetched over the network either as a search for one
 * product or as the "Food" category list. The shop id comes from the fragment arguments when they
 * exist, otherwise from preferences. The same choice between search and list runs in onCreateView,
 * onStart and onResume, so each of those points starts a request. Every request carries the
 * GETPRODUCTS flag and comes back through onAPICallCompleteListner, which refills the shared
 * productsModelArrayList and notifies the adapter built in onCreateView.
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

import kotlinx.android.synthetic.main.fragment_products.view.*

import org.json.JSONObject

class FoodFragment : Fragment(),ProductListAdapter.ListAdapterListener,AppApiCalls.OnAPICallCompleteListener {
    /**
     * Tag handed to each AppApiCalls instance and compared in the callback to pick which response
     * handler runs.
     */
    private val GETPRODUCTS = "GETPRODUCTS"


    lateinit var root: View
    lateinit var shop_id: String

    lateinit var productsModel: ProductsModel
    /**
     * Created in onCreateView and passed to the adapter there; the callback changes it in place
     * and then notifies the adapter.
     */
    lateinit var productsModelArrayList: ArrayList<ProductsModel>


    companion object {
        // Stores the id under "shop_id"; a null id is stored as null and later reads back through
        // the string template as the text "null".
        fun newInstance(shop_id: String?): FoodFragment {
            val args = Bundle()
            args.putString("shop_id", shop_id)
            val fragment = FoodFragment()
            fragment.setArguments(args)
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            // The string template turns a missing value into the literal "null" instead of
            // throwing.
            shop_id = "${arguments!!.getString("shop_id")}"

        } else {
            // no arguments: fall back to the shop stored in preferences
            shop_id = "${AppPrefs.getStringPref("shop_id", context)}"

        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_products, container, false)

        // A fresh list is made on each view creation, before the adapter that receives it is
        // built.
        productsModelArrayList = ArrayList()
        if (arguments != null) {
            shop_id = "${arguments!!.getString("shop_id")}"

            // The preference flag chooses the request: a search by the stored product_id, or the
            // "Food" category list for the shop.
            if(AppPrefs.getBooleanPref("isProductSearch",context)){
                val product_id = "${AppPrefs.getStringPref("product_id", context)}"
                productSearch(product_id,shop_id)
            }
            else{
                productList(shop_id,"Food")
            }
        } else {
            shop_id = "${AppPrefs.getStringPref("shop_id", context)}"

            if(AppPrefs.getBooleanPref("isProductSearch",context)){
                val product_id = "${AppPrefs.getStringPref("product_id", context)}"
                productSearch(product_id,shop_id)
            }
            else{
                productList(shop_id,"Food")
            }
        }

        root.rvProducts.layoutManager = LinearLayoutManager(context)
        root.rvProducts.adapter = ProductListAdapter(requireContext(),productsModelArrayList,this)





        return root
    }

    private fun productList(shop_id:String,pc_id:String) {
        root.progress_bar.visibility = View.VISIBLE
        // Without a network no request starts, and the progress bar is hidden again so it does not
        // stay on screen.
        if (AppCommonMethods(context).isNetworkAvailable()) {
            AppApiCalls(requireContext(), GETPRODUCTS, this).productListApi(shop_id,pc_id)
        } else {
            Toast.makeText(context, "Internet Error", Toast.LENGTH_SHORT).show()
            root.progress_bar.visibility = View.INVISIBLE
        }
    }

    fun productSearch(product_id:String,shop_id:String) {
        root.progress_bar.visibility = View.VISIBLE
        if (AppCommonMethods(context).isNetworkAvailable()) {
            AppApiCalls(requireContext(), GETPRODUCTS, this).productSearch(product_id,shop_id)
        } else {
            Toast.makeText(context, "Internet Error", Toast.LENGTH_SHORT).show()
            root.progress_bar.visibility = View.INVISIBLE
        }
    }
    /**
     * An item equal to false marks a failed call; only the progress bar is reset and the list is
     * left as it was.
     */
    override fun onAPICallCompleteListner(item: Any?, flag: String?, result: String?) {
        if (item == false) {
            root.progress_bar.visibility = View.INVISIBLE
            return
        }
        if (flag.equals(GETPRODUCTS, false)) {
            // Clearing before parsing means a response whose status is not true leaves the list
            // empty.
            productsModelArrayList.clear()
            root.rvProducts.adapter!!.notifyDataSetChanged()
            Log.e("GETPRODUCTS",result)
            val res = JSONObject(result)
            val status = res.getString("status")
            val message = res.getString("message")
            Log.e("status",status)
            Log.e("message",message)
            // Substring test, so "true" matches but "True" does not.
            if (status.contains("true")) {
                root.progress_bar.visibility = View.INVISIBLE
                val jsoa = res.getJSONArray("result")
                for (i in 0 until jsoa.length()) {
                    val jsob = jsoa.getJSONObject(i)
                    Log.e("product_id", jsob.getString("product_id"))
                    // Gson maps each JSON object onto a ProductsModel; the productsModel field
                    // ends up holding the last one parsed.
                    productsModel = Gson().fromJson(jsob.toString(), ProductsModel::class.java)
                    productsModelArrayList.add(productsModel)
                }
                root.rvProducts.adapter!!.notifyDataSetChanged()
                // Resetting the flag makes the next lifecycle load fetch the category list instead
                // of repeating the search.
                AppPrefs.putBooleanPref("isProductSearch",false,context)
            }
            else{
                root.progress_bar.visibility = View.INVISIBLE
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before onCreateView, when root is not yet set, so the initialization
        // check guards the view access.
        if (isVisibleToUser && ::root.isInitialized) {
            root.rvProducts.adapter!!.notifyDataSetChanged()
        }
    }

    override fun onClickAtOKButton(productsModel:ProductsModel?) {

    }

    override fun onResume() {
        super.onResume()
        // Repeats the load of onStart, so returning to the fragment sends two requests; each
        // response clears the list first, so the one that arrives last sets the items shown.
        if (arguments != null) {
            shop_id = "${arguments!!.getString("shop_id")}"

            if(AppPrefs.getBooleanPref("isProductSearch",context)){
                val product_id = "${AppPrefs.getStringPref("product_id", context)}"
                productSearch(product_id,shop_id)
            }
            else{
                productList(shop_id,"Food")
            }
        } else {
            shop_id = "${AppPrefs.getStringPref("shop_id", context)}"

            if(AppPrefs.getBooleanPref("isProductSearch",context)){
                val product_id = "${AppPrefs.getStringPref("product_id", context)}"
                productSearch(product_id,shop_id)
            }
            else{
                productList(shop_id,"Food")
            }
        }
    }

    /**
     * Runs before onResume and sends the same request, chosen by the same argument and preference
     * checks.
     */
    override fun onStart() {
        super.onStart()
        if (arguments != null) {
            shop_id = "${arguments!!.getString("shop_id")}"

            if(AppPrefs.getBooleanPref("isProductSearch",context)){
                val product_id = "${AppPrefs.getStringPref("product_id", context)}"
                productSearch(product_id,shop_id)
            }
            else{
                productList(shop_id,"Food")
            }
        } else {
            shop_id = "${AppPrefs.getStringPref("shop_id", context)}"

            if(AppPrefs.getBooleanPref("isProductSearch",context)){
                val product_id = "${AppPrefs.getStringPref("product_id", context)}"
                productSearch(product_id,shop_id)
            }
            else{
                productList(shop_id,"Food")
            }
        }
    }
}
