/*
 * Covers two ways of leaving an account: logging out from settings, and cancelling it with an SMS
 * code. It also checks what the next app start and sign-in do afterwards. Every test starts signed
 * in as a coach through @Before. signIn reports which screen login opened, and relaunch restarts
 * from the welcome screen with the agreement flag preset. State is checked in three places: the
 * shared preferences file, the APP singleton and the server.
 */
package cn.pelvolor.takewithone.ui.mine

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.Backend
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.ui.WelcomeActivity
import cn.pelvolor.takewithone.ui.login.LoginActivity
import cn.pelvolor.takewithone.ui.login.LoginCellPhoneActivity
import cn.pelvolor.takewithone.ui.main.MainActivity
import cn.pelvolor.takewithone.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AccountTest {

    @get:Rule
    val backend = Backend()

    private val phone = "13912345678"
    /**
     * A getter, so each read fetches the preferences from the current application object.
     */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("TakeWithOne", Context.MODE_PRIVATE)

    /** Signs in through LoginActivity; returns the class of the screen it opened, or null after a refusal toast. */
    private fun signIn(phone: String = this.phone): String? {
        val login = backend.signIn(phone)
        // Stops on either outcome: a started screen, or a toast other than the code-sent and
        // success messages, which both appear on the way to a successful sign-in. null is in the
        // list so the wait does not end before any toast has shown.
        waitUntil { shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() !in listOf(null, "验证码发送成功", "登录成功") }
        // nextStartedActivity consumes the intent, so the class name is returned once. It is null
        // when the login was refused and nothing started.
        return shadowOf(login).nextStartedActivity?.component?.className
    }

    @Before
    fun signedIn() {
        val userId = backend.server.addUser(phone, "张教练", 1, "1990-05-01")
        backend.server.addVenueForUser(userId, "城东馆", "", true, "coach")
        // Setup fails here if the seeded coach cannot reach the main screen.
        assertEquals(MainActivity::class.java.name, signIn())
    }

    @Test
    fun logOutClearsTheStoredSignInAndTheNextStartAsksForSignIn() {
        // SetActivity is built directly, not through the mine tab; the signed-in state comes from
        // @Before.
        val set = Robolectric.buildActivity(SetActivity::class.java).setup().get()
        set.findViewById<TextView>(R.id.tvExit).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("是否要退出登录", dialog.findViewById<TextView>(R.id.tv_dialog_title).text.toString())
        dialog.findViewById<TextView>(R.id.tv_dialog_confirm).performClick()

        // Logout leaves empty strings under these keys rather than removing them, so getString
        // returns "" and not the null default.
        assertEquals("", prefs.getString("UserInfo", null))
        assertEquals("", prefs.getString("Venue", null))
        assertNull(APP.instance.user)
        assertNull(APP.instance.venue)
        assertEquals(LoginCellPhoneActivity::class.java.name, shadowOf(set).nextStartedActivity.component!!.className)

        // The restart shows that nothing of the old session survives in storage.
        assertEquals(LoginCellPhoneActivity::class.java.name, relaunch())
    }

    /** Starts the app again (the agreement accepted before); returns the class of the screen it opens. */
    private fun relaunch(): String {
        // commit writes synchronously, so the flag is stored before WelcomeActivity reads it.
        prefs.edit().putBoolean("Agree", true).commit()
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        // Advances the main looper's clock by two seconds so delayed work posted by the welcome
        // screen runs.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS)
        waitUntil { shadowOf(welcome).peekNextStartedActivity() != null }
        return shadowOf(welcome).nextStartedActivity.component!!.className
    }

    @Test
    fun cancellingWithTheSmsCodeEndsOnSignInAndTheAccountIsRefusedAfterwards() {
        val set = Robolectric.buildActivity(SetActivity::class.java).setup().get()
        set.findViewById<View>(R.id.llZhuXiao).performClick()
        // Each screen in the chain is built from the intent the previous one started, so it
        // receives whatever extras the app passed.
        val intro = Robolectric.buildActivity(LogOutActivity::class.java, shadowOf(set).nextStartedActivity).setup().get()
        intro.findViewById<View>(R.id.btnNext).performClick()
        val codeScreen = Robolectric.buildActivity(LogOutAuthCodeActivity::class.java, shadowOf(intro).nextStartedActivity).setup().get()
        // The code screen requests the SMS by itself; the server records the code per phone.
        waitUntil { backend.server.smsCode(phone) != null }
        // The label masks the middle four digits of the phone.
        assertEquals("已发送4位验证码至 139****5678", codeScreen.findViewById<TextView>(R.id.tvUserPhone).text.toString())

        // Types the code the server issued, so the cancellation request carries a valid code.
        codeScreen.findViewById<EditText>(R.id.etView).setText(backend.server.smsCode(phone))
        codeScreen.findViewById<View>(R.id.btnNext).performClick()
        waitUntil { shadowOf(codeScreen).peekNextStartedActivity() != null }
        assertEquals(LoginCellPhoneActivity::class.java.name, shadowOf(codeScreen).nextStartedActivity.component!!.className)
        assertTrue(codeScreen.isFinishing)

        assertEquals(LoginCellPhoneActivity::class.java.name, relaunch())
        // signIn returns null because login starts nothing and shows a refusal toast instead.
        assertNull(signIn())
        assertEquals("该账号已注销", ShadowToast.getTextOfLatestToast())
        val other = backend.server.addUser("13900000009", "王教练", 1, "1991-02-03")
        backend.server.addVenueForUser(other, "城西馆", "", true, "coach")
        // A different account still signs in normally, so the refusal applies to the cancelled
        // account only.
        assertEquals(MainActivity::class.java.name, signIn("13900000009"))
        assertEquals("城西馆", APP.instance.venue!!.name) // their own venue, not the cancelled user's
    }
}
