/*
 * Builds MainActivity for a coach whose only venue is a personal studio whose service ended a day
 * ago. It checks three things: the main screen asks to renew, it neither shows nor creates the
 * student tab, and the renew choice leads to VipActivity.
 */
package cn.pelvolor.takewithone.ui.main

import android.widget.TextView
import cn.pelvolor.takewithone.Backend
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.ui.mine.VipActivity
import cn.pelvolor.takewithone.ui.shownTabs
import cn.pelvolor.takewithone.ui.startSignedIn
import cn.pelvolor.takewithone.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @get:Rule
    val backend = Backend()

    @Test
    fun aCoachWhosePersonalStudioServiceEndedIsAskedToRenewAndGetsNoCoachTabs() {
        val id = backend.server.addUser("13912345678", "张教练", 1, "1990-05-01")
        val studio = backend.server.addVenueForUser(id, "张教练的训练角", "personal", true, "coach")
        // 24 * 3600 * 1000L is one day in milliseconds, 86,400,000, and it is taken off the
        // current time.
        backend.server.setServiceEndTime(studio, System.currentTimeMillis() - 24 * 3600 * 1000L)

        val main = Robolectric.buildActivity(MainActivity::class.java,
            startSignedIn("""{"user_id":$id}""", """{"id":$studio}""")).setup().get()
        waitUntil { main.currentTag == "record" }

        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("您的训练角已到期,将不能继续享用相关权益,是否要续费继续使用?", dialog.findViewById<TextView>(R.id.title).text)
        assertFalse(R.id.tvStudent in shownTabs(main))
        // The tag lookup shows that the student fragment was never created, not merely hidden.
        assertEquals(null, main.supportFragmentManager.findFragmentByTag("student"))
        // cX is the dialog's button for renewing, which must start VipActivity.
        dialog.findViewById<TextView>(R.id.cX).performClick()
        assertEquals(VipActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
