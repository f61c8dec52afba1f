/*
 * Lists the signed-in customer's active orders in a RecyclerView. On creation and on every
 * onResume it reads user_id from AppPrefs and starts a network call tagged ACTIVEORDERS. The
 * answer comes back through onAPICallCompleteListner, which empties the shared list, turns each
 * element of the JSON "result" array into an OrderHistoryModel with Gson, and refreshes the
 * adapter. The adapter holds the same ArrayList instance, so the list is changed in place rather
 * than replaced.
 */
package com.obrirel.hi_fi.viewpager_fragments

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
import com.obrirel.hi_fi.adapters_recyclerview.OrderHistoryAdapter
import com.obrirel.hi_fi.models.OrderHistoryModel
import com.obrirel.hi_fi.models.UserModel
import com.obrirel.hi_fi.network_calls.AppApiCalls
import com.obrirel.hi_fi.utils.AppCommonMethods
import com.obrirel.hi_fi.utils.AppPrefs

import kotlinx.android.synthetic.main.fragment_active_orders.view.*

import org.json.JSONObject

class ActiveOrdersFragment : Fragment(), AppApiCalls.OnAPICallCompleteListener, OrderHistoryAdapter.ListAdapterListener {
    lateinit var root: View
    lateinit var userModel: UserModel
    /**
     * Tag given to AppApiCalls and compared with the flag in the callback, so only this request's
     * response is handled.
     */
    private val ACTIVEORDERS = "ACTIVEORDERS"

    lateinit var orderHistorList: ArrayList<OrderHistoryModel>
    lateinit var orderHistoryModel: OrderHistoryModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        root = inflater.inflate(R.layout.fragment_active_orders, container, false)

        // onResume repeats this request, so the first display of the fragment issues it twice.
        activeOrders(AppPrefs.getStringPref("user_id", context).toString())

        orderHistorList = ArrayList()
        root.rvActiveOrders.layoutManager = LinearLayoutManager(context)
        // The adapter keeps a reference to orderHistorList, and this fragment is its click
        // listener.
        root.rvActiveOrders.adapter = OrderHistoryAdapter(requireContext(), orderHistorList, this)

        return root
    }

    private fun activeOrders(cust_id: String) {
        // The spinner stays visible until a response or the offline branch hides it.
        root.progress_bar.visibility = View.VISIBLE
        if (AppCommonMethods(context).isNetworkAvailable()) {
            AppApiCalls(requireContext(), ACTIVEORDERS, this).getActiveordersApi(
                    cust_id
            )
        } else {
            Toast.makeText(context, "Internet Error", Toast.LENGTH_SHORT).show()
            root.progress_bar.visibility = View.INVISIBLE
        }
    }


    override fun onAPICallCompleteListner(item: Any?, flag: String?, result: String?) {
        // A false item ends handling after hiding the spinner and leaves the list untouched.
        if (item == false) {
            root.progress_bar.visibility = View.INVISIBLE
            return
        }
        if (flag == ACTIVEORDERS) {
            // The list is emptied before the status is checked, so a response whose status is not
            // true leaves the screen with no orders.
            orderHistorList.clear()
            root.rvActiveOrders.adapter!!.notifyDataSetChanged()
            Log.e("ACTIVEORDERS", result)
            var jsonObject = JSONObject(result)
            var str_status = jsonObject.getString("status")
            var str_message = jsonObject.getString("message")
            Log.e("status", str_status)
            Log.e("message", str_message)
            // This is a substring test, so any status text containing "true" passes.
            if (str_status.contains("true")) {
                root.progress_bar.visibility = View.INVISIBLE
                var jsonArrayResult = jsonObject.getJSONArray("result")

                // For an empty array the range is 0..-1 and the loop body never runs.
                for (i in 0..jsonArrayResult.length() - 1) {
                    var jsonObjectResult = jsonArrayResult.getJSONObject(i)
                    Log.e("order_id", jsonObjectResult.getString("order_id"));
                    // Each element is turned back into a string and parsed by Gson; the field ends
                    // up holding the last order parsed.
                    orderHistoryModel = Gson().fromJson(
                            jsonObjectResult.toString(),
                            OrderHistoryModel::class.java
                    )
                    orderHistorList.add(orderHistoryModel)
                }
                // One notify after all items are added redraws the whole list.
                root.rvActiveOrders.adapter!!.notifyDataSetChanged()
            } else {
                root.progress_bar.visibility = View.INVISIBLE
            }
        }
    }

    override fun onClickAtOKButton(catalogModel: OrderHistoryModel?) {
        orderHistoryModel
    }

    companion object {
        /**
         * Stores the message in the arguments under the AlarmClock.EXTRA_MESSAGE key; Bundle(1) is
         * sized for that single entry.
         */
        fun newInstance(message: String): ActiveOrdersFragment {
            return ActiveOrdersFragment().apply {
                arguments = Bundle(1).apply {
                    putString(AlarmClock.EXTRA_MESSAGE, message)
                }
            }
        }
    }

    /**
     * Reloads active orders each time the fragment comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        activeOrders(AppPrefs.getStringPref("user_id", context).toString())
    }
}
