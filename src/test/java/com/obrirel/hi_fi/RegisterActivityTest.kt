/*
 * Tests the registration form opened with a mobile number in the intent. It registers a new
 * customer and opens login, reports the first invalid field in a fixed order, and shows the
 * server's refusal for a known number. The top-level fill() is also used by ProfileActivityTest to
 * register a customer.
 */
package com.obrirel.hi_fi

import android.content.Intent
import android.os.Looper
import android.widget.Spinner
import com.obrirel.hi_fi.activities_auth.LoginActivity
import com.obrirel.hi_fi.activities_auth.RegisterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Gender is a spinner position; the looper is idled so the posted selection callback has run
 * before the next click. Index 0 is refused below while 1 is accepted.
 */
fun RegisterActivity.fill(name: String, email: String, gender: Int) {
    type(R.id.etRegName, name)
    type(R.id.etRegEmail, email)
    findViewById<Spinner>(R.id.spnRegGender).setSelection(gender)
    shadowOf(Looper.getMainLooper()).idle()
}

@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {

    @Before
    fun setUp() = startBackend()

    private fun form(mobile: String) = launch(RegisterActivity::class.java, Intent().putExtra("mobile", mobile)).apply {
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun registersANewCustomerAndOpensLogin() {
        val form = form("9123456780")
        assertEquals("9123456780", form.text(R.id.etRegMobile))
        form.fill("Ravi Kumar", "ravi@example.com", 0)
        form.click(R.id.btnSignUp)
        assertEquals("Please Select Gender", ShadowToast.getTextOfLatestToast())
        form.fill("Ravi Kumar", "ravi@example.com", 1)
        form.click(R.id.btnSignUp)
        assertEquals(LoginActivity::class.java.name, nextStartedAfterReply().component!!.className)
    }

    @Test
    fun checksNameThenEmailThenMobile() {
        // With the five-digit "12345", each click reports only the first failing field (name, then
        // email, then mobile), and nothing starts.
        val form = form("12345")
        form.click(R.id.btnSignUp)
        assertEquals("Please Enter Name", form.error(R.id.etRegName))
        assertNull(form.error(R.id.etRegEmail))
        form.fill("Ravi Kumar", "ravi@", 1)
        form.click(R.id.btnSignUp)
        assertEquals("Please Enter Valid Email", form.error(R.id.etRegEmail))
        assertNull(form.error(R.id.etRegMobile))
        form.fill("Ravi Kumar", "ravi@example.com", 1)
        form.click(R.id.btnSignUp)
        assertEquals("Please Enter Valid Mobile", form.error(R.id.etRegMobile))
        assertNull(nextStarted())
    }

    @Test
    fun aKnownMobileShowsTheServersMessage() {
        // The number is already registered, so the toast must carry the server's message and no
        // screen may open.
        val form = form("9876543210")
        form.fill("Asha", "asha@example.com", 2)
        form.click(R.id.btnSignUp)
        idleUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "Mobile number already registered" }
        assertNull(nextStarted())
    }
}
