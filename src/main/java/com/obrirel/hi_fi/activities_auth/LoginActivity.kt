/*
 * Collects a mobile number, makes a four-digit code and posts both through AppApiCalls; the reply
 * decides the next screen. A "true" status carries a result array of customers: the last one is
 * stored as the user model and its cust_id as user_id, isLogin is set to false, and the code and
 * number go to EnterOtpActivity. Any other status sends only the number to RegisterActivity.
 * Location permission is requested as soon as the layout is set.
 */
package com.obrirel.hi_fi.activities_auth

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.obrirel.hi_fi.R
import com.obrirel.hi_fi.models.UserModel
import com.obrirel.hi_fi.network_calls.AppApiCalls
import com.obrirel.hi_fi.utils.AppCommonMethods
import com.obrirel.hi_fi.utils.AppPrefs
import com.obrirel.hi_fi.utils.toast
import java.security.SecureRandom
import kotlinx.android.synthetic.main.activity_login.*
import org.json.JSONObject

class LoginActivity : AppCompatActivity(), AppApiCalls.OnAPICallCompleteListener {

    private val LOGIN_API = "LOGIN_API"
    lateinit var otp: String

    private lateinit var userModel: UserModel
    private var TAG_CODE_PERMISSION_LOCATION = 1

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
        setContentView(R.layout.activity_login)
        runtimePermissions()
        progress_bar.visibility = View.GONE

        cvLogin.setBackgroundResource(R.drawable.bg_transperent_card)

        btnLoginNext.setOnClickListener{
            // A 4-digit OTP is generated on the device and sent with the login request
            val random = SecureRandom()
            // A new code is made on every tap, even when the number then fails validation; the otp
            // field keeps the latest one, which is what gets forwarded after a reply.
            otp = String.format("%04d", random.nextInt(9999))
            toast(otp)
            // On a failed check no request is sent and the progress bar stays hidden.
            if (!AppCommonMethods.checkForMobile(etMobile)) {
                etMobile.requestFocus()
                etMobile.error = "Please Enter Valid Mobile"
            } else {
                    loginApi(etMobile.text.toString(),otp)
            }
        }
    }

    private fun loginApi(mobile: String,otp: String) {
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
        // A false item marks a failed call, so only the progress bar is reset and no screen change
        // happens.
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

            if (status.contains("true")) {
                progress_bar.visibility = View.INVISIBLE
                val jsonArray = jsonMainObj.getJSONArray("result")
                // Each element overwrites userModel, so the last customer wins; the array must
                // hold at least one entry, since userModel is lateinit and is read right after the
                // loop.
                for (index in 0 until jsonArray.length()) {
                    val customer = jsonArray.getJSONObject(index)

                    Log.e("cust_id",customer.getString("cust_id"))
                    userModel = Gson().fromJson(customer.toString(), UserModel::class.java)
                }

                val gson = Gson()
                val myJson = gson.toJson(userModel)
                AppPrefs.putStringPref("userModel", myJson, this)
                AppPrefs.putStringPref("user_id",userModel.cust_id, this)
                // isLogin stays false until EnterOtpActivity confirms the code and sets it to
                // true.
                AppPrefs.putBooleanPref("isLogin", false, this)


                val bundle = Bundle()
                // This is the same code that was sent with the request, so EnterOtpActivity
                // compares the typed digits against it.
                bundle.putString("otp",otp)
                // The number is read from the field at reply time, not at tap time, so an edit
                // made while waiting changes what is passed on.
                bundle.putString("mobile",etMobile.text.toString())
                val intent = Intent(this, EnterOtpActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
                finish()

            }else{
                // Any status without "true" is handled as an unknown number and routed to
                // registration, carrying only the mobile number.
                progress_bar.visibility = View.INVISIBLE
                val bundle = Bundle()
                bundle.putString("mobile",etMobile.text.toString())
                val intent = Intent(this, RegisterActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
                finish()
            }
        }
    }

    fun runtimePermissions() {
        // Both fine and coarse location are requested together if either one is missing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ),
                TAG_CODE_PERMISSION_LOCATION
            )
        }
    }
}
