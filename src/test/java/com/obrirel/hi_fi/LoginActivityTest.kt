/*
 * Checks login by mobile number against the test backend. A known customer is stored and sent to
 * the OTP screen, and an unknown one to registration. A server error keeps the user on login, and
 * a short number is refused before any request.
 */
package com.obrirel.hi_fi

import android.view.View
import com.obrirel.hi_fi.activities_auth.EnterOtpActivity
import com.obrirel.hi_fi.activities_auth.LoginActivity
import com.obrirel.hi_fi.activities_auth.RegisterActivity
import com.obrirel.hi_fi.utils.AppPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Types the mobile, taps Next and returns the launched login screen.
 */
fun logInWith(mobile: String) = launch(LoginActivity::class.java).apply {
    type(R.id.etMobile, mobile)
    click(R.id.btnLoginNext)
}

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    @Before
    fun setUp() {
        startBackend()
        grantLocation()
    }

    @Test
    fun knownCustomerIsStoredAndAskedForTheOtp() {
        logInWith("9876543210")
        // The OTP appears as a toast and must match the one passed to the OTP screen.
        val otp = ShadowToast.getTextOfLatestToast().toString()
        assertTrue(otp.matches(Regex("\\d{4}")))
        val next = nextStartedAfterReply()
        assertEquals(EnterOtpActivity::class.java.name, next.component!!.className)
        assertEquals(otp, next.getStringExtra("otp"))
        assertEquals("9876543210", next.getStringExtra("mobile"))
        assertEquals("1", AppPrefs.getStringPref("user_id", app))
        // isLogin is still false here: the user id and model are stored, but the OTP step is still
        // ahead.
        assertFalse(AppPrefs.getBooleanPref("isLogin", app))
        assertTrue(AppPrefs.getStringPref("userModel", app)!!.contains("Asha Menon"))
    }

    @Test
    fun unknownMobileGoesToRegisterWithItFilledIn() {
        logInWith("9000000099")
        val next = nextStartedAfterReply()
        assertEquals(RegisterActivity::class.java.name, next.component!!.className)
        assertEquals("9000000099", next.getStringExtra("mobile"))
        // Nothing is stored for a number the backend does not know.
        assertNull(AppPrefs.getStringPref("user_id", app))
    }

    @Test
    fun aServerErrorStopsTheProgressAndStaysOnLogin() {
        // Makes the test backend fail; it is cleared in finally because system properties are
        // JVM-wide and would otherwise carry into later tests.
        System.setProperty("shopbackend.down", "true")
        try {
            val login = logInWith("9876543210")
            idleUntil("the error") { ShadowToast.getTextOfLatestToast() == "Server Error" }
            assertEquals(View.INVISIBLE, login.findViewById<View>(R.id.progress_bar).visibility)
            assertNull(nextStarted())
        } finally {
            System.clearProperty("shopbackend.down")
        }
    }

    @Test
    fun shortMobileIsRefusedWithoutARequest() {
        // Five digits fail the 10-digit check, so the field gets an error and no screen is
        // started.
        val login = logInWith("98765")
        assertEquals("Please Enter Valid Mobile", login.error(R.id.etMobile))
        assertNull(nextStarted())
    }
}
