/*
 * Drives the badge screens reached from a coach's marketing tab. coachWithMembers signs a coach
 * into that tab through the Backend rule and adds four badges in three groups. It also adds the
 * named members to the venue and returns the main screen with their ids in the order given. One
 * test awards a badge through BreakThroughActivity and reads the record. The others seed awards on
 * the fake server and check the showcase, history, timeline, highlight card and badge wall against
 * them.
 */
package cn.pelvolor.takewithone.ui.marketing

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.Backend
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.ui.main.MainActivity
import cn.pelvolor.takewithone.ui.marketing.BreakThrough.BreakThroughActivity
import cn.pelvolor.takewithone.ui.marketing.BreakThrough.ThroughJILUActivity
import cn.pelvolor.takewithone.ui.marketing.BreakThrough.ThroughQiangActivity
import cn.pelvolor.takewithone.ui.marketing.BreakThrough.ThroughQiangXiangQiangActivity
import cn.pelvolor.takewithone.ui.marketing.BreakThrough.ThroughShanGuangActivity
import cn.pelvolor.takewithone.ui.marketing.BreakThrough.ThroughShowActivity
import cn.pelvolor.takewithone.ui.marketing.BreakThrough.ThroughTimeListActivity
import cn.pelvolor.takewithone.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BreakThroughTest {

    @get:Rule
    val backend = Backend()

    /**
     * This is read from the app on each use. It is only set after sign-in, so calling it earlier
     * throws at the !!.
     */
    private val venue get() = APP.instance.venue!!.id

    /** A coach of a pro venue on the marketing tab; the venue awards four badges and has the members named. */
    private fun coachWithMembers(vararg names: String): Pair<MainActivity, List<Int>> {
        val main = backend.signInToMarketingTab("13912345678", "张教练", "coach")
        // The second argument groups the badges. Group 1 is 突破极限, with 深蹲 and 硬拉. Groups 2 (挑战自我)
        // and 3 (突出贡献) hold one badge each. The last argument is the unit shown beside a figure.
        backend.server.addBadge("squat", 1, "突破极限", "深蹲", "kg")
        backend.server.addBadge("deadlift", 1, "突破极限", "硬拉", "kg")
        backend.server.addBadge("plank", 2, "挑战自我", "平板支撑", "分钟")
        backend.server.addBadge("helper", 3, "突出贡献", "热心学员", "次")
        val ids = names.mapIndexed { i, name ->
            backend.server.addUser("1390000000$i", name, 1, "1995-01-01").also { backend.server.addVenueUser(venue, it, false) }
        }
        return main to ids
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun aCoachAwardsABadgeToAMemberWithAPhotoAndSeesTheRecord() {
        val (main, ids) = coachWithMembers("李四")
        main.marketingFragment!!.requireView().findViewById<View>(R.id.llTuPo).performClick()
        val award = started(main, BreakThroughActivity::class.java)
        // The award screen opens with a member picker dialog, and 李四's row is clicked in it.
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rcv_student).row("李四").performClick()
        val grid = award.findViewById<RecyclerView>(R.id.recyclerView)
        // Only the two group 1 badges, 深蹲 and 硬拉, are offered.
        waitUntil { grid.childCount == 2 } // the 突破极限 badges
        // The count is checked before the badge, so an empty count gives the first toast even with
        // no badge chosen.
        award.findViewById<View>(R.id.button3).performClick()
        assertEquals("突破的数量不能为空", ShadowToast.getTextOfLatestToast())
        award.findViewById<EditText>(R.id.etText).setText("100")
        award.findViewById<View>(R.id.button3).performClick()
        assertEquals("请选择要创建的勋章", ShadowToast.getTextOfLatestToast())

        grid.row("深蹲").performClick()
        // The unit field follows the chosen badge.
        assertEquals("kg", text(award, R.id.tvDanwei))
        // a photo from the gallery: nothing on the screen asks for one yet, so the picker's result is delivered as Android would
        shadowOf(award).callOnActivityResult(101, Activity.RESULT_OK, Intent().setData(PickedImages.setUp()))
        waitUntil { ShadowToast.getTextOfLatestToast() == "头像上传成功" }
        award.findViewById<View>(R.id.button3).performClick()
        val record = started(award, ThroughJILUActivity::class.java)
        waitUntil { text(record, R.id.tvCi) == "1次" }
        assertEquals("100kg", text(record, R.id.tvKg))
        // The server keeps each award as member id and figure, here the one member's id with 100.
        assertEquals(listOf("${ids[0]}:100"), backend.server.awards(venue, "squat"))
    }

    @Test
    fun aMembersShowcaseLeadsToABadgesHistoryTheTimelineAndTheHighlightCard() {
        val (_, ids) = coachWithMembers("李四")
        val li = ids[0]
        // 李四 gets 深蹲 twice, 100 then 120, and 平板支撑 once, which fixes every figure below.
        backend.server.award(venue, li, "squat", 100)
        backend.server.award(venue, li, "squat", 120)
        backend.server.award(venue, li, "plank", 5)
        // the showcase has no caller yet: it is started with the member, as its caller would pass
        val show = Robolectric.buildActivity(ThroughShowActivity::class.java, Intent().putExtra("mStudentID", li)).setup().get()
        val got = show.findViewById<RecyclerView>(R.id.rvHuoQu)
        val notGot = show.findViewById<RecyclerView>(R.id.rvWeiHuoQu)
        waitUntil { got.childCount == 2 && notGot.childCount == 2 }
        // Badges with an award go to rvHuoQu and the rest go to rvWeiHuoQu, each list in the order
        // the badges were added.
        assertEquals(listOf("深蹲", "平板支撑"), got.rows())
        assertEquals(listOf("硬拉", "热心学员"), notGot.rows())

        got.row("深蹲").performClick()
        val history = started(show, ThroughJILUActivity::class.java)
        waitUntil { text(history, R.id.tvCi) == "2次" }
        // The history counts both awards and is headed by the latest figure, 120.
        assertEquals("120kg", text(history, R.id.tvKg))
        val rows = history.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { rows.childCount == 2 }
        // The newest record comes first and shows its rise over the one before it: 120 - 100 gives
        // +20kg. The earliest record shows the encouragement text instead.
        assertTrue(texts(rows.getChildAt(0)).containsAll(listOf("120", "+20kg")))
        assertTrue(texts(rows.getChildAt(1)).containsAll(listOf("100", "每一次的进步 都值得被记录!")))
        assertTrue(rows.getChildAt(0).findViewById<View>(R.id.tt_compare_with).width > 0) // under the figure, not off-screen

        show.findViewById<View>(R.id.tvTimeList).performClick()
        val timeline = started(show, ThroughTimeListActivity::class.java)
        val grid = timeline.findViewById<RecyclerView>(R.id.RecyclerView)
        // The timeline has one entry per award: two for 深蹲 and one for 平板支撑.
        waitUntil { grid.childCount == 3 }
        grid.row("平板支撑").performClick()
        val card = started(timeline, ThroughShanGuangActivity::class.java)
        waitUntil { text(card, R.id.tvName) == "平板支撑" }
        assertTrue(text(card, R.id.tvYear).endsWith("获得"))
    }

    @Test
    fun theBadgeWallCountsAwardsAndEachBadgeListsItsMembersOrMonths() {
        val (main, ids) = coachWithMembers("李四", "王五")
        backend.server.award(venue, ids[0], "squat", 100)
        backend.server.award(venue, ids[1], "squat", 90)
        backend.server.award(venue, ids[0], "squat", 120)
        // Seeded awards: 李四 has 深蹲 at 100 and 120 and 平板支撑 at 5, and 王五 has 深蹲 at 90. That makes
        // four awards between two members.
        backend.server.award(venue, ids[0], "plank", 5)
        main.marketingFragment!!.requireView().findViewById<View>(R.id.llAchievement).performClick()
        val wall = started(main, ThroughQiangActivity::class.java)
        waitUntil { text(wall, R.id.tvNum) == "4" }
        // Each group shows awarded badges over the badges in it: 1/2 for 突破极限 (深蹲 but not 硬拉),
        // then 1/1 and 0/1. The per-badge numbers count members, so 深蹲 shows 2 for its three
        // awards.
        assertEquals(listOf("2", "1/2", "1/1", "0/1", "深蹲", "2", "平板支撑", "1"),
            listOf(R.id.tvPeople, R.id.tvBreakThroughNumber, R.id.tvChallengeMyself, R.id.tvProminentContribution, R.id.tvName1, R.id.tvNumber1, R.id.tvName2, R.id.tvNumber2)
                .map { text(wall, it) })

        wall.findViewById<RecyclerView>(R.id.rcBreakThrough).row("深蹲").performClick()
        val members = started(wall, ThroughQiangXiangQiangActivity::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { members.childCount == 2 }
        // Members rank by their best figure: 李四 is first with 2 awards and 120, and 王五 is second
        // with 1 award and 90.
        assertTrue(texts(members.getChildAt(0)).containsAll(listOf("1", "李四", "2", "120")))
        assertTrue(texts(members.getChildAt(1)).containsAll(listOf("2", "王五", "1", "90")))

        wall.findViewById<RecyclerView>(R.id.rcChallengeMyself).row("平板支撑").performClick()
        val months = started(wall, ThroughQiangXiangQiangActivity::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { months.childCount == 2 }
        // A 挑战自我 badge lists its awards by month instead, headed by the current month.
        // Calendar.MONTH counts from zero, hence the + 1.
        assertEquals("${java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1}月", months.rows()[0])
        assertTrue("李四" in texts(months.getChildAt(1)))

        wall.findViewById<RecyclerView>(R.id.rcProminentContribution).row("热心学员").performClick()
        // 热心学员 was never awarded, so its row only shows a toast.
        assertEquals("场馆并未获取该勋章", ShadowToast.getTextOfLatestToast())
    }
}
