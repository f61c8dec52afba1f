/*
 * Lets a customer pick a delivery point on a Google map and save it, with house name and landmark,
 * to their profile on the server. onCreate loads the map asynchronously, reads the stored user
 * model, checks Play Services and the device location setting, and builds a GoogleApiClient. Once
 * connected, the first location fix centres the map. A camera-idle listener then reverse-geocodes
 * the map centre into the address label and the lat/lng fields; choosing a place in the
 * autocomplete search installs the same kind of listener. Saving validates the fields and calls
 * the API. The result callback stores the chosen point and then either opens order review or goes
 * back.
 */
package com.obrirel.hi_fi.activities_modules

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GooglePlayServicesUtil
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.AutocompleteSupportFragment
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener
import com.google.gson.Gson
import com.obrirel.hi_fi.R
import com.obrirel.hi_fi.models.UserModel
import com.obrirel.hi_fi.network_calls.AppApiCalls
import com.obrirel.hi_fi.utils.AppCommonMethods
import com.obrirel.hi_fi.utils.AppPrefs
import com.obrirel.hi_fi.utils.AppUtils
import com.obrirel.hi_fi.utils.FetchAddressIntentService
import com.obrirel.hi_fi.utils.toast

import java.io.IOException
import java.util.Arrays
import java.util.Locale

import kotlinx.android.synthetic.main.activity_map_address.*

import org.json.JSONObject

