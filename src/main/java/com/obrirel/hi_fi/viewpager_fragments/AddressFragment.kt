/*
 * Shows the customer's saved address and opens MapAddressActivity to add or edit it. On creation
 * and on every onResume it requests user details tagged GETADDRESS. The callback parses the
 * "result" array with Gson and keeps the last element as userModel. It caches that element as JSON
 * under "userModel" in AppPrefs, then switches between the address card with an edit label and the
 * empty state with an add label. Coming back from the map screen resumes this fragment, which
 * reloads the details.
 */
package com.obrirel.hi_fi.viewpager_fragments

import android.content.Intent
import android.os.Bundle
import android.provider.AlarmClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.obrirel.hi_fi.R
import com.obrirel.hi_fi.activities_modules.MapAddressActivity
import com.obrirel.hi_fi.models.UserModel
import com.obrirel.hi_fi.network_calls.AppApiCalls
import com.obrirel.hi_fi.utils.AppCommonMethods
import com.obrirel.hi_fi.utils.AppPrefs
import com.obrirel.hi_fi.utils.toast

import kotlinx.android.synthetic.main.fragment_address.view.*

import org.json.JSONObject

import java.util.Locale

class AddressFragment : Fragment(), AppApiCalls.OnAPICallCompleteListener {
    lateinit var root: View
    lateinit var userModel: UserModel
    private val GETADDRESS = "GETADDRESS"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        root = inflater.inflate(R.layout.fragment_address, container, false)

        getAddress(AppPrefs.getStringPref("user_id", context).toString())

        // The button opens the map screen in both states; only its label changes, and the callback
        // sets it.
        root.btnAddNewAddress.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val bundle = Bundle()
                bundle.putBoolean("isFromCart", false)
                val intent = Intent(context, MapAddressActivity::class.java)
                intent.putExtras(bundle)
                requireContext().startActivity(intent)
            }
        })




        return root
    }

    private fun getAddress(cust_id: String) {
        // The spinner is hidden by the offline branch or by any path of the callback.
        root.progress_bar.visibility = View.VISIBLE
        if (AppCommonMethods(context).isNetworkAvailable()) {
            AppApiCalls(requireContext(), GETADDRESS, this).getUserDetailsApi(
                    cust_id
            )
        } else {
            requireContext().toast("Internet Error")
            root.progress_bar.visibility = View.INVISIBLE
        }
    }


    override fun onAPICallCompleteListner(item: Any?, flag: String?, result: String?) {
        // A false item only hides the spinner; the card and button keep their previous state.
        if (item == false) {
            root.progress_bar.visibility = View.INVISIBLE
            return
        }
        if (flag == GETADDRESS) {
            Log.e("GETADDRESS", result)
            var jsonObject = JSONObject(result)
            var str_status = jsonObject.getString("status")
            var str_message = jsonObject.getString("message")
            Log.e("status", str_status)
            Log.e("message", str_message)
            if (str_status.contains("true")) {
                root.progress_bar.visibility = View.INVISIBLE
                var jsonArrayResult = jsonObject.getJSONArray("result")

                // Each pass overwrites userModel, so only the last element survives. If the array
                // is empty and no earlier response set userModel, reading it below throws
                // UninitializedPropertyAccessException.
                for (i in 0..jsonArrayResult.length() - 1) {
                    var jsonObjectResult = jsonArrayResult.getJSONObject(i)
                    Log.e("cust_id", jsonObjectResult.getString("cust_id"));
                    userModel = Gson().fromJson(
                            jsonObjectResult.toString(),
                            UserModel::class.java
                    )
                }

                val gson = Gson()
                val userJson = gson.toJson(userModel)
                // Overwrites any earlier cached copy with the freshly parsed user.
                AppPrefs.putStringPref("userModel", userJson, context)

                // The card is shown only when both address and housename are non-empty; if either
                // is missing, the add state appears.
                if (!userModel.address.isNullOrEmpty() && !userModel.housename.isNullOrEmpty()) {
                    root.ll_address.visibility = View.VISIBLE
                    root.btnAddNewAddress.text = "EDIT ADDRESS"
                    // The check above guarantees housename is non-null here; it is shown
                    // uppercased using the default locale.
                    root.tvAddressHouse.text = userModel.housename!!.uppercase(Locale.getDefault())
                    root.tvAddressFull.text = userModel.address
                } else {
                    root.ll_address.visibility = View.GONE
                    root.btnAddNewAddress.text = "ADD NEW ADDRESS"
                }
            } else {
                // A status without "true" only hides the spinner, leaving the label and card as
                // they were.
                root.progress_bar.visibility = View.INVISIBLE
            }
        }
    }

    companion object {
        /**
         * Puts the message in the arguments under AlarmClock.EXTRA_MESSAGE, in a Bundle sized for
         * one entry.
         */
        fun newInstance(message: String): AddressFragment {
            return AddressFragment().apply {
                arguments = Bundle(1).apply {
                    putString(AlarmClock.EXTRA_MESSAGE, message)
                }
            }
        }
    }

    /**
     * Fetches the details again on every resume, so edits made in MapAddressActivity appear on
     * return.
     */
    override fun onResume() {
        super.onResume()
        getAddress(AppPrefs.getStringPref("user_id", context).toString())
    }


}
