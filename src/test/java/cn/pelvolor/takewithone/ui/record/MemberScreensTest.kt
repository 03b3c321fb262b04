/*
 * Starts the record screens directly from intents carrying the extras their callers pass, against
 * the cityEast fixture and extra session records. The start helper builds any activity with those
 * extras. The member helper fetches a member through the app's own repository, so the object
 * passed has the form the screens expect. The texts helper reads one text view from each attached
 * row, which is why the tall-screen qualifier matters. The tests cover the member detail with its
 * session and month records, the ranking by C.K or calories, and the two dynamics feeds.
 */
package cn.pelvolor.takewithone.ui.record

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.Backend
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.WebActivity
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.ui.marketing.VenueDynamicActivity
import cn.pelvolor.takewithone.ui.student.CityEast
import cn.pelvolor.takewithone.ui.student.cityEast
import cn.pelvolor.takewithone.ui.student.monthStart
import cn.pelvolor.takewithone.ui.student.trainLi
import cn.pelvolor.takewithone.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.RepositoryLocator
import unnamed.Result
import java.text.SimpleDateFormat
import java.util.Calendar

/** The screens that the record tab will start (StudentActivity and the tab come later): started here as their callers start them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp") // tall enough for every row of the lists
class MemberScreensTest {

    @get:Rule
    val backend = Backend()

    /**
     * Reified, so A's class is available for both the component and the intent; the extras block
     * is applied to a fresh intent aimed at that class.
     */
    private inline fun <reified A : Activity> start(extras: Intent.() -> Unit = {}): A =
        Robolectric.buildActivity(A::class.java, Intent(RuntimeEnvironment.getApplication(), A::class.java).apply(extras)).setup().get()

    /**
     * Blocks on the first page of 20 members. A failed call throws a ClassCastException, and a
     * missing name throws NoSuchElementException.
     */
    private fun member(c: CityEast, name: String): StudentBean =
        (runBlocking { RepositoryLocator.venueRepository.getStudents("${c.venue}", 1, 20) } as Result.Success).data.first { it.name == name }

    /**
     * Reads only the rows the RecyclerView has attached, and mapNotNull drops rows without that
     * id. For example, five record rows made of two month headers and three sessions give two
     * month texts and three calorie texts.
     */
    private fun texts(list: RecyclerView, id: Int) = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }

    @Test
    fun aMembersDetailShowsTotalsRanksAndSessionsAndLeadsToTheSessionAndMonthRecords() {
        val c = backend.cityEast()
        c.trainLi(backend.server)
        // This is the 15th of January of the current year, so the added group session counts
        // toward January's ranking.
        val january = Calendar.getInstance().apply { set(Calendar.MONTH, 0); set(Calendar.DAY_OF_MONTH, 15) }.timeInMillis
        backend.server.addSessionRecord(c.venue, c.han, c.coach, "group", "团课", january, 50, 500.0, 1000.0)

        val detail = start<StudentDetailActivity> { putExtra("VALUE", member(c, "李雷")) }
        val sessions = detail.findViewById<RecyclerView>(R.id.rvContent)
        waitUntil { detail.findViewById<TextView>(R.id.tvCkRank).text == "2" && sessions.childCount == 3 }
        assertEquals("李雷", detail.findViewById<TextView>(R.id.tvName).text)
        assertEquals("2", detail.findViewById<TextView>(R.id.tvClRank).text) // 韩梅梅 is ahead in January
        assertEquals(listOf("团课  教练:张教练", "私教课  教练:张教练", "私教课  教练:张教练"), texts(sessions, R.id.sessionName))
        val totals = listOf(R.id.tvTotalKcal, R.id.tvTotalCKTwo, R.id.tvTotalDay, R.id.tvTotalTimeTwo)
        // This month gives 500.5 kcal, 200 C.K, 2 days and 75 minutes. The all-data totals exceed
        // these by 400 kcal, 100 C.K, 1 day and 60 minutes, the same figures as the earlier
        // month's row below.
        assertEquals(listOf("500.5", "200", "2", "75"), totals.map { detail.findViewById<TextView>(it).text.toString() }) // this month
        detail.findViewById<TextView>(R.id.tvAllData).performClick()
        assertEquals(listOf("900.5", "300", "3", "135"), totals.map { detail.findViewById<TextView>(it).text.toString() })

        sessions.getChildAt(0).performClick()
        val report = shadowOf(detail).nextStartedActivity
        assertEquals(WebActivity::class.java.name, report.component!!.className)
        // The first session row opens the web report with the session id as a string and the
        // member's id as an int.
        assertEquals("2" to c.li, report.getStringExtra("SID") to report.getIntExtra("UID", 0))

        detail.findViewById<TextView>(R.id.tvMoreDetail).performClick()
        val records = Robolectric.buildActivity(RecordsActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        val rows = records.findViewById<RecyclerView>(R.id.rvContent)
        waitUntil { rows.childCount == 5 }
        // The labels are the month number of monthStart(0) and monthStart(1), each followed by the
        // month sign.
        val month = { back: Int -> SimpleDateFormat("M").format(monthStart(back)) + "月" }
        assertEquals(listOf(month(0), month(1)), texts(rows, R.id.text_month))
        assertEquals(listOf("200.0kcal", "300.5kcal", "400.0kcal"), texts(rows, R.id.text_kcal))
        assertEquals(listOf("30min", "45min", "60min"), texts(rows, R.id.text_minute))

        val months = start<StudentRecordsActivity> { putExtra("ID", "${c.li}") }
        val stats = months.findViewById<RecyclerView>(R.id.rvContent)
        waitUntil { stats.childCount == 4 }
        val label = { back: Int -> SimpleDateFormat("yyyy年M").format(monthStart(back)) + "月" }
        assertEquals(listOf(label(0), label(1)), texts(stats, R.id.txt_month))
        assertEquals(listOf("2次  2天  75分钟  500.5kcal  200C.K", "1次  1天  60分钟  400kcal  100C.K"), texts(stats, R.id.txt_name))

        // The birthday is set to the first of this month thirty years ago, so it has already come
        // this year on any run day and the age reads 30.
        val thirtiethBirthday = SimpleDateFormat("yyyy-MM-01").format(Calendar.getInstance().apply { add(Calendar.YEAR, -30) }.time)
        val wang = start<StudentDetailActivity> { putExtra("VALUE", member(c, "王芳").apply { birthday = thirtiethBirthday }) } // no sessions yet
        assertEquals("年龄:30", wang.findViewById<TextView>(R.id.tvAge).text)
        // A member with no sessions gets the empty panel and its tip instead of a list.
        waitUntil { wang.findViewById<View>(R.id.llNoData).visibility == View.VISIBLE }
        assertEquals("您还没任何记录，请连接设备\n开始训练，打造属于自己的心率数据库", wang.findViewById<TextView>(R.id.tvTips).text)
    }

    @Test
    fun theRankingOrdersThisMonthsTrainedMembersByCkOrCaloriesAndShowsTheSignedInUsersPlace() {
        val c = backend.cityEast()
        // The three sessions this month rank by C.K as 300, 200 and 100, and by calories as 1000,
        // 900 and 500. The signed-in coach is third and then first. The 900/900 session is from
        // last month and stays out of the ranking.
        backend.server.addSessionRecord(c.venue, c.li, c.coach, "private", "私教课", monthStart(0), 45, 300.0, 500.0)
        backend.server.addSessionRecord(c.venue, c.han, c.coach, "group", "团课", monthStart(0), 50, 200.0, 900.0)
        backend.server.addSessionRecord(c.venue, c.coach, c.coach, "pt_self", "自主训练", monthStart(0), 60, 100.0, 1000.0)
        backend.server.addSessionRecord(c.venue, c.wang, c.coach, "pt_self", "自主训练", monthStart(1), 60, 900.0, 900.0) // last month

        val rank = start<RankActivity>()
        val list = rank.findViewById<RecyclerView>(R.id.rvContent)
        waitUntil { list.childCount == 3 }
        val header = { listOf(R.id.tvId, R.id.tvName, R.id.tvCk).map { rank.findViewById<TextView>(it).text.toString() } }
        assertEquals(listOf("李雷", "韩梅梅", "张教练"), texts(list, R.id.tx))
        assertEquals(listOf("3", "张教练", "100 C.K"), header())
        rank.findViewById<View>(R.id.llCal).performClick()
        waitUntil { texts(list, R.id.tx) == listOf("张教练", "韩梅梅", "李雷") }
        assertEquals(listOf("1", "张教练", "1000 kcal"), header())
        val ckTab = rank.findViewById<TextView>(R.id.tvCK) // the header's figure is not written into the tab
        // After switching to calories, the C.K tab keeps its label and turns grey.
        assertEquals("C.K" to Color.parseColor("#8c8c8c"), ckTab.text.toString() to ckTab.currentTextColor)
        assertEquals("城东馆", rank.findViewById<TextView>(R.id.tvVenueName).text)
    }

    @Test
    fun bothDynamicsScreensListWhoJoinedAndWhoTrainedNewestFirst() {
        val c = backend.cityEast()
        backend.server.addSessionRecord(c.venue, c.li, c.coach, "private", "私教课", monthStart(1), 45, 120.0, 300.4)
        // The second session is an hour later, so it leads the trained rows. Its 450.0 kcal and
        // the first session's 300.4 show as whole kilocalories, 450 and 300.
        backend.server.addSessionRecord(c.venue, c.han, c.coach, "group", "团课", monthStart(1) + 3600 * 1000L, 50, 200.0, 450.0)
        val joined = listOf("张教练", "李雷", "韩梅梅", "王芳").map { it to "加入了城东馆" }.toSet() // in this minute
        val trained = listOf("韩梅梅" to "完成了团课训练，消耗450千卡", "李雷" to "完成了私教课训练，消耗300千卡")

        val feeds = listOf(start<VenueDynamicsActivity>() to R.id.list, start<VenueDynamicActivity>() to R.id.rvDynamic)
        for ((screen, id) in feeds) {
            val list = screen.findViewById<RecyclerView>(id)
            // Six rows: four joins and two sessions.
            waitUntil { list.childCount == 6 }
            val rows = texts(list, R.id.author).zip(texts(list, R.id.dynamicTitle))
            // The four joins share a minute, so they are compared as a set. The two sessions must
            // come newest first.
            assertEquals(joined to trained, rows.take(4).toSet() to rows.drop(4))
        }
    }
}