class MapAddressActivity : AppCompatActivity(), OnMapReadyCallback,
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
    LocationListener, AppApiCalls.OnAPICallCompleteListener {

    /**
     * Flag passed to AppApiCalls and matched again in onAPICallCompleteListner to route the
     * save-address response.
     */
    private val SAVEADDRESS = "SAVEADDRESS"
    private lateinit var userModel: UserModel
    /**
     * Last reverse-geocoded text for the map centre; it is only assigned inside camera-idle
     * listeners.
     */
    lateinit var CURRENT_ADDRESS: String
    /**
     * Passed to FetchAddressIntentService so its results come back to this activity; it is built
     * on the main looper in onCreate.
     */
    lateinit var mResultReceiver: AddressResultReceiver
    lateinit var mLocationRequest: LocationRequest
    lateinit var mGoogleApiClient: GoogleApiClient
    private lateinit var mMap: GoogleMap
    lateinit var markerOptions: MarkerOptions
    /**
     * Current map target, overwritten on every location fix, search result and camera-idle event.
     */
    private lateinit var mCenterLatLong: LatLng
    /**
     * Request code shared by the permission request and the check in onRequestPermissionsResult.
     */
    private val LOCATION_PERMISSION_REQUEST_CODE = 1
    val mContext: Context = this@MapAddressActivity
    /**
     * Request code handed to the Play Services error dialog.
     */
    private val PLAY_SERVICES_RESOLUTION_REQUEST = 9000
    var etPlaceSearch: EditText? = null
    var tvPlaceSearch: TextView? = null
    /**
     * Read from the launching intent; it decides whether the fields start blank and where to go
     * after a successful save.
     */
    var isFromCart: Boolean = false
    var totalPrice: String? = null

    /**
     * Map-centre coordinates as strings, set only by camera-idle listeners; a successful save
     * reads the Selected pair, so a camera-idle event must have happened first, or lateinit access
     * throws.
     */
    lateinit var custSelectedLat: String
    lateinit var custSelectedLng: String
    lateinit var custCurrentLat: String
    lateinit var custCurrentLng: String
    /**
     * Root view of the map fragment, used in onMapReady to reach the built-in my-location button.
     */
    var mapView: View? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_address)
        // A main-looper Handler makes the receiver's callbacks run on the UI thread.
        mResultReceiver = AddressResultReceiver(Handler(Looper.getMainLooper()))
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapView = mapFragment!!.view
        // mMap is lateinit and assigned in onMapReady, so code that touches it must not run before
        // the map is ready.
        mapFragment.getMapAsync(this)
        val gson = Gson()
        // The user profile is stored as JSON under the "userModel" preference and is needed for
        // the prefill and the save request.
        userModel =
            gson.fromJson(AppPrefs.getStringPref("userModel", this), UserModel::class.java)
        val b = intent.extras
        // The activity must be started with extras, otherwise the !! throws.
        isFromCart = b!!.getBoolean("isFromCart")
        if (isFromCart) {
            etAddressHouse.setText("")
            etAddressLandmark.setText("")
        } else {
            etAddressHouse.setText(userModel.housename.toString())
            // A saved address has the form "landmark - place" (see the save handler). Taking the
            // text before the first "-" recovers the landmark: "Near Park - 12 Main St" gives
            // "Near Park". A landmark that itself contains "-" is cut at that hyphen.
            val mArr: List<String> = userModel.address.toString().split("-")
            etAddressLandmark.setText(mArr[0].trim())
        }
        val autocompleteFragment =
            supportFragmentManager.findFragmentById(R.id.autocomplete_fragment)
                    as AutocompleteSupportFragment?
        var apiKey = getString(R.string.api_key)
        // Places may only be initialized once per process, so reopening this screen skips it.
        if (!Places.isInitialized()) {
            Places.initialize(applicationContext, apiKey)
        }
        val placesClient = Places.createClient(this)
        if (checkPlayServices()) {
            // The dialog only offers to open the system settings; the API client is built whether
            // or not location is on.
            if (!AppUtils.LocationConstants.isLocationEnabled(mContext)) {
                val alertDialog = AlertDialog.Builder(mContext)
                alertDialog
                    .setMessage("Location not enabled!")
                    .setPositiveButton(
                        "Open location settings"
                    ) { dialog, which -> // this part will be executed when user click on setting button
                        // Creating Settings Intent
                        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        startActivity(intent)
                    }
                    .setNegativeButton(
                        "Cancel"
                    ) { dialog, which -> // this part will be executed when user click on cancel button
                    }.show()
            }
            buildGoogleApiClient()
        } else {
            Toast.makeText(mContext, "Location not supported in this device", Toast.LENGTH_SHORT)
                .show()
        }

        // Shows the search bar and, on each tap, sets the autocomplete fields and replaces its
        // selection listener.
        btnChangeLocation.setOnClickListener {
            run {
                rl_placeSearch.visibility = View.VISIBLE
                // LAT_LNG must be requested, or place.latLng used when a place is selected would
                // not be filled.
                autocompleteFragment?.setPlaceFields(
                    Arrays.asList(
                        Place.Field.ID,
                        Place.Field.NAME,
                        Place.Field.LAT_LNG
                    )
                )
                autocompleteFragment?.setOnPlaceSelectedListener(object :
                    PlaceSelectionListener {
                    override fun onPlaceSelected(place: Place) {

                        Log.i("PLACES", "Place: " + place.getName() + " , " + place.id)

                        // Clearing the map and moving the camera fires the new idle listener. The
                        // listener stays in place, so later pans by the user also re-geocode the
                        // centre.
                        mMap.clear()
                        mMap.moveCamera(CameraUpdateFactory.newLatLng(place.latLng))
                        // Runs each time the camera settles, and copies the centre into both the
                        // selected and the current coordinate pairs.
                        mMap.setOnCameraIdleListener {
                            mCenterLatLong = mMap.getCameraPosition().target
                            custSelectedLat = mCenterLatLong.latitude.toString()
                            custSelectedLng = mCenterLatLong.longitude.toString()
                            custCurrentLat = mCenterLatLong.latitude.toString()
                            custCurrentLng = mCenterLatLong.longitude.toString()
                            CURRENT_ADDRESS =
                                getCompleteAddressString(
                                    mCenterLatLong.latitude,
                                    mCenterLatLong.longitude
                                )
                            // The geocoded string ends with a newline per address line; trim
                            // removes the trailing one.
                            tvAddressLocationName.setText(CURRENT_ADDRESS.trim())
                        }

                    }

                    override fun onError(status: Status) {
                        Log.i("ERROR", "An error occurred: " + status)
                    }
                })
            }
        }
        // Checks fields in order (location label, house, landmark). The first empty one stops the
        // save, and the API is called only when all three have text.
        btnSaveAddress.setOnClickListener {
            if (tvAddressLocationName.text.length == 0) {
                toast("Please select a location")
            } else if (etAddressHouse.text.length == 0) {
                etAddressHouse.requestFocus()
                etAddressHouse.setError("Please Enter House/Flat/Block")
            } else if (etAddressLandmark.text.length == 0) {
                etAddressLandmark.requestFocus()
                etAddressLandmark.setError("Landmark")
            } else {
                val cust_id = userModel.cust_id.toString()
                val cus_name = userModel.name.toString()
                val cus_email = userModel.email.toString()
                val cus_mobile = userModel.mobile_no.toString()
                val housename = etAddressHouse.text.toString()
                // Example: landmark "Near Park" and label "12 Main St" become "Near Park - 12 Main
                // St", the format that onCreate later splits on "-".
                val address =
                    etAddressLandmark.text.toString() + " - " + tvAddressLocationName.text.toString()
                updateAddresApi(cust_id, cus_name, cus_email, cus_mobile, housename, address)
            }


        }
    }


    /**
     * Forward-geocodes a typed address with up to 5 matches and uses the first one. It centres the
     * map there, installs an idle listener that updates the coordinates but not the label, and
     * asks the address service to resolve the point. With no match it returns without changes; an
     * IOException from the geocoder is only logged.
     */
    fun getLocationFromDestinationAddress(strAddress: String?) {
        var geocoder: Geocoder = Geocoder(this)
        var addressList: List<Address>? = null
        try {
            addressList = geocoder.getFromLocationName(strAddress, 5)
            if (addressList == null || addressList.isEmpty()) {
                return
            }
            mMap.getUiSettings().setAllGesturesEnabled(true)
            val location: Location
            val address: Address = addressList[0]
            mCenterLatLong = LatLng(address.latitude, address.longitude)
            location = Location("")
            location.setLatitude(mCenterLatLong.latitude)
            location.setLongitude(mCenterLatLong.longitude)
            mMap.moveCamera(CameraUpdateFactory.newLatLng(mCenterLatLong))
            mMap.setOnCameraIdleListener {
                mCenterLatLong = mMap.getCameraPosition().target
                custSelectedLat = mCenterLatLong.latitude.toString()
                custSelectedLng = mCenterLatLong.longitude.toString()
                custCurrentLat = mCenterLatLong.latitude.toString()
                custCurrentLng = mCenterLatLong.longitude.toString()
                CURRENT_ADDRESS =
                    getCompleteAddressString(mCenterLatLong.latitude, mCenterLatLong.longitude)
            }
            startIntentService(location)
        } catch (ex: IOException) {
            ex.printStackTrace()
        }

    }

    /**
     * Reverse-geocodes one result and joins all its address lines, each followed by "\n". Lines
     * "12 Main St" and "Springfield" give "12 Main St\nSpringfield\n". An empty result makes
     * get(0) throw, and that exception is caught like any other geocoder failure, so callers get
     * "".
     */
    fun getCompleteAddressString(LATITUDE: Double, LONGITUDE: Double): String {
        var strAdd: String = ""
        var geocoder: Geocoder = Geocoder(this, Locale.getDefault())
        try {
            var addresses: List<Address>? = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1)
            if (addresses != null) {
                var returnedAddress: Address = addresses.get(0)
                var strReturnedAddress: StringBuilder = StringBuilder("")
                for (i in 0..returnedAddress.getMaxAddressLineIndex()) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n")
                }
                strAdd = strReturnedAddress.toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.w("My_loc_address", "Cannot get Address!")
        }
        return strAdd;
    }

    /**
     * Stores the map and turns on the UI controls. The blue-dot layer is enabled only if a
     * location permission is already granted.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        mMap.getUiSettings().setMyLocationButtonEnabled(true)
        mMap.getUiSettings().setAllGesturesEnabled(true)
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL)

        // Adjust the "My Location Button"
        if (mapView != null && mapView!!.findViewById<View>("1".toInt()) != null) {
            val locationButton =
                (mapView!!.findViewById<View>("1".toInt())
                    .getParent() as View).findViewById<View>("2".toInt())
            // Removing ALIGN_PARENT_TOP and adding ALIGN_PARENT_BOTTOM moves the button down; the
            // margins are in pixels.
            val rlp = locationButton.getLayoutParams() as RelativeLayout.LayoutParams
            // position on right bottom
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
            rlp.setMargins(0, 0, 30, 30)
        }
        // Enabling the my-location layer without a location permission throws a SecurityException,
        // so the method returns early.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        mMap.isMyLocationEnabled = true

    }

    /**
     * Called after connect succeeds. It asks for updates about every second, but only when fine
     * location is granted; with coarse location alone, no fix arrives.
     */
    override fun onConnected(bundle: Bundle?) {
        mLocationRequest = LocationRequest()
        mLocationRequest.interval = 1000
        mLocationRequest.fastestInterval = 1000
        mLocationRequest.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient,
                mLocationRequest,
                this
            )
        }
    }

    /**
     * Builds the client with only the location API and connects at once. onConnected or
     * onConnectionFailed reports the result.
     */
    @Synchronized
    protected fun buildGoogleApiClient() {
        mGoogleApiClient = GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API).build()
        mGoogleApiClient.connect()
    }

    /**
     * onStart reconnects after onStop has disconnected. If Play Services was unavailable, the
     * lateinit client was never built, and the catch absorbs the resulting exception.
     */
    override fun onStart() {
        super.onStart()
        try {
            mGoogleApiClient.connect()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
    }

    /**
     * Reconnects right away, which in turn leads back to onConnected and a fresh location request.
     */
    override fun onConnectionSuspended(cause: Int) {
        Log.i("Oncunnec", "Connection suspended")
        mGoogleApiClient.connect()
    }


    /**
     * The isInitialized check avoids touching the client when onCreate never built it.
     */
    override fun onStop() {
        super.onStop()
        if (::mGoogleApiClient.isInitialized && mGoogleApiClient.isConnected) {
            mGoogleApiClient.disconnect()
        }
    }


    /**
     * Returns true only for SUCCESS. For a user-recoverable error it also shows the system dialog,
     * but it still returns false.
     */
    private fun checkPlayServices(): Boolean {
        var resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this)
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(
                    resultCode,
                    this,
                    PLAY_SERVICES_RESOLUTION_REQUEST
                ).show()
            }
            return false
        }
        return true
    }

    /**
     * Uses only the first fix: it centres the map, installs the idle listener, and removes
     * updates. Each new connection (for example after onStop/onStart) requests updates again and
     * so re-centres on the device.
     */
    override fun onLocationChanged(location: Location) {
        mMap.clear()
        mCenterLatLong = LatLng(location.getLatitude(), location.getLongitude())
        mMap.moveCamera(CameraUpdateFactory.newLatLng(mCenterLatLong))
        mMap.setOnCameraIdleListener {
            mCenterLatLong = mMap.getCameraPosition().target
            custSelectedLat = mCenterLatLong.latitude.toString()
            custSelectedLng = mCenterLatLong.longitude.toString()
            custCurrentLat = mCenterLatLong.latitude.toString()
            custCurrentLng = mCenterLatLong.longitude.toString()
            CURRENT_ADDRESS =
                getCompleteAddressString(mCenterLatLong.latitude, mCenterLatLong.longitude)
            tvAddressLocationName.setText(CURRENT_ADDRESS.trim())
        }
        // Removing updates here makes later camera moves come only from the user or the search,
        // not from GPS.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this)
    }


    /**
     * Hands the location and the receiver to FetchAddressIntentService, which answers through
     * AddressResultReceiver.
     */
    protected fun startIntentService(mLocation: Location) {
        val intent = Intent(this, FetchAddressIntentService::class.java)
        intent.putExtra(FetchAddressIntentService.RECEIVER, mResultReceiver)
        intent.putExtra(FetchAddressIntentService.LOCATION_DATA_EXTRA, mLocation)
        startService(intent)
    }

    /**
     * Asks for fine location when it is missing. Otherwise it turns on the my-location layer,
     * which needs mMap to be ready.
     */
    private fun enableMyLocationIfPermitted() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ), LOCATION_PERMISSION_REQUEST_CODE
            )
        } else {
            mMap.isMyLocationEnabled = true
        }
    }

    /**
     * On a grant it calls enableMyLocationIfPermitted again, which now takes the branch that
     * enables the layer.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                enableMyLocationIfPermitted()
            }
        }
    }

    /**
     * Receives the address service's result bundle on the handler it was built with, here the main
     * looper, and reads the address, area, city and street values by their service keys.
     */
    class AddressResultReceiver(handler: Handler?) : ResultReceiver(handler) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            var mAddressOutput: String? = null
            var mAreaOutput: String? = null
            var mCityOutput: String? = null
            var mStateOutput: String? = null

            mAddressOutput =
                resultData.getString(FetchAddressIntentService.RESULT_DATA_KEY)
            mAreaOutput =
                resultData.getString(FetchAddressIntentService.LOCATION_DATA_AREA)
            mCityOutput =
                resultData.getString(FetchAddressIntentService.LOCATION_DATA_CITY)
            mStateOutput =
                resultData.getString(FetchAddressIntentService.LOCATION_DATA_STREET)

        }
    }

    /**
     * Shows the progress bar and sends the profile update tagged with SAVEADDRESS. Without a
     * network it shows a toast and hides the progress bar again.
     */
    private fun updateAddresApi(
        cus_id: String,
        cus_name: String,
        cus_email: String,
        cus_mobile: String,
        housename: String,
        address: String
    ) {
        progress_bar.visibility = View.VISIBLE
        if (AppCommonMethods(this).isNetworkAvailable()) {

            AppApiCalls(this, SAVEADDRESS, this).updateUserApi(
                cus_id,
                cus_name,
                cus_email,
                cus_mobile,
                housename,
                address
            )
        } else {
            Toast.makeText(this, "Internet Error", Toast.LENGTH_SHORT).show()
            progress_bar.visibility = View.INVISIBLE
        }
    }

    /**
     * Only a Boolean false item counts as failure here; any other item goes on to the flag check.
     */
    override fun onAPICallCompleteListner(
        item: Any?,
        flag: String?,
        result: String?
    ) {
        if (item == false) {
            progress_bar.visibility = View.INVISIBLE
            return
        }
        if (flag.equals(SAVEADDRESS)) {
            Log.e("SAVEADDRESS", result)
            // The body must be JSON with "status" and "message" strings; getString throws
            // JSONException if either is missing.
            val jobj = JSONObject(result)
            val status = jobj.getString("status")
            val message = jobj.getString("message")
            Log.e("status", status)
            Log.e("message", message)


            // A substring test, so a status of "true" or any text containing it counts as success.
            if (status.contains("true")) {
                progress_bar.visibility = View.INVISIBLE
                // The chosen point is kept for the order review's delivery check.
                AppPrefs.putStringPref("custSelectedLat", custSelectedLat, this)
                AppPrefs.putStringPref("custSelectedLng", custSelectedLng, this)
                // From the cart the flow continues to order review; otherwise it returns to the
                // previous screen.
                if (isFromCart) {
                    startActivity(Intent(this, ReviewOrderActivity::class.java))
                } else
                    onBackPressed()
            } else {
                progress_bar.visibility = View.INVISIBLE
                this.toast(message)
            }

        }
    }

}
