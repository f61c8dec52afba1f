/*
 * Checks that the contact screen shows the details it gets from the backend and that tapping the
 * mobile hands it to the dialer.
 */
package com.obrirel.hi_fi

import android.content.Intent
import com.obrirel.hi_fi.activities_modules.ContactUsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContactUsActivityTest {

    @Test
    fun showsTheContactDetailsAndDialsTheMobile() {
        startBackend()
        val contact = launch(ContactUsActivity::class.java)
        // The details arrive with a reply, so the test waits for them before asserting.
        idleUntil("the contact details") { contact.text(R.id.tvContactMobile) == "9000000001" }
        assertEquals("support@hifi.example", contact.text(R.id.tvContactEmail))
        assertEquals("https://hifi.example", contact.text(R.id.tvContactWebsite))
        contact.click(R.id.tvContactMobile)
        val dial = nextStarted()!!
        // ACTION_DIAL only opens the dialer with the number filled in.
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:9000000001", dial.data.toString())
    }
}
