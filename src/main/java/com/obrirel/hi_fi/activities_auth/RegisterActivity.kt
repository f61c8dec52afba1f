/*
 * Collects name, email, mobile and gender for a new account, checks them, and sends them to the
 * registration API; when the reply's status holds "true" it opens the login screen and closes
 * itself. The mobile field is filled from the "mobile" intent extra, and gender is copied from the
 * spinner by onItemSelected. The sign-up click checks the fields in a fixed order and stops at the
 * first one that fails. registerApi shows the progress bar and starts the call tagged
 * REGISTER_USER, and onAPICallCompleteListner hides the bar and matches that tag before reading
 * the reply.
 */
package com.obrirel.hi_fi.activities_auth

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.obrirel.hi_fi.R
import com.obrirel.hi_fi.network_calls.AppApiCalls
import com.obrirel.hi_fi.network_calls.AppApiCalls.OnAPICallCompleteListener
import com.obrirel.hi_fi.utils.AppCommonMethods
import com.obrirel.hi_fi.utils.toast

import kotlinx.android.synthetic.main.activity_register.*

import org.json.JSONObject

class RegisterActivity : AppCompatActivity(), AdapterView.OnItemSelectedListener, OnAPICallCompleteListener {
    /**
     * The first entry is a placeholder; onItemSelected copies the chosen string into gender, so
     * position 0 gives "--Select Gender--", which the sign-up check rejects.
     */
    var list_of_items = arrayOf("--Select Gender--", "Male", "Female")
    /**
     * Request tag given to AppApiCalls and compared in onAPICallCompleteListner to route the
     * reply.
     */
    private val REGISTER_USER = "REGISTER_USER"
    /**
     * Holds the spinner's chosen text, not its index, and is sent unchanged to registerUser.
     */
    var gender : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        // intent for mobile
        val extras = intent.extras!!
        etRegMobile.setText(extras.getString("mobile"))

        //CARD VIEW TRANSPARENCY
        cvRegister.setBackgroundResource(R.drawable.bg_transperent_card)
        // Initialize an ArrayAdapter
        val spinnerArrayAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, list_of_items)
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // Initialize a spinner
        val spnRegGender = findViewById<Spinner>(R.id.spnRegGender)
        // Set an adapter for spinner
        spnRegGender.adapter = spinnerArrayAdapter
        // Set an item selected listener for spinner object
        spnRegGender.onItemSelectedListener = this
        btnSignUp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Checks run in order and only the first failure is reported; a blank name with a
                // bad email marks only the name field.
                if (etRegName.getText() == null || etRegName.getText().length == 0) {
                    etRegName.requestFocus()
                    etRegName.error = "Please Enter Name"
                }else if (!AppCommonMethods.checkForEmail(etRegEmail)) {
                    etRegEmail.requestFocus()
                    etRegEmail.error = "Please Enter Valid Email"
                }else if (!AppCommonMethods.checkForMobile(etRegMobile)) {
                    etRegMobile.requestFocus()
                    etRegMobile.error = "Please Enter Valid Mobile"
                }else if (gender.equals("--Select Gender--")) {
                    this@RegisterActivity.toast("Please Select Gender")
                }else{
                    // Texts are read at click time, so the request carries what the fields hold
                    // when the button is pressed.
                    registerApi(etRegName.getText().toString(), etRegEmail.getText().toString(), etRegMobile.getText().toString(), gender)
                }
            }
        })
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // position indexes list_of_items directly, so this array must stay the one given to the
        // adapter in onCreate.
        gender = list_of_items.get(position)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    private fun registerApi(full_name: String, email: String, mobile: String, gender: String) {
        // The bar is shown before the network check and hidden again on the offline branch or when
        // the callback arrives.
        progress_bar.visibility = View.VISIBLE
        if (AppCommonMethods(this).isNetworkAvailable()) {
            AppApiCalls(this, REGISTER_USER, this).registerUser(full_name, email, mobile, gender)
        } else {
            Toast.makeText(this, "Internet Error", Toast.LENGTH_SHORT).show()
            progress_bar.visibility = View.INVISIBLE
        }
    }

    override fun onAPICallCompleteListner(item: Any?, flag: String?, result: String?) {
        // A false item marks a failed call; only the bar is reset and result is not parsed.
        if (item == false) {
            progress_bar.visibility = View.INVISIBLE
            return
        }
        if (flag == REGISTER_USER) {
            Log.e("REGISTER_USER", result)

            // JSONObject and getString throw if result is not JSON or lacks "status" or "message".
            val jsonObject = JSONObject(result)
            val status = jsonObject.getString("status")
            val message = jsonObject.getString("message")
            Log.e("status", status)
            Log.e("message", message)

            // contains accepts any status text that includes "true", not only that exact value.
            if (status.contains("true")) {
                progress_bar.visibility = View.INVISIBLE
                // finish removes this form, so Back from the login screen does not return to it.
                startActivity(Intent(this@RegisterActivity, LoginActivity::class.java))
                finish()
            } else {
                progress_bar.visibility = View.INVISIBLE
                toast(message)
            }
        }
    }
}
