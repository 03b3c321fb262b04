package cn.pelvolor.takewithone.ui.trainplan

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.Backend
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.Screens
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.ui.mine.start
import cn.pelvolor.takewithone.waitUntil
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TrainPlanTest {

    @get:Rule
    val backend = Backend()

    private var venue = 0
    private var coach = 0
    private var squat = 0
    private var plank = 0

    /** A coach signed in at a venue with a member and a library of two groups; the member as StudentActivity passes it. */
    private fun member(): StudentBean {
        coach = backend.server.addUser("13912345678", "张教练", 1, "1990-05-01")
        venue = backend.server.addVenueForUser(coach, "健身馆", "", true, "coach")
        val id = backend.server.addUser("13800000001", "李会员", 2, "1995-03-02")
        backend.server.addVenueUser(venue, id, false)
        squat = backend.server.addLibraryAction("腿部", "深蹲", "num_weight")
        backend.server.addLibraryAction("腿部", "箭步蹲", "num_weight")
        plank = backend.server.addLibraryAction("核心", "平板支撑", "time")
        val login = backend.signIn("13912345678")
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        return Gson().fromJson("""{"id":$id,"name":"李会员","icon_url":"","no":"","sex":2,"birthday":"1995-03-02",
            "property":{"height":165,"weight":55.0,"max_hr":185,"static_hr":60}}""", StudentBean::class.java)
    }

    private fun rows(rv: RecyclerView): List<View> = (0 until rv.childCount).map { rv.getChildAt(it) }

    private fun dates(rv: RecyclerView) = rows(rv).mapNotNull { it.findViewById<TextView>(R.id.tvDate)?.text?.toString() }

    @Test
    fun theMembersPlansAreListedCopiedSortedDeletedAndShownByDate() {
        val student = member()
        backend.server.addPlan(venue, student.id, coach, "$squat 12 40.0 0", "$squat 10 45.0 0")
        backend.server.addPlan(venue, student.id, coach, "$plank 0 0.0 60")
        val screen = Robolectric.buildActivity(TrainPlanActivity::class.java, Intent().putExtra("VALUE", student)).setup().get()
        val rv = screen.findViewById<RecyclerView>(R.id.rvPlans)
        waitUntil { rv.childCount == 3 }
        assertTrue("李会员" in Screens.texts(screen))
        assertTrue("+ 添加训练计划" in Screens.texts(screen))

        rows(rv)[1].findViewById<View>(R.id.tvCopy).performClick()
        waitUntil { rv.adapter!!.itemCount == 4 }
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("深蹲×2", "平板支撑×1", "平板支撑×1"), backend.server.plans(student.id, false))

        // drag the first plan below the second (as the touch helper does) and let go
        val callback = (TrainPlanActivity::class.java.getDeclaredField("callback\$delegate").apply { isAccessible = true }
            .get(screen) as Lazy<*>).value as ItemTouchHelper.Callback
        callback.onMove(rv, rv.getChildViewHolder(rows(rv)[0]), rv.getChildViewHolder(rows(rv)[1]))
        callback.clearView(rv, rv.getChildViewHolder(rows(rv)[1]))
        waitUntil { backend.server.plans(student.id, false) == listOf("平板支撑×1", "深蹲×2", "平板支撑×1") }

        rows(rv)[0].findViewById<View>(R.id.tvDelete).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "删除成功" }
        assertEquals(listOf("深蹲×2", "平板支撑×1"), backend.server.plans(student.id, false))
        waitUntil { rv.childCount == 3 }

        screen.findViewById<View>(R.id.tvMore).performClick()
        val more = start(screen, TrainPlanMoreActivity::class.java).get()
        val history = more.findViewById<RecyclerView>(R.id.rvPlans)
        waitUntil { history.childCount == 2 }
        assertEquals(2, dates(history).size)
        assertTrue(rows(history).all { it.findViewById<View>(R.id.tvShare).visibility == View.GONE }) // no class held yet
    }
}
