package cn.pelvolor.takewithone.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import cn.pelvolor.takewithone.Backend
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.ui.login.LoginActivity
import cn.pelvolor.takewithone.ui.login.LoginCellPhoneActivity
import cn.pelvolor.takewithone.ui.main.MainActivity
import cn.pelvolor.takewithone.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The app's preferences file, looked up again on every use so each test reads its own
 * application's copy.
 */
val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("TakeWithOne", Context.MODE_PRIVATE)

/** A signed-in user (agreement accepted, UserInfo and Venue kept) starts the app: the screen the start opens next. */
fun startSignedIn(userJson: String, venueJson: String = ""): Intent {
    // commit() writes synchronously, so the values are in place when WelcomeActivity reads them
    // during setup().
    prefs.edit().putBoolean("Agree", true).putString("UserInfo", userJson).putString("Venue", venueJson).commit()
    val activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
    // Advances the main looper's clock two seconds so work posted with a delay runs.
    ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS)
    // peekNextStartedActivity leaves the intent in place, and nextStartedActivity then takes it.
    waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
    return shadowOf(activity).nextStartedActivity
}

/** The tab buttons that the main screen shows. */
fun shownTabs(main: MainActivity) = listOf(R.id.tvRecord, R.id.tvStudent, R.id.tvMotion, R.id.tvMarketing, R.id.tvMine)
    .filter { main.findViewById<RadioButton>(it).visibility == View.VISIBLE }

@RunWith(RobolectricTestRunner::class)
class WelcomeActivityTest {

    @get:Rule
    val backend = Backend()

    @Test
    fun startShowsAgreementAndAcceptingStoresConsentThenGoesToSignIn() {
        val activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<TextView>(R.id.dialog_agreement_content).text.contains("《用户协议》"))

        dialog.findViewById<TextView>(R.id.dialog_agreement_button).performClick()
        assertTrue(prefs.getBoolean("Agree", false))
        // The read default 3 differs from the expected 1, so the assertion fails when accepting
        // wrote nothing.
        assertEquals(1, prefs.getInt("isShowYL", 3))

        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS)
        assertEquals(LoginCellPhoneActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun hidingTheAgreementGoesToLoginWithoutConsentAndIsNotAskedAgain() {
        val first = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_agreement_button_hide).performClick()
        assertFalse(prefs.getBoolean("Agree", false))
        assertEquals(LoginActivity::class.java.name, shadowOf(first).nextStartedActivity.component!!.className)

        // Forgets the first dialog, so a null latest dialog proves the second start showed none.
        ShadowDialog.reset()
        Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    @Test
    fun aSignedInMemberIsRestoredRefreshedAndOpensTheMainScreenWithTheMemberTabs() {
        val id = backend.server.addUser("13912345678", "李会员", 2, "1995-01-01")
        val venue = backend.server.addVenue("城东馆", "")
        backend.server.addVenueUser(venue, id, false)

        // The stored name differs from the server's, so the UserInfo check below shows the user
        // was refreshed.
        val next = startSignedIn("""{"user_id":$id,"name":"旧名"}""", """{"id":$venue,"name":"城东馆"}""")

        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(prefs.getString("UserInfo", "")!!.contains("李会员"))
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // Waits until the main screen has selected its record tab before its tabs are read.
        waitUntil { main.currentTag == "record" }
        // Only the record and mine tabs are visible for this user.
        assertEquals(listOf(R.id.tvRecord, R.id.tvMine), shownTabs(main))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.ivTrain).visibility)
    }

    @Test
    fun withoutAStoredVenueTheOnlyVenueWhereTheUserIsStaffIsChosenAndStored() {
        val id = backend.server.addUser("13912345678", "张教练", 1, "1990-05-01")
        // This venue is added through addVenueUser with false, beside the one added with "coach"
        // below; only the "coach" venue may end up stored.
        backend.server.addVenue("旁观馆", "").also { backend.server.addVenueUser(it, id, false) }
        backend.server.addVenueForUser(id, "城东馆", "", false, "coach")

        assertEquals(MainActivity::class.java.name, startSignedIn("""{"user_id":$id}""").component!!.className)
        assertTrue(prefs.getString("Venue", "")!!.contains("城东馆"))
    }

    @Test
    fun aStoredUserTheServerNoLongerKnowsIsSentToSignIn() {
        // A fresh server knows no user 99999, so the stored sign-in cannot be refreshed and the
        // sign-in screen opens.
        assertEquals(LoginCellPhoneActivity::class.java.name, startSignedIn("""{"user_id":99999}""").component!!.className)
    }
}
