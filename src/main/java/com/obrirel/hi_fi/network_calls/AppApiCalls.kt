/*
 * Sends each of the app's server calls as a form-encoded POST through the shared Volley queue, and
 * reports each outcome to one listener along with a flag chosen at construction. Each public
 * method takes its endpoint from AppApiUrl and builds an anonymous StringRequest whose getParams
 * turns the method's arguments into form fields. It then turns off caching, attaches the retry
 * policy, adds the request to VolleySingleton's queue and returns at once, before any result
 * exists. When a reply arrives the listener gets true, the flag and the raw body. When the request
 * fails, a toast is shown and onErrorResponse logs the failure, then reports false with the
 * error's text. Both paths cast the context to Activity, so the instance must be built with one.
 */
package com.obrirel.hi_fi.network_calls

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.Toast

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.VolleyLog
import com.android.volley.toolbox.StringRequest
import com.obrirel.hi_fi.main_controller.VolleySingleton
import com.obrirel.hi_fi.utils.AppCommonMethods
import com.obrirel.hi_fi.utils.AppConstants

import org.json.JSONException

/**
 * Keeps the context, the flag and the listener for the life of the instance. Every request method
 * of one instance reports through the same listener with the same flag, so a listener that must
 * tell several calls apart needs instances built with different flags.
 */
class AppApiCalls(private val mContext: Context, flag: String, private val mApiCallCompleteListener: OnAPICallCompleteListener) : AppConstants {

    /**
     * Tag for the URL entries and the error entries written in onErrorResponse. Response bodies
     * are logged under the fixed tag Response instead.
     */
    private val TAG = "HiFiApicalls"
    /**
     * Starts empty and is set in init before any method can run, so callbacks never see the empty
     * value. Nothing changes it after that.
     */
    private var mFlag = ""

