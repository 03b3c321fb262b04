package cn.pelvolor.takewithone.ui

import android.content.Context
import android.widget.TextView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.ui.login.LoginActivity
import cn.pelvolor.takewithone.ui.login.LoginCellPhoneActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WelcomeActivityTest {

    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("TakeWithOne", Context.MODE_PRIVATE)

    @Test
    fun startShowsAgreementAndAcceptingStoresConsentThenGoesToSignIn() {
        val activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<TextView>(R.id.dialog_agreement_content).text.contains("《用户协议》"))

        dialog.findViewById<TextView>(R.id.dialog_agreement_button).performClick()
        assertTrue(prefs.getBoolean("Agree", false))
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

        ShadowDialog.reset()
        Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        assertEquals(null, ShadowDialog.getLatestDialog())
    }
}
