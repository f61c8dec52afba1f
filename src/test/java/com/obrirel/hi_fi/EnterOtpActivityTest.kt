/*
 * Drives the OTP screen with an expected code passed as an extra. A wrong code is refused and the
 * right one opens MainActivity. A resend replaces the code, the push token goes to the backend,
 * and focus moves between the four boxes.
 */
package com.obrirel.hi_fi

import android.content.Intent
import com.obrirel.hi_fi.activities_auth.EnterOtpActivity
import com.obrirel.hi_fi.activities_modules.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EnterOtpActivityTest {

    /**
     * Box order matters: enter types code[i] into the i-th box.
     */
    private val boxes = listOf(R.id.et_otp1, R.id.et_otp2, R.id.et_otp3, R.id.et_otp4)

    @Before
    fun setUp() {
        startBackend()
        logIn()
    }

    private fun otpScreen(otp: String) =
        launch(EnterOtpActivity::class.java, Intent().putExtra("otp", otp).putExtra("mobile", "9876543210"))

    private fun EnterOtpActivity.enter(code: String) {
        boxes.forEachIndexed { i, id -> type(id, code[i].toString()) }
        click(R.id.btnProceed)
    }

    @Test
    fun wrongOtpIsRefusedAndTheRightOneOpensHome() {
        val screen = otpScreen("4821")
        // The same digits with the last two swapped are still refused, and nothing is started.
        screen.enter("4812")
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast())
        assertNull(nextStarted())
        screen.enter("4821")
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun pushTokenIsSentToTheBackend() {
        otpScreen("4821")
        // The token reply is logged under FCM_TOKEN, and the first entry must carry a true status.
        idleUntil("the token reply") { ShadowLog.getLogsForTag("FCM_TOKEN").isNotEmpty() }
        assertTrue(ShadowLog.getLogsForTag("FCM_TOKEN")[0].msg.contains("\"status\":\"true\""))
    }

    @Test
    fun resendSendsANewOtpThatThenOpensHome() {
        val screen = otpScreen("4821")
        // A digit is typed first so that the clearing done by the login reply can be seen.
        screen.type(R.id.et_otp1, "9")
        screen.click(R.id.tvresendotp)
        // The new code is read from the toast shown on resend.
        val newOtp = ShadowToast.getTextOfLatestToast().toString()
        idleUntil("the boxes cleared by the login reply") { screen.text(R.id.et_otp1).isEmpty() }
        screen.enter(newOtp)
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun aTypedDigitMovesOnAndAnEmptiedBoxMovesBack() {
        val screen = otpScreen("4821")
        screen.type(R.id.et_otp1, "4")
        // A typed digit moves focus to the next box, and emptying that box moves focus back.
        assertTrue(screen.findViewById<android.view.View>(R.id.et_otp2).isFocused)
        screen.type(R.id.et_otp2, "")
        assertTrue(screen.findViewById<android.view.View>(R.id.et_otp1).isFocused)
    }
}
