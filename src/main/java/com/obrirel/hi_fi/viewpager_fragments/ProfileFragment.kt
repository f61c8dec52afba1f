/*
 * Fills the form from the user stored under userModel. On a valid submit it sends the edited name,
 * email and mobile, along with the stored house name and address, to updateUserApi. The reply
 * returns to onAPICallCompleteListner under the UPDATEPROFILE flag. On success the hosting
 * ProfileActivity's getAddress takes over; on failure the server's message is shown.
 */
package com.obrirel.hi_fi.viewpager_fragments

import android.os.Bundle
import android.provider.AlarmClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.obrirel.hi_fi.R
import com.obrirel.hi_fi.activities_modules.ProfileActivity
import com.obrirel.hi_fi.models.UserModel
import com.obrirel.hi_fi.network_calls.AppApiCalls
import com.obrirel.hi_fi.utils.AppCommonMethods
import com.obrirel.hi_fi.utils.AppPrefs
import com.obrirel.hi_fi.utils.toast

import kotlinx.android.synthetic.main.fragment_profile.view.*

import org.json.JSONObject

/**
 * Edits the stored user's name, email and mobile and saves them through the profile update.
 */
class ProfileFragment : Fragment(), AppApiCalls.OnAPICallCompleteListener {
    /**
     * Kept so that updateProfile and the callback can reach the form's views after onCreateView
     * returns.
     */
    lateinit var root: View
    lateinit var userModel: UserModel
    private val UPDATEPROFILE = "UPDATEPROFILE"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        root = inflater.inflate(R.layout.fragment_profile, container, false)

        // Must already hold the JSON saved at login; userModel keeps the house name, address and
        // cust_id the update needs.
        userModel = Gson().fromJson(AppPrefs.getStringPref("userModel", context), UserModel::class.java)
        root.etProfileName.setText(userModel.name)
        root.etProfileEmail.setText(userModel.email)
        root.etProfileMobile.setText(userModel.mobile_no)

        root.btnUpdateProfile.setOnClickListener {
            // Checks run in order; only the first failing field gets focus and an error.
            if (root.etProfileName.text.length == 0) {
                root.etProfileName.requestFocus()
                root.etProfileName.error = "Please Enter Name"
            } else if (!AppCommonMethods.checkForEmail(root.etProfileEmail)) {
                root.etProfileEmail.requestFocus()
                root.etProfileEmail.error = "Please Enter Valid Email"
            } else if (!AppCommonMethods.checkForMobile(root.etProfileMobile)) {
                root.etProfileMobile.requestFocus()
                root.etProfileMobile.error = "Please Enter Valid Mobile"
            } else {
                updateProfile()
            }
        }
        return root
    }

    private fun updateProfile() {
        root.progress_bar.visibility = View.VISIBLE
        if (AppCommonMethods(context).isNetworkAvailable()) {
            // Only the three edited fields change; the house name and address go back as stored.
            AppApiCalls(requireContext(), UPDATEPROFILE, this).updateUserApi(
                userModel.cust_id.toString(), root.etProfileName.text.toString(),
                root.etProfileEmail.text.toString(), root.etProfileMobile.text.toString(),
                userModel.housename.toString(), userModel.address.toString()
            )
        } else {
            requireContext().toast("Internet Error")
            root.progress_bar.visibility = View.INVISIBLE
        }
    }

    override fun onAPICallCompleteListner(item: Any?, flag: String?, result: String?) {
        // A failed call only clears the progress bar.
        if (item == false) {
            root.progress_bar.visibility = View.INVISIBLE
            return
        }
        // Replies with other flags are ignored.
        if (flag == UPDATEPROFILE) {
            Log.e("UPDATEPROFILE", result)
            val jsonObject = JSONObject(result)
            val status = jsonObject.getString("status")
            val message = jsonObject.getString("message")
            Log.e("status", status)
            Log.e("message", message)
            root.progress_bar.visibility = View.INVISIBLE
            // On success the profile screen reloads the user, stores it and returns home.
            if (status.contains("true")) {
                (activity as ProfileActivity).getAddress(userModel.cust_id.toString(), requireContext())
            } else {
                requireContext().toast(message)
            }
        }
    }

    companion object {
        /**
         * Puts message into a one-entry arguments Bundle under AlarmClock.EXTRA_MESSAGE.
         */
        fun newInstance(message: String): ProfileFragment {
            return ProfileFragment().apply {
                arguments = Bundle(1).apply {
                    putString(AlarmClock.EXTRA_MESSAGE, message)
                }
            }
        }
    }
}
