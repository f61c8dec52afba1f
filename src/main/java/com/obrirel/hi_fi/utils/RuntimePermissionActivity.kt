/*
 * Base activity that asks for a group of runtime permissions in one call and tells subclasses
 * through onPermissionsGranted, passing back the caller's request code. requestAppPermissions adds
 * up the check results for each permission. It then either calls back at once, asks the system
 * directly, or first shows an indefinite Snackbar whose action sends the request. The system's
 * answer arrives in onRequestPermissionsResult, which applies the same sum test before calling
 * back.
 */
package com.obrirel.hi_fi.utils

import android.content.pm.PackageManager
import android.os.Bundle
import android.util.SparseIntArray
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.Snackbar

abstract class RuntimePermissionActivity : AppCompatActivity() {

    /**
     * Maps each request code to the rationale string resource passed with it; created in onCreate,
     * so a request made before that skips the store.
     */
    private var mErrorString: SparseIntArray? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mErrorString = SparseIntArray()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum stays 0 only when every
        // result is granted; for example, [0, -1] sums to -1.
        var permissionCheck = PackageManager.PERMISSION_GRANTED
        for (result in grantResults) {
            permissionCheck += result
        }
        // An empty grantResults would also sum to 0, so the size check stops it from counting as
        // granted.
        if (grantResults.size > 0 && permissionCheck == PackageManager.PERMISSION_GRANTED) {
            onPermissionsGranted(requestCode)
        }
    }

    fun requestAppPermissions(requestedPermissions: Array<out String>, stringId: Int, requestCode: Int) {
        mErrorString?.put(requestCode, stringId)

        var permissionCheck = PackageManager.PERMISSION_GRANTED
        // Becomes true if any single permission in the group wants a rationale shown.
        var shouldShowRequestPermissionRationale = false
        for (permission in requestedPermissions) {
            permissionCheck += ContextCompat.checkSelfPermission(this, permission)
            shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale || ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
        }

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale) {
                Snackbar.make(findViewById(android.R.id.content), stringId, Snackbar.LENGTH_INDEFINITE)
                        .setAction("GRANT", object : View.OnClickListener {
                            override fun onClick(v: View) {
                                ActivityCompat.requestPermissions(this@RuntimePermissionActivity, requestedPermissions, requestCode)
                            }
                        }).show()
            } else {
                ActivityCompat.requestPermissions(this@RuntimePermissionActivity, requestedPermissions, requestCode)
            }
        } else {
            // Everything is already held, so the callback runs synchronously with no system
            // dialog.
            onPermissionsGranted(requestCode)
        }
    }

    /**
     * Receives the request code once every permission in that request is held.
     */
    abstract fun onPermissionsGranted(requestCode: Int)
}