    /**
     * The initial timeout is 0 ms, and the retry count and backoff multiplier are Volley's
     * defaults. DefaultRetryPolicy grows the timeout on each retry by the current timeout times
     * the multiplier, and 0 plus 0 times the multiplier stays 0. Each request built by this
     * instance is handed this same object.
     */
    val mRetryPolicy: RetryPolicy = DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)

    /**
     * Assigns the flag that is passed back to the listener with every response.
     */
    init {
        mFlag = flag
    }

    /**
     * Posts the mobile number and the otp as the form fields mobile and OTP. The outcome comes
     * back only through the listener; the method itself returns nothing.
     */
    fun loginByPassword(mobile: String, otp:String) {

        Log.e("MOBILE",mobile)
        // Only the AppApiUrl constant and the form fields differ between the request methods.
        // Building, logging, caching, retry and dispatch are the same steps in each.
        val REST_API_CALL = AppApiUrl.LOGIN_API

        AppCommonMethods(mContext).LOG(0, TAG, REST_API_CALL)

        // An anonymous subclass of StringRequest, so that getParams can be overridden. Both
        // callbacks and getParams capture the method's arguments, which Volley reads later, after
        // this method has returned.
        val request = object : StringRequest(Request.Method.POST, REST_API_CALL, Response.Listener<String> { response ->
            if (!(mContext as Activity).isFinishing()) {
                // The cast above requires mContext to be an Activity; any other Context throws
                // ClassCastException when the reply is delivered. While the activity is not
                // finishing, the body is logged twice, here and on the next line. Once it is
                // finishing, it is logged only once.
                Log.d("Response", response)
            }
            Log.d("Response", response)
            try {
                // A reply reports true as the first argument. The listener is declared to throw
                // JSONException: a reply it can't read is printed and handed to it again with
                // false, as a failure. Any other exception thrown by the listener still reaches
                // Volley's delivery thread.
                mApiCallCompleteListener.onAPICallCompleteListner(true, mFlag, response)

            } catch (e1: JSONException) {
                e1.printStackTrace()
                // Nothing inside this listener catches a JSONException thrown by this second call.
                mApiCallCompleteListener.onAPICallCompleteListner(false, mFlag, response)
            }
        }, Response.ErrorListener { error ->
            if (!(mContext as Activity).isFinishing()) {
                // The same Activity cast as on the success path runs before this log, so a
                // non-Activity context also throws on the error path.
                Log.e("Error of API", error.toString())
            }
            // The toast sits outside the isFinishing() guard, so it is shown even while the
            // activity is closing. onErrorResponse then logs the error and hands the listener false
            // and the error's text.
            Toast.makeText(mContext, "Server Error", Toast.LENGTH_SHORT).show()
            onErrorResponse(error)
        }) {

            // Volley calls this when it writes the POST body, encoding the map as
            // application/x-www-form-urlencoded. HashMap keeps no insertion order, so the fields
            // may appear in the body in a different order than they are put here.
            override fun getParams(): Map<String, String> {

                val params = HashMap<String, String>()
                params["mobile"] = mobile
                params["OTP"] = otp

                return params
            }
        }

        // With caching off, Volley neither answers this call from its cache nor stores the reply,
        // so every call goes to the network.
        request.setShouldCache(false)

        // Set before queueing, because the queue can dispatch the request as soon as it is added.
        request.retryPolicy = mRetryPolicy

        // With ?., a null from getInstance() means the request is never sent and the listener is
        // never called, so a caller waiting on the listener gets no callback at all.
        VolleySingleton.getInstance()?.addToRequestQueue(request)
    }

    /**
     * Posts full_name, email, mobile and gender under those same keys. The values are sent as
     * given, with no checks here; an empty string becomes an empty form field.
     */
    fun registerUser(full_name: String, email: String, mobile: String, gender: String) {

        val REST_API_CALL = AppApiUrl.REGISTER_API

        AppCommonMethods(mContext).LOG(0, TAG, REST_API_CALL)

        val request = object : StringRequest(Request.Method.POST, REST_API_CALL, Response.Listener<String> { response ->
            if (!(mContext as Activity).isFinishing()) {
                Log.d("Response", response)
            }
            Log.d("Response", response)
            try {
                mApiCallCompleteListener.onAPICallCompleteListner(true, mFlag, response)

            } catch (e1: JSONException) {
                e1.printStackTrace()
                mApiCallCompleteListener.onAPICallCompleteListner(false, mFlag, response)
            }
        }, Response.ErrorListener { error ->
            if (!(mContext as Activity).isFinishing()) {
                Log.e("Error of API", error.toString())
            }
            Toast.makeText(mContext, "Server Error", Toast.LENGTH_SHORT).show()
            onErrorResponse(error)
        }) {

            override fun getParams(): Map<String, String> {

                val params = HashMap<String, String>()
                params["full_name"] = full_name
                params["email"] = email
                params["mobile"] = mobile
                params["gender"] = gender

                return params
            }
        }

        request.setShouldCache(false)

        request.retryPolicy = mRetryPolicy

        VolleySingleton.getInstance()?.addToRequestQueue(request)
    }

    /**
     * Sends the cus_* arguments under cust_* keys (cus_id as cust_id, cus_name as cust_name, and
     * so on). housename and address keep their own names. The cust_id key matches the one used by
     * getUserDetailsApi and the order-list calls.
     */
    fun updateUserApi(cus_id: String, cus_name: String, cus_email: String, cus_mobile: String, housename: String, address: String) {

        val REST_API_CALL = AppApiUrl.UPDATEPROFILE_API

        AppCommonMethods(mContext).LOG(0, TAG, REST_API_CALL)

        val request = object : StringRequest(Request.Method.POST, REST_API_CALL, Response.Listener<String> { response ->
            if (!(mContext as Activity).isFinishing()) {
                Log.d("Response", response)
            }
            Log.d("Response", response)
            try {
                mApiCallCompleteListener.onAPICallCompleteListner(true, mFlag, response)

            } catch (e1: JSONException) {
                e1.printStackTrace()
                mApiCallCompleteListener.onAPICallCompleteListner(false, mFlag, response)
            }
        }, Response.ErrorListener { error ->
            if (!(mContext as Activity).isFinishing()) {
                Log.e("Error of API", error.toString())
            }
            Toast.makeText(mContext, "Server Error", Toast.LENGTH_SHORT).show()
            onErrorResponse(error)
        }) {

            override fun getParams(): Map<String, String> {

                val params = HashMap<String, String>()
                params["cust_id"] = cus_id
                params["cust_name"] = cus_name
                params["cust_email"] = cus_email
                params["cust_mobile"] = cus_mobile
                params["housename"] = housename
                params["address"] = address

                return params
            }
        }

        request.setShouldCache(false)

        request.retryPolicy = mRetryPolicy

        VolleySingleton.getInstance()?.addToRequestQueue(request)
    }

    /**
     * Posts the coordinates as the text fields lat and lng. Their number format is whatever the
     * caller passes, since nothing here parses or rounds them.
     */
    fun shopListApi(lat: String,lng:String) {

        val REST_API_CALL = AppApiUrl.SHOPLIST_API

        AppCommonMethods(mContext).LOG(0, TAG, REST_API_CALL)

        val request = object : StringRequest(Request.Method.POST, REST_API_CALL, Response.Listener<String> { response ->
            if (!(mContext as Activity).isFinishing()) {
                Log.d("Response", response)
            }
            Log.d("Response", response)
            try {
                mApiCallCompleteListener.onAPICallCompleteListner(true, mFlag, response)

            } catch (e1: JSONException) {
                e1.printStackTrace()
                mApiCallCompleteListener.onAPICallCompleteListner(false, mFlag, response)
            }
        }, Response.ErrorListener { error ->
            if (!(mContext as Activity).isFinishing()) {
                Log.e("Error of API", error.toString())
            }
            Toast.makeText(mContext, "Server Error", Toast.LENGTH_SHORT).show()
            onErrorResponse(error)
        }) {

            override fun getParams(): Map<String, String> {

                val params = HashMap<String, String>()
                params["lat"] = lat
                params["lng"] = lng

                return params
            }
        }

        request.setShouldCache(false)

        request.retryPolicy = mRetryPolicy

        VolleySingleton.getInstance()?.addToRequestQueue(request)
    }

    /**
     * Sends the same lat and lng fields as shopListApi, plus shop_name, to a separate endpoint.
     */
    fun searchShopApi(shop_name:String,lat: String,lng:String) {

        val REST_API_CALL = AppApiUrl.SEARCHSHOP_API

        AppCommonMethods(mContext).LOG(0, TAG, REST_API_CALL)

        val request = object : StringRequest(Request.Method.POST, REST_API_CALL, Response.Listener<String> { response ->
            if (!(mContext as Activity).isFinishing()) {
                Log.d("Response", response)
            }
            Log.d("Response", response)
            try {
                mApiCallCompleteListener.onAPICallCompleteListner(true, mFlag, response)

            } catch (e1: JSONException) {
                e1.printStackTrace()
                mApiCallCompleteListener.onAPICallCompleteListner(false, mFlag, response)
            }
        }, Response.ErrorListener { error ->
            if (!(mContext as Activity).isFinishing()) {
                Log.e("Error of API", error.toString())
            }
            Toast.makeText(mContext, "Server Error", Toast.LENGTH_SHORT).show()
            onErrorResponse(error)
        }) {

            override fun getParams(): Map<String, String> {

                val params = HashMap<String, String>()
                params["shop_name"] = shop_name
                params["lat"] = lat
                params["lng"] = lng

                return params
            }
        }

        request.setShouldCache(false)

        request.retryPolicy = mRetryPolicy

        VolleySingleton.getInstance()?.addToRequestQueue(request)
    }

    /**
     * Sends shop and customer coordinates, shop_id, and deliveryRadius under the key
     * delivery_radius. This method computes nothing from them; the outcome is whatever body the
     * server returns to the listener.
     */
    fun validateAddress(shoplat: String, shoplng: String, custlat: String,custlng:String,shop_id:String,deliveryRadius:String) {

        val REST_API_CALL = AppApiUrl.VALIDATESHOP

        AppCommonMethods(mContext).LOG(0, TAG, REST_API_CALL)

        val request = object : StringRequest(Request.Method.POST, REST_API_CALL, Response.Listener<String> { response ->
            if (!(mContext as Activity).isFinishing()) {
                Log.d("Response", response)
            }
            Log.d("Response", response)
            try {
                mApiCallCompleteListener.onAPICallCompleteListner(true, mFlag, response)

            } catch (e1: JSONException) {
                e1.printStackTrace()
                mApiCallCompleteListener.onAPICallCompleteListner(false, mFlag, response)
            }
        }, Response.ErrorListener { error ->
            if (!(mContext as Activity).isFinishing()) {
                Log.e("Error of API", error.toString())
            }
            Toast.makeText(mContext, "Server Error", Toast.LENGTH_SHORT).show()
            onErrorResponse(error)
        }) {

            override fun getParams(): Map<String, String> {

                val params = HashMap<String, String>()
                params["shoplat"] = shoplat
                params["shoplng"] = shoplng
                params["custlat"] = custlat
                params["custlng"] = custlng
                params["shop_id"] = shop_id
                params["delivery_radius"] = deliveryRadius

                return params
            }
        }

        request.setShouldCache(false)

        request.retryPolicy = mRetryPolicy

        VolleySingleton.getInstance()?.addToRequestQueue(request)
    }

    /**
     * Posts only cust_id. getActiveordersApi and getDeliveredOrdersApi build the same single-field
     * body and differ only in their AppApiUrl constant.
     */
    fun getUserDetailsApi(cus_id: String) {

        val REST_API_CALL = AppApiUrl.USERPROFILE_API

        AppCommonMethods(mContext).LOG(0, TAG, REST_API_CALL)

        val request = object : StringRequest(Request.Method.POST, REST_API_CALL, Response.Listener<String> { response ->
            if (!(mContext as Activity).isFinishing()) {
                Log.d("Response", response)
            }
            Log.d("Response", response)
            try {
                mApiCallCompleteListener.onAPICallCompleteListner(true, mFlag, response)

            } catch (e1: JSONException) {
                e1.printStackTrace()
                mApiCallCompleteListener.onAPICallCompleteListner(false, mFlag, response)
            }
        }, Response.ErrorListener { error ->
            if (!(mContext as Activity).isFinishing()) {
                Log.e("Error of API", error.toString())
            }
            Toast.makeText(mContext, "Server Error", Toast.LENGTH_SHORT).show()
            onErrorResponse(error)
        }) {

            override fun getParams(): Map<String, String> {

                val params = HashMap<String, String>()
                params["cust_id"] = cus_id

                return params
            }
        }

        request.setShouldCache(false)

        request.retryPolicy = mRetryPolicy

        VolleySingleton.getInstance()?.addToRequestQueue(request)
    }

    /**
     * Same body as getUserDetailsApi, one cust_id field, sent to the ACTIVEORDERS_API endpoint.
     */
    fun getActiveordersApi(cus_id: String) {

        val REST_API_CALL = AppApiUrl.ACTIVEORDERS_API

        AppCommonMethods(mContext).LOG(0, TAG, REST_API_CALL)

        val request = object : StringRequest(Request.Method.POST, REST_API_CALL, Response.Listener<String> { response ->
            if (!(mContext as Activity).isFinishing()) {
                Log.d("Response", response)
            }
            Log.d("Response", response)
            try {
                mApiCallCompleteListener.onAPICallCompleteListner(true, mFlag, response)

            } catch (e1: JSONException) {
                e1.printStackTrace()
                mApiCallCompleteListener.onAPICallCompleteListner(false, mFlag, response)
            }
        }, Response.ErrorListener { error ->
            if (!(mContext as Activity).isFinishing()) {
                Log.e("Error of API", error.toString())
            }
            Toast.makeText(mContext, "Server Error", Toast.LENGTH_SHORT).show()
            onErrorResponse(error)
        }) {

            override fun getParams(): Map<String, String> {

                val params = HashMap<String, String>()
                params["cust_id"] = cus_id

                return params
            }
        }

        request.setShouldCache(false)

        request.retryPolicy = mRetryPolicy

        VolleySingleton.getInstance()?.addToRequestQueue(request)
    }

    /**
     * Same body as getActiveordersApi, sent to the DELIVEREDORDERS_API endpoint.
     */
    fun getDeliveredOrdersApi(cus_id: String) {

        val REST_API_CALL = AppApiUrl.DELIVEREDORDERS_API

        AppCommonMethods(mContext).LOG(0, TAG, REST_API_CALL)

        val request = object : StringRequest(Request.Method.POST, REST_API_CALL, Response.Listener<String> { response ->
            if (!(mContext as Activity).isFinishing()) {
                Log.d("Response", response)
            }
            Log.d("Response", response)
            try {
                mApiCallCompleteListener.onAPICallCompleteListner(true, mFlag, response)

            } catch (e1: JSONException) {
                e1.printStackTrace()
                mApiCallCompleteListener.onAPICallCompleteListner(false, mFlag, response)
            }
        }, Response.ErrorListener { error ->
            if (!(mContext as Activity).isFinishing()) {
                Log.e("Error of API", error.toString())
            }
            Toast.makeText(mContext, "Server Error", Toast.LENGTH_SHORT).show()
            onErrorResponse(error)
        }) {

            override fun getParams(): Map<String, String> {

                val params = HashMap<String, String>()
                params["cust_id"] = cus_id

                return params
            }
        }

        request.setShouldCache(false)

        request.retryPolicy = mRetryPolicy

        VolleySingleton.getInstance()?.addToRequestQueue(request)
    }

    /**
     * jsonData travels as one form field named JsonData, so form encoding percent-escapes its
     * braces and quotes; it is not sent as a JSON request body. totalPrice keeps its name and
     * productCount is sent as product_count.
     */
    fun placeOrderApi(cust_id: String, shop_id: String,address:String,totalPrice:String,jsonData:String,productCount:String) {

        val REST_API_CALL = AppApiUrl.PLACEORDER_API

        AppCommonMethods(mContext).LOG(0, TAG, REST_API_CALL)

        val request = object : StringRequest(Request.Method.POST, REST_API_CALL, Response.Listener<String> { response ->
            if (!(mContext as Activity).isFinishing()) {
                Log.d("Response", response)
            }
            Log.d("Response", response)
            try {
                mApiCallCompleteListener.onAPICallCompleteListner(true, mFlag, response)

            } catch (e1: JSONException) {
                e1.printStackTrace()
                mApiCallCompleteListener.onAPICallCompleteListner(false, mFlag, response)
            }
        }, Response.ErrorListener { error ->
            if (!(mContext as Activity).isFinishing()) {
                Log.e("Error of API", error.toString())
            }
            Toast.makeText(mContext, "Server Error", Toast.LENGTH_SHORT).show()
            onErrorResponse(error)
        }) {

            override fun getParams(): Map<String, String> {

                val params = HashMap<String, String>()
                params["cust_id"] = cust_id
                params["shop_id"] = shop_id
                params["address"] = address
                params["totalPrice"] = totalPrice
                params["JsonData"] = jsonData
                params["product_count"] = productCount

                return params
            }
        }

        request.setShouldCache(false)

        request.retryPolicy = mRetryPolicy

        VolleySingleton.getInstance()?.addToRequestQueue(request)
    }

    /**
     * Posts a single shop_id field.
     */
    fun categoryListApi(shop_id: String) {

        val REST_API_CALL = AppApiUrl.CATEGORYLIST_API

        AppCommonMethods(mContext).LOG(0, TAG, REST_API_CALL)

        val request = object : StringRequest(Request.Method.POST, REST_API_CALL, Response.Listener<String> { response ->
            if (!(mContext as Activity).isFinishing()) {
                Log.d("Response", response)
            }
            Log.d("Response", response)
            try {
                mApiCallCompleteListener.onAPICallCompleteListner(true, mFlag, response)

            } catch (e1: JSONException) {
                e1.printStackTrace()
                mApiCallCompleteListener.onAPICallCompleteListner(false, mFlag, response)
            }
        }, Response.ErrorListener { error ->
            if (!(mContext as Activity).isFinishing()) {
                Log.e("Error of API", error.toString())
            }
            Toast.makeText(mContext, "Server Error", Toast.LENGTH_SHORT).show()
            onErrorResponse(error)
        }) {

            override fun getParams(): Map<String, String> {

                val params = HashMap<String, String>()
                params["shop_id"] = shop_id

                return params
            }
        }

        request.setShouldCache(false)

        request.retryPolicy = mRetryPolicy

        VolleySingleton.getInstance()?.addToRequestQueue(request)
    }

    /**
     * Sends productName under product_name and shopId under shop_id.
     */
    fun searchProductByName( productName: String,shopId:String) {

        val REST_API_CALL = AppApiUrl.SEARCHPRODUCT_API

        AppCommonMethods(mContext).LOG(0, TAG, REST_API_CALL)

        val request = object : StringRequest(Request.Method.POST, REST_API_CALL, Response.Listener<String> { response ->
            if (!(mContext as Activity).isFinishing()) {
                Log.d("Response", response)
            }
            Log.d("Response", response)
            try {
                mApiCallCompleteListener.onAPICallCompleteListner(true, mFlag, response)

            } catch (e1: JSONException) {
                e1.printStackTrace()
                mApiCallCompleteListener.onAPICallCompleteListner(false, mFlag, response)
            }
        }, Response.ErrorListener { error ->
            if (!(mContext as Activity).isFinishing()) {
                Log.e("Error of API", error.toString())
            }
            Toast.makeText(mContext, "Server Error", Toast.LENGTH_SHORT).show()
            onErrorResponse(error)
        }) {

            override fun getParams(): Map<String, String> {

                val params = HashMap<String, String>()
                params["product_name"] = productName
                params["shop_id"] = shopId

                return params
            }
        }

        request.setShouldCache(false)

        request.retryPolicy = mRetryPolicy

        VolleySingleton.getInstance()?.addToRequestQueue(request)
    }

    /**
     * pc_id goes out under the key product_category, alongside shop_id.
     */
    fun productListApi(shop_id: String,pc_id:String) {

        val REST_API_CALL = AppApiUrl.PRODUCTLIST_API

        AppCommonMethods(mContext).LOG(0, TAG, REST_API_CALL)

        val request = object : StringRequest(Request.Method.POST, REST_API_CALL, Response.Listener<String> { response ->
            if (!(mContext as Activity).isFinishing()) {
                Log.d("Response", response)
            }
            Log.d("Response", response)
            try {
                mApiCallCompleteListener.onAPICallCompleteListner(true, mFlag, response)

            } catch (e1: JSONException) {
                e1.printStackTrace()
                mApiCallCompleteListener.onAPICallCompleteListner(false, mFlag, response)
            }
        }, Response.ErrorListener { error ->
            if (!(mContext as Activity).isFinishing()) {
                Log.e("Error of API", error.toString())
            }
            Toast.makeText(mContext, "Server Error", Toast.LENGTH_SHORT).show()
            onErrorResponse(error)
        }) {

            override fun getParams(): Map<String, String> {

                val params = HashMap<String, String>()
                params["shop_id"] = shop_id
                params["product_category"] = pc_id

                return params
            }
        }

        request.setShouldCache(false)

        request.retryPolicy = mRetryPolicy

        VolleySingleton.getInstance()?.addToRequestQueue(request)
    }

    /**
     * Posts product_id and shop_id to GETPRODUCT_API, one product id per call.
     */
    fun productSearch(product_id: String,shop_id: String) {

        val REST_API_CALL = AppApiUrl.GETPRODUCT_API

        AppCommonMethods(mContext).LOG(0, TAG, REST_API_CALL)

        val request = object : StringRequest(Request.Method.POST, REST_API_CALL, Response.Listener<String> { response ->
            if (!(mContext as Activity).isFinishing()) {
                Log.d("Response", response)
            }
            Log.d("Response", response)
            try {
                mApiCallCompleteListener.onAPICallCompleteListner(true, mFlag, response)

            } catch (e1: JSONException) {
                e1.printStackTrace()
                mApiCallCompleteListener.onAPICallCompleteListner(false, mFlag, response)
            }
        }, Response.ErrorListener { error ->
            if (!(mContext as Activity).isFinishing()) {
                Log.e("Error of API", error.toString())
            }
            Toast.makeText(mContext, "Server Error", Toast.LENGTH_SHORT).show()
            onErrorResponse(error)
        }) {

            override fun getParams(): Map<String, String> {

                val params = HashMap<String, String>()
                params["product_id"] = product_id
                params["shop_id"] = shop_id

                return params
            }
        }

        request.setShouldCache(false)

        request.retryPolicy = mRetryPolicy

        VolleySingleton.getInstance()?.addToRequestQueue(request)
    }

    /**
     * user_id is sent under the key cust_id and fcmtoken under fcmtoken. Both values are also
     * written at error level before the request is built.
     */
    fun fcm_token(user_id: String, fcmtoken:String) {
        Log.e("CUSTID ", user_id)
        Log.e("fcmtoken ", fcmtoken)
        val REST_API_CALL = AppApiUrl.FCM_ID_API


        AppCommonMethods(mContext).LOG(0, TAG, REST_API_CALL)

        val request = object : StringRequest(Request.Method.POST, REST_API_CALL, Response.Listener<String> { response ->
            (mContext as Activity).isFinishing()
            // The line above only performs the cast, so a non-Activity context still throws there.
            // Its boolean does not gate this log, so the body is written once whether or not the
            // activity is finishing.
            Log.d("Response", response)
            try {
                mApiCallCompleteListener.onAPICallCompleteListner(true, mFlag, response)

            } catch (e1: JSONException) {
                e1.printStackTrace()
                mApiCallCompleteListener.onAPICallCompleteListner(false, mFlag, response)
            }
        }, Response.ErrorListener { error ->
            if (!(mContext as Activity).isFinishing()) {
                Log.e("Error of API", error.toString())
            }
            Toast.makeText(mContext, "Server Error", Toast.LENGTH_SHORT).show()
            onErrorResponse(error)
        }) {

            override fun getParams(): Map<String, String> {

                val params = HashMap<String, String>()
                params["cust_id"] = user_id
                params["fcmtoken"] = fcmtoken

                return params
            }
        }

        request.setShouldCache(false)

        request.retryPolicy = mRetryPolicy

        // Unlike the other methods, !! throws NullPointerException here when getInstance() returns
        // null, instead of dropping the request without a word.
        VolleySingleton.getInstance()!!.addToRequestQueue(request)
    }

    /**
     * Takes no arguments and does not override getParams. StringRequest's default getParams
     * returns null, so Volley sends this POST with no body.
     */
    fun contactUsApi() {

        val REST_API_CALL = AppApiUrl.CONTACTUS_API

        AppCommonMethods(mContext).LOG(0, TAG, REST_API_CALL)

        val request = object : StringRequest(Request.Method.POST, REST_API_CALL, Response.Listener<String> { response ->
            if (!(mContext as Activity).isFinishing()) {
                Log.d("Response", response)
            }
            Log.d("Response", response)
            try {
                mApiCallCompleteListener.onAPICallCompleteListner(true, mFlag, response)

            } catch (e1: JSONException) {
                e1.printStackTrace()
                mApiCallCompleteListener.onAPICallCompleteListner(false, mFlag, response)
            }
        }, Response.ErrorListener { error ->
            if (!(mContext as Activity).isFinishing()) {
                Log.e("Error of API", error.toString())
            }
            Toast.makeText(mContext, "Server Error", Toast.LENGTH_SHORT).show()
            onErrorResponse(error)
        }) {
        }

        request.setShouldCache(false)

        request.retryPolicy = mRetryPolicy

        VolleySingleton.getInstance()?.addToRequestQueue(request)
    }

    /***
     * Logs the details of a failed network request, then hands the failure to the listener with
     * false and the error's text.
     */
    private fun onErrorResponse(error: VolleyError) {
        // VolleyLog.d writes only when Volley's debug logging is on, unlike the Log.d calls below,
        // which always run.
        VolleyLog.d(TAG, "Error: " + error.message)
        // networkResponse is null when no HTTP reply came back, such as on a timeout or when there
        // is no connection. In that case only the line above is logged, and the listener is still
        // called below.
        val response = error.networkResponse
        if (response != null) {
            try {
                // A 401 and every other status take the same branch body. Both decode the body
                // bytes with Kotlin's String(ByteArray), which uses UTF-8.
                if (response.statusCode == 401) {
                    Log.d(TAG, "Error: " + String(response.data))

                } else {
                    Log.d(TAG, "Error: " + String(response.data))
                }
            } catch (e: Exception) {
                // A failure while decoding is printed and swallowed, so the status log and the
                // listener call below still run.
                e.printStackTrace()
            }

            // error.networkResponse is the same object as response, so it is non-null inside this
            // block.
            VolleyLog.d(TAG, "Error: " + error.message + " status code: " + error.networkResponse.statusCode + " " + response.data)
        }
        // Runs for every failure, with or without an HTTP reply. Here a JSONException from the
        // listener is not caught, unlike on the success path.
        mApiCallCompleteListener.onAPICallCompleteListner(false, mFlag, error.toString())
    }

    /**
     * item is true for a reply, and result is then the raw, unparsed response body. It is false when
     * the request failed or the listener could not read the reply, with the error's text or that
     * body as result. flag is the value given to the constructor.
     */
    interface OnAPICallCompleteListener {
        @Throws(JSONException::class)
        fun onAPICallCompleteListner(item: Any?, flag: String?, result: String?)
    }

    /**
     * Unlike OnAPICallCompleteListener, Error receives the VolleyError itself rather than its
     * text, so a receiver could read its networkResponse directly.
     */
    interface OnAPICallError {
        /**
         * As on the other interface, this declaration only makes JSONException a checked exception
         * for Java code that implements or calls Error.
         */
        @Throws(JSONException::class)
        fun Error(item: Any, flag: String, error: VolleyError)
    }

}
