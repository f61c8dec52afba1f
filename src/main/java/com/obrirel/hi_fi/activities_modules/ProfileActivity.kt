/*
 * Shows the signed-in user's profile: a header with name and mobile number, read from a JSON user
 * kept in preferences, above a tabbed pager with a profile page and an address page. getAddress
 * starts a request tagged GETADDRESS with this activity as listener. The reply arrives in
 * onAPICallCompleteListner, which replaces the stored user, refreshes the header and moves on to
 * MainActivity. The "userModel" preference is the state that onCreate and the callback share.
 */
package com.obrirel.hi_fi.activities_modules

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.obrirel.hi_fi.R
import com.obrirel.hi_fi.adapter_viewpager.ViewPagerAdapter
import com.obrirel.hi_fi.models.UserModel
import com.obrirel.hi_fi.network_calls.AppApiCalls
import com.obrirel.hi_fi.utils.AppCommonMethods
import com.obrirel.hi_fi.utils.AppPrefs
import com.obrirel.hi_fi.utils.toast
import com.obrirel.hi_fi.viewpager_fragments.AddressFragment
import com.obrirel.hi_fi.viewpager_fragments.ProfileFragment
import org.json.JSONObject

class ProfileActivity : AppCompatActivity(), AppApiCalls.OnAPICallCompleteListener {

    lateinit var context : Context

    private lateinit var userModel : UserModel

    /**
     * Tag given to AppApiCalls and compared in the callback to tell which request answered.
     */
    private val GETADDRESS = "GETADDRESS"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 23 and up the status bar is tinted with colorPrimary; on 21 and 22 the
        // light-status-bar flag is set instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(R.color.colorPrimary,theme)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        setContentView(R.layout.activity_profile)

        // Assigned before the preference read below, which would otherwise use an uninitialised
        // lateinit.
        context = this

        val toolbar = findViewById<Toolbar>(R.id.custToolbar)
        toolbar.findViewById<ImageView>(R.id.ivBackBtn).setOnClickListener { onBackPressed() }

        setupViewPager()

        userModel = Gson().fromJson(AppPrefs.getStringPref("userModel", context), UserModel::class.java)
        findViewById<TextView>(R.id.tvProfileName).text = userModel.name
        findViewById<TextView>(R.id.tvProfileMobile).text = userModel.mobile_no


    }

    private fun setupViewPager() {
        val adapter = ViewPagerAdapter(supportFragmentManager)
        adapter.addFragment(ProfileFragment.newInstance("Profile Fragment"), "PROFILE")
        adapter.addFragment(AddressFragment.newInstance("Address Fragment"), "ADDRESS")

        findViewById<ViewPager>(R.id.viewPager).adapter = adapter

        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.viewPager))
    }

    fun getAddress(cust_id: String, context: Context) {
        if (AppCommonMethods(context).isNetworkAvailable()) {
            val appApiCalls = AppApiCalls(context, GETADDRESS, this)
            appApiCalls.getUserDetailsApi(cust_id)
        } else toast("Internet Error")
    }

    override fun onAPICallCompleteListner(
        item: Any?,
        flag: String?,
        result: String?
    ) {
        // Returns early only when the item is the literal false; any other value, null included,
        // goes on to the flag check.
        if (item == false) return

        // Kotlin's equals on a nullable String gives false for a null flag, so replies with a
        // missing or other tag are ignored.
        if (flag.equals(GETADDRESS)) {

            Log.e("GETADDRESS", result)

            val rjsonObject = JSONObject(result)

            val status = rjsonObject.getString("status")
            val message = rjsonObject.getString("message")

            Log.e("status", status)
            Log.e("message", message)

            // This is a substring match, so any status text containing "true" counts as success.
            // getString above throws if status or message is absent.
            if (status.contains("true")) {

                val rjsonArray = rjsonObject.getJSONArray("result")
                // Each entry overwrites userModel, so with several entries the last one wins. An
                // empty array keeps the previous user, which is still saved before the screen
                // moves on.
                for (i in 0 until rjsonArray.length()) {
                    val jobject = rjsonArray.getJSONObject(i)

                    Log.e("cust_id", jobject.getString("cust_id"))

                    userModel = Gson().fromJson(jobject.toString(), UserModel::class.java)
                }
                val json: String = Gson().toJson(userModel)
                AppPrefs.putStringPref("userModel", json, this)

                findViewById<TextView>(R.id.tvProfileName).text = userModel.name
                findViewById<TextView>(R.id.tvProfileMobile).text = userModel.mobile_no

                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        }
    }
}
