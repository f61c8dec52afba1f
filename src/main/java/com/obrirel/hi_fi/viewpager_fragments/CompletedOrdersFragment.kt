/*
 * Shows the customer's delivered orders in a list. On view creation and on every resume, it asks
 * AppApiCalls for them using the DELIVEREDORDERS tag. The callback parses the JSON reply into
 * OrderHistoryModel objects and puts them in a list shared with OrderHistoryAdapter. Tapping a row
 * opens OrderDetailsActivity with that model attached. The progress bar is shown when a request
 * starts and hidden when the network is missing, the call fails or the reply is handled.
 */
package com.obrirel.hi_fi.viewpager_fragments

import android.content.Intent
import android.os.Bundle
import android.provider.AlarmClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.obrirel.hi_fi.R
import com.obrirel.hi_fi.activities_modules.OrderDetailsActivity
import com.obrirel.hi_fi.adapters_recyclerview.OrderHistoryAdapter
import com.obrirel.hi_fi.models.OrderHistoryModel
import com.obrirel.hi_fi.models.UserModel
import com.obrirel.hi_fi.network_calls.AppApiCalls
import com.obrirel.hi_fi.utils.AppCommonMethods
import com.obrirel.hi_fi.utils.AppPrefs

import kotlinx.android.synthetic.main.fragment_active_orders.view.*

import org.json.JSONObject

class CompletedOrdersFragment : Fragment(), AppApiCalls.OnAPICallCompleteListener,
    OrderHistoryAdapter.ListAdapterListener {
    lateinit var root: View
    /**
     * Passed to AppApiCalls as the request flag and compared in the callback, so only this
     * request's reply is parsed.
     */
    private val DELIVEREDORDERS = "DELIVEREDORDERS"
    /**
     * The adapter holds this same list object, so the callback refills it in place rather than
     * replacing it.
     */
    lateinit var orderHistorList: ArrayList<OrderHistoryModel>
    lateinit var orderHistoryModel: OrderHistoryModel
    lateinit var userModel: UserModel

    companion object {
        /**
         * The message is stored under AlarmClock.EXTRA_MESSAGE, and this class never reads it
         * back.
         */
        fun newInstance(message: String): CompletedOrdersFragment {
            val f = CompletedOrdersFragment()
            val bdl = Bundle(1)
            bdl.putString(AlarmClock.EXTRA_MESSAGE, message)
            f.setArguments(bdl)
            return f
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        root = inflater.inflate(R.layout.fragment_active_orders, container, false)

        // onResume sends the same request, so a fresh view makes two calls. Each reply clears the
        // list first, so rows are not doubled.
        deliveredOrders(
            AppPrefs.getStringPref(
                "user_id",
                context
            ).toString()
        )

        orderHistorList = ArrayList()
        root.rvActiveOrders.layoutManager = LinearLayoutManager(context)
        root.rvActiveOrders.adapter = OrderHistoryAdapter(requireContext(), orderHistorList, this)

        return root
    }

    private fun deliveredOrders(cust_id: String) {
        root.progress_bar.visibility = View.VISIBLE
        // Without a network connection no call is made, and the spinner is hidden at once.
        if (AppCommonMethods(context).isNetworkAvailable()) {
            AppApiCalls(requireContext(), DELIVEREDORDERS, this).getDeliveredOrdersApi(cust_id)
        } else {
            Toast.makeText(context, "Internet Error", Toast.LENGTH_SHORT).show()
            root.progress_bar.visibility = View.INVISIBLE
        }
    }

    override fun onAPICallCompleteListner(item: Any?, flag: String?, result: String?) {
        // A false item marks a failed call: the spinner is hidden and the list keeps its old rows.
        if (item == false) {
            root.progress_bar.visibility = View.INVISIBLE
            return
        }
        if (flag == DELIVEREDORDERS) {
            // Clearing first makes each reply replace the shown orders instead of adding to them.
            orderHistorList.clear()
            Log.e("DELIVEREDORDERS", result)
            val responseObject = JSONObject(result)
            val status = responseObject.getString("status")
            val message = responseObject.getString("message")
            Log.e("status", status)
            Log.e("message", message)
            // status is a string and is matched by substring, so any value containing "true"
            // counts as success.
            if (status.contains("true")) {
                root.progress_bar.visibility = View.INVISIBLE
                val resultJsonArray = responseObject.getJSONArray("result")
                val length = resultJsonArray.length()
                for (i in 0 until length) {
                    // getJSONObject and the shop_id log throw JSONException if an element is not
                    // an object or lacks shop_id.
                    val jsonObject = resultJsonArray.getJSONObject(i)
                    Log.e("shop_id", jsonObject.getString("shop_id"))
                    // Gson maps JSON keys onto the model's fields by name.
                    orderHistoryModel = Gson().fromJson(
                        jsonObject.toString(),
                        OrderHistoryModel::class.java
                    )
                    orderHistorList.add(orderHistoryModel)
                }

                // The adapter is refreshed once, after all rows are added.
                root.rvActiveOrders.adapter!!.notifyDataSetChanged()
            } else {
                root.progress_bar.visibility = View.INVISIBLE
            }
        }
    }

    override fun onResume() {
        super.onResume()

        deliveredOrders(
            AppPrefs.getStringPref(
                "user_id",
                context
            ).toString()
        )

    }

    /**
     * A null model is ignored. putSerializable requires OrderHistoryModel to be Serializable.
     */
    override fun onClickAtOKButton(orderHistoryModel: OrderHistoryModel?) {
        if (orderHistoryModel != null) {

            val bundle = Bundle()
            bundle.putSerializable("orderHistoryModel", orderHistoryModel)

            val intent = Intent(context, OrderDetailsActivity::class.java)
            intent.putExtras(bundle)
            context!!.startActivity(intent)
        }
    }
}
