/*
 * Shows a splash layout for one second and then opens MainActivity when the "isLogin" preference
 * is true, or LoginActivity when it is not, finishing itself in both cases.
 */
package com.obrirel.hi_fi.activities_auth

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.obrirel.hi_fi.R
import com.obrirel.hi_fi.activities_modules.MainActivity
import com.obrirel.hi_fi.utils.AppPrefs

class SplashScreenActivity : AppCompatActivity() {
    private val SPLASH_TIME_OUT = 1000
    var tvLogoName : TextView? = null
    var mContext : Context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 23 and up the status bar is tinted with colorPrimary; on 21 and 22 the
        // light-status-bar flag is set instead, with the bar-background flag in both branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(R.color.colorPrimary, theme)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        setContentView(R.layout.activity_splash_screen)

        // The Runnable runs on this thread's looper after SPLASH_TIME_OUT, that is 1000 ms.
        Handler().postDelayed(object : Runnable{
            override fun run() {
                if (AppPrefs.getBooleanPref("isLogin", mContext)) {
                    val i = Intent(mContext, MainActivity::class.java)
                    startActivity(i)
                } else {
                    val i = Intent(this@SplashScreenActivity, LoginActivity::class.java)
                    startActivity(i)
                }
                // finish drops the splash from the back stack, so Back does not return to it.
                finish()
            }

        }, SPLASH_TIME_OUT.toLong())
    }
}
