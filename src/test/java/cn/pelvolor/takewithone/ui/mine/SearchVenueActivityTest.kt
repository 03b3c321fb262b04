/*
 * Drives the venue search screen end to end against the fake backend held by the Backend rule. A
 * signed-in user who already belongs to one venue searches by name, sees the list replaced on each
 * search, joins one match and lands on the questionnaire for it. The user is written into the
 * TakeWithOne preferences before WelcomeActivity runs, so the welcome flow starts signed in.
 * Results are read back from the RecyclerView's row views. The join is confirmed three ways: by
 * toast, by asking VenueRepository for the user's venues, and by replaying the intent the search
 * screen started.
 */
package cn.pelvolor.takewithone.ui.mine

import android.content.Context
import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.Backend
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.ui.WelcomeActivity
import cn.pelvolor.takewithone.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowToast
import unnamed.RepositoryLocator
import unnamed.Result
import unnamed.VenueRepository
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SearchVenueActivityTest {

    @get:Rule
    val backend = Backend()

    /**
     * Maps each attached child row to the text of its studio_name view, in on-screen order. Only
     * views currently laid out count, not every adapter item.
     */
    private fun names(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.studio_name).text.toString() }

    @Test
    fun searchingByNameListsTheMatchesAndJoiningOneMakesItMyVenueAndOpensTheQuestionnaire() {
        val userId = backend.server.addUser("13912345678", "王芳", 2, "1995-03-02")
        backend.server.addVenueForUser(userId, "城东馆", "", false, "coach")
        backend.server.addVenue("城西健身馆", "")
        backend.server.addVenue("城北健身馆", "")
        backend.server.addVenue("南山馆", "")
        // commit writes synchronously, so Agree and UserInfo are already stored when
        // WelcomeActivity reads them on its first start.
        RuntimeEnvironment.getApplication().getSharedPreferences("TakeWithOne", Context.MODE_PRIVATE).edit()
            .putBoolean("Agree", true).putString("UserInfo", "{\"user_id\":$userId}").commit()
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        // Moves the main looper two seconds ahead so that delayed welcome work runs. The wait that
        // follows then holds until the welcome screen has started its next activity.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS)
        waitUntil { shadowOf(welcome).peekNextStartedActivity() != null }

        val search = Robolectric.buildActivity(SearchVenueActivity::class.java).setup().get()
        val list = search.findViewById<RecyclerView>(R.id.rvContent)
        val input = search.findViewById<EditText>(R.id.etSearch)
        val go = search.findViewById<TextView>(R.id.tvSearch)
        // With the field empty, the click only raises a toast asking for a venue name.
        go.performClick()
        assertEquals("请输入你要搜索的场馆名称", ShadowToast.getTextOfLatestToast())
        input.setText("健身")
        go.performClick()
        // "健身" matches two of the three venues the user has not joined. They are expected in the
        // order they were added to the backend.
        waitUntil { list.childCount == 2 }
        assertEquals(listOf("城西健身馆", "城北健身馆"), names(list))
        input.setText("游泳")
        go.performClick()
        // "游泳" matches nothing, so the old rows must disappear; this shows that each search
        // replaces the list instead of appending to it.
        waitUntil { list.childCount == 0 }
        input.setText("城北")
        go.performClick()
        waitUntil { list.childCount == 1 }

        // Tapping the single remaining row opens a confirmation dialog that names the venue in
        // angle brackets.
        list.getChildAt(0).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("是否加入场馆<城北健身馆>", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Accepting the dialog sends the join and then finishes the search screen, so waiting on
        // isFinishing waits for the whole join to complete.
        waitUntil { search.isFinishing }
        assertEquals("加入场馆成功", ShadowToast.getTextOfLatestToast())
        val mine = runBlocking { RepositoryLocator.getRepository<VenueRepository>().getMyVenues(userId.toString()) }
        // The joined venue comes after the one the user already had, so joining adds a venue and
        // keeps the earlier one.
        assertEquals(listOf("城东馆", "城北健身馆"), (mine as Result.Success).data.venues!!.map { it.name })

        // The questionnaire is built from the intent the search screen started, and it must load
        // the name of the venue just joined.
        val questionnaire = Robolectric.buildActivity(QuestionnaireActivity::class.java, shadowOf(search).nextStartedActivity).setup().get()
        waitUntil { questionnaire.findViewById<TextView>(R.id.tvVenueName).text == "城北健身馆" }
    }
}
