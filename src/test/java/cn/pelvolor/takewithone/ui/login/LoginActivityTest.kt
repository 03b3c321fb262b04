/*
 * Signs a phone in through the Backend rule's SMS flow and checks both outcomes. A right code
 * stores the user and its single venue in the TakeWithOne preferences and starts MainActivity. A
 * wrong code shows a toast and starts nothing.
 */
package cn.pelvolor.takewithone.ui.login

import android.content.Context
import cn.pelvolor.takewithone.Backend
import cn.pelvolor.takewithone.ui.main.MainActivity
import cn.pelvolor.takewithone.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    @get:Rule
    val backend = Backend()

    private val phone = "13912345678"

    @Test
    fun phoneAndSmsCodeSignInStoresTheUserAndItsOnlyVenueAndOpensTheMainScreen() {
        val userId = backend.server.addUser(phone, "张教练", 1, "1990-05-01")
        // With only one venue there is nothing to pick, so the Venue entry is expected to hold it
        // straight after sign-in.
        backend.server.addVenueForUser(userId, "城东馆", "", true, "coach")

        val activity = backend.signIn(phone)
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }

        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("TakeWithOne", Context.MODE_PRIVATE)
        assertTrue(prefs.getString("UserInfo", "")!!.contains("张教练"))
        assertTrue(prefs.getString("Venue", "")!!.contains("城东馆"))
    }

    @Test
    fun aWrongCodeIsRefusedAndTheScreenStays() {
        backend.server.addUser(phone, "张教练", 1, "1990-05-01")

        // The lambda gets the code the server sent and answers a different one: "0000" becomes
        // "1111" and anything else becomes "0000", so the entry never matches.
        val activity = backend.signIn(phone) { if (it == "0000") "1111" else "0000" }
        waitUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" }

        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
