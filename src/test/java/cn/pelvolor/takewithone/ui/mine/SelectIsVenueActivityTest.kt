/*
 * Covers joining a venue by QR code. The scanner screen is handed a decoded payload that carries a
 * venue id, and the SelectIsVenueActivity it starts shows that venue and joins it. The user is
 * placed straight on APP.appInstance from a Gson-parsed UserBean, with no sign-in flow. The join
 * is confirmed by toast and through VenueRepository.
 */
package cn.pelvolor.takewithone.ui.mine

import android.widget.TextView
import cn.com.zt.activity.scan.QRCodeActivity
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.Backend
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.UserBean
import cn.pelvolor.takewithone.waitUntil
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.RepositoryLocator
import unnamed.Result
import unnamed.VenueRepository

@RunWith(RobolectricTestRunner::class)
class SelectIsVenueActivityTest {

    @get:Rule
    val backend = Backend()

    @Test
    fun aScannedVenueCodeShowsThatVenueAndJoinsIt() {
        val userId = backend.server.addUser("13912345678", "王芳", 2, "1995-03-02")
        val venueId = backend.server.addVenue("城北健身馆", "")
        // Only user_id is set on the bean, and that is all the join path here needs.
        APP.appInstance.user = Gson().fromJson("{\"user_id\":$userId}", UserBean::class.java)

        val scan = Robolectric.buildActivity(QRCodeActivity::class.java).setup().get()
        // The payload embeds the id returned by addVenue, so the next started activity concerns
        // exactly that venue.
        scan.onScanQRCodeSuccess("{gid=$venueId}")
        val join = Robolectric.buildActivity(SelectIsVenueActivity::class.java, shadowOf(scan).nextStartedActivity).setup().get()
        waitUntil { join.findViewById<TextView>(R.id.tvVenueName).text == "城北健身馆" }
        join.findViewById<TextView>(R.id.tvJoinVenue).performClick()
        // The join screen finishes once the join succeeds, which makes isFinishing the signal that
        // the request is done.
        waitUntil { join.isFinishing }
        assertEquals("加入场馆成功", ShadowToast.getTextOfLatestToast())
        val mine = runBlocking { RepositoryLocator.getRepository<VenueRepository>().getMyVenues(userId.toString()) }
        // The user had no venues before the scan, so the list holds only the joined one.
        assertEquals(listOf("城北健身馆"), (mine as Result.Success).data.venues!!.map { it.name })
    }
}
