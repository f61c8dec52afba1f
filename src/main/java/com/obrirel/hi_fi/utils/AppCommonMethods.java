package com.obrirel.hi_fi.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.Patterns;
import android.widget.EditText;

/**
 * Checks shared by the screens: network state, logging and the mobile and email fields.
 */
public class AppCommonMethods {

    private final Context mContext;

    public AppCommonMethods(Context context) {
        mContext = context;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Level 0 is debug, 1 info, 2 warning, anything else error.
     */
    public void LOG(int level, String tag, String message) {
        if (level == 0) Log.d(tag, message);
        else if (level == 1) Log.i(tag, message);
        else if (level == 2) Log.w(tag, message);
        else Log.e(tag, message);
    }

    /**
     * A valid mobile is exactly 10 digits.
     */
    public static boolean checkForMobile(EditText editText) {
        return editText.getText().toString().trim().matches("\\d{10}");
    }

    public static boolean checkForEmail(EditText editText) {
        return Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString().trim()).matches();
    }
}
