/*
 * Shows contact details fetched from the server. onCreate tints the status bar, wires the toolbar
 * back button and then calls contactUs. contactUs shows the progress bar and, if the network check
 * passes, starts the API call with this activity as listener. The reply reaches
 * onAPICallCompleteListner tagged with the CONTACTUS flag. There it is parsed as JSON, and the
 * mobile, email and website of the result entries fill three text views. The progress bar is
 * hidden on failure, on a non-true status, or after the views are filled.
 */
package com.obrirel.hi_fi.activities_modules

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.obrirel.hi_fi.R
import com.obrirel.hi_fi.network_calls.AppApiCalls
import com.obrirel.hi_fi.utils.AppCommonMethods
import org.json.JSONObject

class ContactUsActivity : AppCompatActivity(), AppApiCalls.OnAPICallCompleteListener {

    /**
     * Tag passed to AppApiCalls and compared in the callback, so only replies for this request are
     * parsed.
     */
    private val CONTACTUS = "CONTACTUS"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // API 23 and up colours the status bar with colorPrimary; API 21–22 sets the light status
        // bar flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(R.color.colorPrimary, theme)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }

        setContentView(R.layout.activity_contact_us)

        val contactUsToolbar = this.findViewById<Toolbar>(R.id.custToolbar)
        val ivBackBtn = contactUsToolbar.findViewById<ImageView>(R.id.ivBackBtn)
        ivBackBtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                onBackPressed()
            }
        })

        // Must run after setContentView, because contactUs looks up the progress bar in the
        // inflated layout.
        contactUs()
    }

    fun contactUs() {
        val progressBar = findViewById<ProgressBar>(R.id.progress_bar)
        // The bar is hidden in the callback, or at once without a network.
        progressBar.visibility = View.VISIBLE

        val context = this
        val cd = AppCommonMethods(context)
        if (cd.isNetworkAvailable) {
            // The reply comes back through onAPICallCompleteListner with flag CONTACTUS.
            AppApiCalls(context, CONTACTUS, this).contactUsApi()
        } else {
            Toast.makeText(context, "Internet Error", Toast.LENGTH_SHORT).show()
            progressBar.visibility = View.INVISIBLE
        }
    }

    override fun onAPICallCompleteListner(item: Any?, flag: String?, result: String?) {
        // Matches only when item is the Boolean false; this is taken as a failed call, so the bar
        // is hidden and nothing is parsed.
        if (item == false) {
            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.INVISIBLE
            return
        }
        if (flag == CONTACTUS) {
            Log.e("CONTACTUS", result)

            val jsonObject = JSONObject(result)
            val status = jsonObject.getString("status")
            val message = jsonObject.getString("message")

            Log.e("status", status)
            Log.e("message", message)

            // A substring test, so any status text containing "true" counts as success.
            if (status.contains("true")) {
                val progressBar = findViewById<ProgressBar>(R.id.progress_bar)
                progressBar.visibility = View.INVISIBLE

                val jsonArray = jsonObject.getJSONArray("result")
                // Each entry writes into the same three views, so the last entry's values stay;
                // with an empty array the views keep their layout text.
                for (i in 0 until jsonArray.length()) {
                    val jsonObject1 = jsonArray.getJSONObject(i)
                    val contat_id = jsonObject1.getString("contat_id")

                    val tvContactMobile = findViewById<TextView>(R.id.tvContactMobile)
                    val tvContactEmail = findViewById<TextView>(R.id.tvContactEmail)
                    val tvContactWebsite = findViewById<TextView>(R.id.tvContactWebsite)

                    tvContactMobile.text = jsonObject1.getString("mobile")
                    tvContactEmail.text = jsonObject1.getString("email")
                    tvContactWebsite.text = jsonObject1.getString("website")

                    Log.e("contat_id", contat_id)
                }

                val tvContactMobile = findViewById<TextView>(R.id.tvContactMobile)
                // Reads the view's text at tap time and opens the dialer with "tel:" plus that
                // number; ACTION_DIAL only prefills and places no call.
                tvContactMobile.setOnClickListener {
                    val callIntent = Intent(Intent.ACTION_DIAL)
                    callIntent.data = Uri.parse("tel:" + tvContactMobile.text.toString())
                    startActivity(callIntent)
                }


            } else {
                val progressBar = findViewById<ProgressBar>(R.id.progress_bar)
                progressBar.visibility = View.INVISIBLE
            }
        }
    }

}
