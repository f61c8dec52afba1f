/*
 * Checks a four-digit code typed into four boxes against the code handed over by the login screen,
 * and on a match marks the user logged in and opens MainActivity. Resend makes a new code and
 * posts it with the mobile number through AppApiCalls, replacing the shared otp field so the next
 * Proceed compares against the new code. On start the activity also fetches the Firebase instance
 * token and sends it with the stored user_id. Both network calls report back to
 * onAPICallCompleteListner, which tells them apart by the flag string given to AppApiCalls.
 */
package com.obrirel.hi_fi.activities_auth

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.iid.FirebaseInstanceId
import com.obrirel.hi_fi.R
import com.obrirel.hi_fi.activities_modules.MainActivity
import com.obrirel.hi_fi.network_calls.AppApiCalls
import com.obrirel.hi_fi.utils.AppCommonMethods
import com.obrirel.hi_fi.utils.AppPrefs
import com.obrirel.hi_fi.utils.GenericTextWatcher
import com.obrirel.hi_fi.utils.toast
import java.security.SecureRandom
import kotlinx.android.synthetic.main.activity_enter_otp.*
import org.json.JSONObject

class EnterOtpActivity : AppCompatActivity(), AppApiCalls.OnAPICallCompleteListener {

    private val LOGIN_API = "LOGIN_API"
    val FCM_TOKEN = "FCM_TOKEN"

    lateinit var otp: String
    lateinit var mobile: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(R.color.colorPrimary,theme)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        setContentView(R.layout.activity_enter_otp)

        // The activity must be started with extras or the !! throws; a missing "otp" or "mobile"
        // key becomes the text "null" through toString() rather than failing here.
        val bundle: Bundle = intent.extras!!
        otp = bundle.getString("otp").toString()
        mobile = bundle.getString("mobile").toString()

        cvOtp.setBackgroundResource(R.drawable.bg_transperent_card)

        btnProceed.setOnClickListener{
            val otp1=et_otp1.text.toString()
            val otp2=et_otp2.text.toString()
            val otp3=et_otp3.text.toString()
            val otp4=et_otp4.text.toString()

            // Boxes are joined in order, so an empty box just shortens the string (e.g. "1", "",
            // "3", "4" gives "134"), which can never equal a four-character code.
            val sbOtp = StringBuffer()
            sbOtp.append(otp1).append(otp2).append(otp3).append(otp4)

            val enteredOtp = sbOtp.toString()

            // Plain string equality: a code of "0042" matches only if the boxes hold 0, 0, 4 and 2
            // in that order.
            if(otp==enteredOtp){

                AppPrefs.putBooleanPref("isLogin", true, this@EnterOtpActivity)
                var intent = Intent(this@EnterOtpActivity, MainActivity::class.java)
                startActivity(intent)
                finish()
            }else{
                toast("Invalid OTP")
            }
        }

        tvresendotp.setOnClickListener {
            // A new 4-digit OTP is generated on the device and sent with the login request
            val random = SecureRandom()
            // nextInt(9999) yields 0 to 9998, and %04d pads to four digits, so 7 becomes "0007".
            otp = String.format("%04d", random.nextInt(9999))
            toast(otp)
            loginApi(mobile,otp)

        }

        // Each watcher gets the next box and the previous box; the first box passes itself as
        // previous and the last box passes itself as next.
        et_otp1.addTextChangedListener(GenericTextWatcher(et_otp2, et_otp1))
        et_otp2.addTextChangedListener(GenericTextWatcher(et_otp3, et_otp1))
        et_otp3.addTextChangedListener(GenericTextWatcher(et_otp4, et_otp2))
        et_otp4.addTextChangedListener(GenericTextWatcher(et_otp4, et_otp3))

        // Passing the activity scopes the success listener to its lifecycle, so it is dropped once
        // the activity stops.
        FirebaseInstanceId.getInstance().instanceId
            .addOnSuccessListener(this) { instanceIdResult ->
                val newToken = instanceIdResult.token
                fcmIdApi(AppPrefs.getStringPref("user_id",this).toString(),newToken)
                Log.e("newToken", newToken)
            }
    }

    private fun fcmIdApi(user_id: String, fcmToken: String) {
        val cm = AppCommonMethods(this)
        val isInternet: Boolean = cm.isNetworkAvailable()
        if (isInternet) {
            val apiCalls = AppApiCalls(this, FCM_TOKEN, this)
            apiCalls.fcm_token(user_id,fcmToken)
        } else {
            Toast.makeText(this, "Internet Error", Toast.LENGTH_SHORT).show()
        }
    }

    private fun loginApi(mobile: String,otp: String) {
        // The bar is hidden again below when there is no network, or later in
        // onAPICallCompleteListner.
        progress_bar.visibility = View.VISIBLE

        val cm = AppCommonMethods(this)
        val isInternet: Boolean = cm.isNetworkAvailable()
        if (isInternet) {
            val apiCalls = AppApiCalls(this, LOGIN_API, this)
            apiCalls.loginByPassword(mobile,otp)
        } else {
            Toast.makeText(this, "Internet Error", Toast.LENGTH_SHORT).show()
            progress_bar.visibility = View.INVISIBLE
        }
    }

    override fun onAPICallCompleteListner(item: Any?, flag: String?, result: String?) {
        // A false item marks a failed call; hiding the bar and returning keeps the JSON parsing
        // below from running on it.
        if (item == false) {
            progress_bar.visibility = View.INVISIBLE
            return
        }

        if (flag.equals(LOGIN_API)) {
            Log.e("LOGIN", result)
            val jsonMainObj = JSONObject(result)
            val status = jsonMainObj.getString("status")
            val message = jsonMainObj.getString("message")
            Log.e("status", status)
            Log.e("message", message)

            // contains matches any status text holding "true", not only an exact "true".
            if (status.contains("true")) {
                progress_bar.visibility = View.INVISIBLE

                // Clearing the boxes after a resend lets the user type the new code from the first
                // box.
                et_otp1.setText("")
                et_otp2.setText("")
                et_otp3.setText("")
                et_otp4.setText("")

            }else{
                progress_bar.visibility = View.INVISIBLE
            }
        }

        if (flag.equals(FCM_TOKEN)) {
            Log.e("FCM_TOKEN", result)
            val jsonMainObj = JSONObject(result)
            val status = jsonMainObj.getString("status")
            Log.e("status", status)
            if (status.contains("true")) {

            }
        }
    }
}
