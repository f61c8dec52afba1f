/*
 * Loads a shop's "Daily Needs" products, or the result of a saved product search, into a
 * RecyclerView. The shop id comes from the arguments set by newInstance, or from the "shop_id"
 * pref when there are none. onCreateView, onStart and onResume each check the isProductSearch
 * pref, pick search or category listing, and start a request tagged GETPRODUCTS. The API object
 * answers through onAPICallCompleteListner, which refills the one list the adapter holds. A
 * successful response clears the search flag, so later loads show the category list.
 */
package com.obrirel.hi_fi.viewpager_fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.obrirel.hi_fi.R
import com.obrirel.hi_fi.adapters_recyclerview.ProductListAdapter
import com.obrirel.hi_fi.models.ProductsModel
import com.obrirel.hi_fi.network_calls.AppApiCalls
import com.obrirel.hi_fi.utils.AppCommonMethods
import com.obrirel.hi_fi.utils.AppPrefs

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

class DailyNeedsFragment : Fragment(), ProductListAdapter.ListAdapterListener,
    AppApiCalls.OnAPICallCompleteListener {

    /**
     * Tag passed to AppApiCalls and checked in the callback, so only responses from this
     * fragment's own requests refill the list.
     */
    private val GETPRODUCTS = "GETPRODUCTS"
    lateinit var root: View

    lateinit var productsModel: ProductsModel
    /**
     * Created in onCreateView and given to the adapter by reference, so adding rows here and
     * calling notifyDataSetChanged is how new data reaches the screen.
     */
    lateinit var productsModelArrayList: ArrayList<ProductsModel>
    lateinit var shop_id: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            val bundle = arguments
            // If the "shop_id" key is absent, getString gives null and Kotlin's toString turns it
            // into the text "null", which is then sent as the shop id.
            shop_id = bundle!!.getString("shop_id").toString()
        } else {
            shop_id = AppPrefs.getStringPref("shop_id", context).toString()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        root = inflater.inflate(R.layout.fragment_products, container, false)
        // A new list on each view creation; the adapter built below wraps this instance, and the
        // callback fills it.
        productsModelArrayList = ArrayList()
        if (arguments != null) {
            val bundle = arguments
            shop_id = bundle!!.getString("shop_id").toString()
            // The search flag wins over the category listing, and the product id to search for
            // comes from prefs, not from the arguments.
            if (AppPrefs.getBooleanPref("isProductSearch", context)) {
                productSearch(AppPrefs.getStringPref("product_id", context).toString(), shop_id)
            } else {
                // "Daily Needs" is sent as the pc_id parameter, so this page only asks for that
                // category.
                productList(shop_id, "Daily Needs")
            }
        } else {
            shop_id = AppPrefs.getStringPref("shop_id", context).toString()
            if (AppPrefs.getBooleanPref("isProductSearch", context)) {
                productSearch(AppPrefs.getStringPref("product_id", context).toString(), shop_id)
            } else {
                productList(shop_id, "Daily Needs")
            }
        }
        root.findViewById<RecyclerView>(R.id.rvProducts).layoutManager =
            LinearLayoutManager(context)
        root.findViewById<RecyclerView>(R.id.rvProducts).adapter =
            ProductListAdapter(requireContext(), productsModelArrayList, this)
        return root
    }

    private fun productList(shop_id: String, pc_id: String) {
        root.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
        // When offline no request is made and no callback follows, so the progress bar is hidden
        // here instead.
        if (AppCommonMethods(context).isNetworkAvailable) {
            AppApiCalls(requireContext(), GETPRODUCTS, this).productListApi(shop_id, pc_id)
        } else {
            Toast.makeText(context, "Internet Error", Toast.LENGTH_SHORT).show()
            root.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.INVISIBLE
        }
    }

    private fun productSearch(product_id: String, shop_id: String) {
        root.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
        if (AppCommonMethods(context).isNetworkAvailable) {
            AppApiCalls(requireContext(), GETPRODUCTS, this).productSearch(product_id, shop_id)
        } else {
            Toast.makeText(context, "Internet Error", Toast.LENGTH_SHORT).show()
            root.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.INVISIBLE
        }
    }

    /**
     * Called by AppApiCalls with the flag it was built with; item holds the Boolean false when the
     * call did not succeed.
     */
    @Throws(JSONException::class)
    override fun onAPICallCompleteListner(
        item: Any?,
        flag: String?,
        result: String?
    ) {
        // Compares against the Boolean false, so only an explicit false ends early; any other item
        // value goes on to parse result.
        if (item == false) {
            root.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.INVISIBLE
            return
        }
        if (flag.equals(GETPRODUCTS)) {
            // Rows are cleared before the status is read, so a response that is not a success
            // still leaves an empty list on screen.
            productsModelArrayList.clear()
            root.findViewById<RecyclerView>(R.id.rvProducts).adapter!!.notifyDataSetChanged()
            Log.e("GETPRODUCTS", result)
            // A result that is not valid JSON, or that lacks "status" or "message", throws
            // JSONException from here before any row is added.
            val jsonObject = JSONObject(result)
            val status = jsonObject.getString("status")
            val message = jsonObject.getString("message")
            Log.e("status", status)
            Log.e("message", message)
            // Any status text containing "true" counts as success. In every other case the rows
            // stay empty and only the progress bar is hidden.
            if (status.contains("true")) {
                root.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.INVISIBLE
                val jsonArray = jsonObject.getJSONArray("result")
                val length = jsonArray.length()
                for (i in 0 until length) {
                    val obj = jsonArray.getJSONObject(i)
                    Log.e("shop_id", obj.getString("shop_id"))
                    // Each row is mapped by Gson from its JSON text, so ProductsModel field names
                    // must match the response keys.
                    productsModel =
                        Gson().fromJson(obj.toString(), ProductsModel::class.java)
                    productsModelArrayList.add(productsModel)
                }

                // Set back to false after a successful load, so the next onStart or onResume lists
                // the whole category instead of searching again.
                AppPrefs.putBooleanPref("isProductSearch", false, context)
                root.findViewById<RecyclerView>(R.id.rvProducts).adapter!!
                    .notifyDataSetChanged()
            } else {
                root.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.INVISIBLE
            }
        }
    }

    override fun onClickAtOKButton(productsModel: ProductsModel?) {

    }

    override fun onResume() {
        super.onResume()
        // Repeats the choice made in onCreateView, so each time the fragment starts and resumes a
        // new request is sent and the list is cleared and refilled.
        if (arguments != null) {
            val bundle = arguments
            shop_id = bundle!!.getString("shop_id").toString()
            if (AppPrefs.getBooleanPref("isProductSearch", context)) {
                productSearch(AppPrefs.getStringPref("product_id", context).toString(), shop_id)
            } else {
                productList(shop_id, "Daily Needs")
            }
        } else {
            shop_id = AppPrefs.getStringPref("shop_id", context).toString()
            if (AppPrefs.getBooleanPref("isProductSearch", context)) {
                productSearch(AppPrefs.getStringPref("product_id", context).toString(), shop_id)
            } else {
                productList(shop_id, "Daily Needs")
            }
        }
    }

    override fun onStart() {
        super.onStart()
        if (arguments != null) {
            val bundle = arguments
            shop_id = bundle!!.getString("shop_id").toString()
            if (AppPrefs.getBooleanPref("isProductSearch", context)) {
                productSearch(AppPrefs.getStringPref("product_id", context).toString(), shop_id)
            } else {
                productList(shop_id, "Daily Needs")
            }
        } else {
            shop_id = AppPrefs.getStringPref("shop_id", context).toString()
            if (AppPrefs.getBooleanPref("isProductSearch", context)) {
                productSearch(AppPrefs.getStringPref("product_id", context).toString(), shop_id)
            } else {
                productList(shop_id, "Daily Needs")
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The pager can call this before onCreateView has run, and reading root before it is set
        // would throw, hence the isInitialized check.
        if (isVisibleToUser && ::root.isInitialized) {
            root.findViewById<RecyclerView>(R.id.rvProducts).adapter!!
                .notifyDataSetChanged()
        }
    }

    companion object {
        /**
         * The id is stored in the arguments, so onCreate and the lifecycle methods read it from
         * there and do not fall back to the pref; a null id becomes the text "null".
         */
        fun newInstance(shop_id: String?): DailyNeedsFragment {
            val args = Bundle()
            args.putString("shop_id", shop_id)
            val fragment = DailyNeedsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
