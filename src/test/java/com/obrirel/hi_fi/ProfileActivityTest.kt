package com.obrirel.hi_fi

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.obrirel.hi_fi.activities_modules.MainActivity
import com.obrirel.hi_fi.activities_modules.MapAddressActivity
import com.obrirel.hi_fi.activities_modules.ProfileActivity
import com.obrirel.hi_fi.utils.AppPrefs
import com.obrirel.hi_fi.viewpager_fragments.AddressFragment
import com.obrirel.hi_fi.viewpager_fragments.ProfileFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {

    @Before
    fun setUp() {
        startBackend()
        logIn()
    }

    @Test
    fun theProfileTabSavesAnEditedUserAndGoesHome() {
        val profile = launch(ProfileActivity::class.java)
        assertEquals("Asha Menon", profile.text(R.id.tvProfileName))
        assertEquals("9876543210", profile.text(R.id.tvProfileMobile))
        val form = profile.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().single().root
        val field = { id: Int -> form.findViewById<TextView>(id) }
        assertEquals("asha@example.com", field(R.id.etProfileEmail).text.toString())
        field(R.id.etProfileName).text = "Asha M Menon"
        field(R.id.etProfileEmail).text = "asha@"
        form.findViewById<View>(R.id.btnUpdateProfile).performClick()
        assertEquals("Please Enter Valid Email", field(R.id.etProfileEmail).error.toString())
        assertNull(field(R.id.etProfileName).error)
        field(R.id.etProfileEmail).text = "asha.menon@example.com"
        form.findViewById<View>(R.id.btnUpdateProfile).performClick()
        assertEquals(MainActivity::class.java.name, nextStartedAfterReply().component!!.className)
        val stored = AppPrefs.getStringPref("userModel", app)!!
        assertTrue(stored, stored.contains("\"name\":\"Asha M Menon\"") && stored.contains("asha.menon@example.com"))
        assertEquals("Asha M Menon", profile.text(R.id.tvProfileName))
    }

    @Test
    fun theAddressTabShowsTheSavedAddressAndEditsItOnTheMap() {
        val profile = launch(ProfileActivity::class.java)
        val tab = profile.supportFragmentManager.fragments.filterIsInstance<AddressFragment>().single().root
        idleUntil("the address") { tab.findViewById<View>(R.id.ll_address).visibility == View.VISIBLE }
        assertEquals("ROSE VILLA", tab.findViewById<TextView>(R.id.tvAddressHouse).text.toString())
        assertTrue(tab.findViewById<TextView>(R.id.tvAddressFull).text.startsWith("Near Park - "))
        val button = tab.findViewById<Button>(R.id.btnAddNewAddress)
        assertEquals("EDIT ADDRESS", button.text.toString())
        button.performClick()
        val next = nextStarted()!!
        assertEquals(MapAddressActivity::class.java.name, next.component!!.className)
        assertFalse(next.getBooleanExtra("isFromCart", true))
    }
}
