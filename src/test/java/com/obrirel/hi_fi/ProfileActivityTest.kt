/*
 * Covers the profile screen's two fragments: the form that edits and saves the logged-in user, and
 * the address tab that shows the saved address or offers to add one. Tests find each fragment's
 * root through supportFragmentManager and act on its views directly. The last test first registers
 * and logs in a new customer, so the profile belongs to a user with no saved address.
 */
package com.obrirel.hi_fi

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.obrirel.hi_fi.activities_auth.RegisterActivity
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
        // Both fields change but only the email is invalid, so the error must land on the email
        // and the name field must carry none.
        field(R.id.etProfileName).text = "Asha M Menon"
        field(R.id.etProfileEmail).text = "asha@"
        form.findViewById<View>(R.id.btnUpdateProfile).performClick()
        assertEquals("Please Enter Valid Email", field(R.id.etProfileEmail).error.toString())
        assertNull(field(R.id.etProfileName).error)
        field(R.id.etProfileEmail).text = "asha.menon@example.com"
        form.findViewById<View>(R.id.btnUpdateProfile).performClick()
        // A valid save must open MainActivity, store the user JSON under "userModel" with the new
        // name and email, and update the header name on the profile activity that is still open.
        assertEquals(MainActivity::class.java.name, nextStartedAfterReply().component!!.className)
        val stored = AppPrefs.getStringPref("userModel", app)!!
        assertTrue(stored, stored.contains("\"name\":\"Asha M Menon\"") && stored.contains("asha.menon@example.com"))
        assertEquals("Asha M Menon", profile.text(R.id.tvProfileName))
    }

    /** The address tab once the user's details have come back (the layout's button says "Add New Address"). */
    private fun addressTab(): View {
        val tab = launch(ProfileActivity::class.java).supportFragmentManager.fragments.filterIsInstance<AddressFragment>().single().root
        // The comparison is case-sensitive, so the wait also ends for a new user whose button ends
        // as "ADD NEW ADDRESS".
        idleUntil("the address") { tab.findViewById<Button>(R.id.btnAddNewAddress).text.toString() != "Add New Address" }
        return tab
    }

    @Test
    fun theAddressTabShowsTheSavedAddressAndEditsItOnTheMap() {
        val tab = addressTab()
        // The house is shown in capitals, and the full address starts with the landmark and " - ".
        assertEquals("ROSE VILLA", tab.findViewById<TextView>(R.id.tvAddressHouse).text.toString())
        assertTrue(tab.findViewById<TextView>(R.id.tvAddressFull).text.startsWith("Near Park - "))
        val button = tab.findViewById<Button>(R.id.btnAddNewAddress)
        assertEquals("EDIT ADDRESS", button.text.toString())
        button.performClick()
        val next = nextStarted()!!
        assertEquals(MapAddressActivity::class.java.name, next.component!!.className)
        // Defaulting to true means a missing isFromCart extra fails this check, as the edit must
        // open the map as a non-cart visit.
        assertFalse(next.getBooleanExtra("isFromCart", true))
    }

    @Test
    fun aNewCustomerWhoEditsTheProfileIsStillOfferedToAddAnAddress() {
        // The new number is registered with gender index 2, location is granted, and the user logs
        // in before the profile is opened.
        launch(RegisterActivity::class.java, Intent().putExtra("mobile", "9123456781")).apply {
            fill("Meera Nair", "meera@example.com", 2)
            click(R.id.btnSignUp)
        }
        nextStartedAfterReply()
        grantLocation()
        logInWith("9123456781")
        nextStartedAfterReply()
        val form = launch(ProfileActivity::class.java).supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().single().root
        form.findViewById<TextView>(R.id.etProfileName).text = "Meera N"
        form.findViewById<View>(R.id.btnUpdateProfile).performClick()
        nextStartedAfterReply()
        val tab = addressTab()
        // Without an address the address block is GONE; the intent the button starts is launched
        // as given, and the map's house and landmark fields must then be empty.
        assertEquals(View.GONE, tab.findViewById<View>(R.id.ll_address).visibility)
        val button = tab.findViewById<Button>(R.id.btnAddNewAddress)
        assertEquals("ADD NEW ADDRESS", button.text.toString())
        button.performClick()
        val map = launch(MapAddressActivity::class.java, nextStarted()!!)
        assertEquals("", map.text(R.id.etAddressHouse))
        assertEquals("", map.text(R.id.etAddressLandmark))
    }
}
