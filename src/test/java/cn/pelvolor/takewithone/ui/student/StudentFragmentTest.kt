/*
 * Drives the student tab of the main screen under Robolectric against the test server. The helpers
 * above the test class seed a venue with a coach and three members, sign the coach in, build the
 * main screen from the intent the sign-in started, and switch to the student tab. Each test starts
 * from studentTab, waits with waitUntil for the rows to settle, and reads them through names. The
 * tests cover search, the cached list when the server is unreachable, the paging reset when the
 * tab is shown again, the verifier rule for opening rows, the venue QR dialog and the member
 * detail totals.
 */
package cn.pelvolor.takewithone.ui.student

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.Backend
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.db.RoomTakeWithOneDatabase
import cn.pelvolor.takewithone.ui.login.LoginActivity
import cn.pelvolor.takewithone.ui.main.MainActivity
import cn.pelvolor.takewithone.ui.marketing.texts
import cn.pelvolor.takewithone.settled
import cn.pelvolor.takewithone.pullUp
import cn.pelvolor.takewithone.waitUntil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.RepositoryLocator
import unnamed.Result
import stubs.server.SaasServer
import java.util.Calendar

/** 城东馆, its coach 张教练 (signed in through LoginActivity, the next screen waiting) and its members 李雷, 韩梅梅, 王芳. */
class CityEast(val login: LoginActivity, val venue: Int, val coach: Int, val li: Int, val han: Int, val wang: Int)

/**
 * Seeds the server in a fixed order: the coach, then a venue owned by the coach with the given
 * rules ("coach" unless a test passes others), then three members joined to that venue. The coach
 * signs in last, after all the data is in place.
 */
fun Backend.cityEast(vararg rules: String = arrayOf("coach")): CityEast {
    val coach = server.addUser("13912345678", "张教练", 1, "1990-05-01")
    val venue = server.addVenueForUser(coach, "城东馆", "", false, *rules)
    /**
     * mapIndexed gives indices 0..2 the sexes 1, 2, 1 (1 + i % 2) and the birthdays 1995-03-01 to
     * 03. The ids keep this order, so ids[0] is li, ids[1] is han and ids[2] is wang.
     */
    val ids = listOf("李雷" to "13800000001", "韩梅梅" to "13800000002", "王芳" to "13800000003").mapIndexed { i, (name, tel) ->
        server.addUser(tel, name, 1 + i % 2, "1995-03-0${i + 1}").also { server.addVenueUser(venue, it, false) }
    }
    val login = signIn("13912345678")
    /**
     * peek leaves the started intent in the queue, so studentTab can still take it with
     * nextStartedActivity.
     */
    waitUntil { shadowOf(login).peekNextStartedActivity() != null }
    return CityEast(login, venue, coach, ids[0], ids[1], ids[2])
}

/** 09:00 on the first day of this month (back = 0) or of an earlier month. */
fun monthStart(back: Int): Long = Calendar.getInstance().apply {
    // The month is moved first and the day set to 1 afterwards. For example, from 31 March, back =
    // 1 gives 1 February at 09:00:00.000.
    add(Calendar.MONTH, -back)
    set(Calendar.DAY_OF_MONTH, 1)
    set(Calendar.HOUR_OF_DAY, 9)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}.timeInMillis

/** 李雷's sessions with 张教练: two this month (1st and 2nd), one the month before. */
fun CityEast.trainLi(server: SaasServer) {
    // This month's sessions add up to 45 + 30 = 75 minutes, 120.0 + 80.0 = 200 and 300.5 + 200.0 =
    // 500.5. These are the figures the detail test expects.
    server.addSessionRecord(venue, li, coach, "private", "私教课", monthStart(0), 45, 120.0, 300.5)
    // It starts one day (86,400,000 ms) after the first session, so it is this month's later
    // session: 30 minutes, group type.
    server.addSessionRecord(venue, li, coach, "group", "团课", monthStart(0) + 24 * 3600 * 1000L, 30, 80.0, 200.0)
    // This session counts only in the all-time sum: 300.5 + 200.0 + 400.0 = 900.5.
    server.addSessionRecord(venue, li, coach, "private", "私教课", monthStart(1), 60, 100.0, 400.0)
}

/** Opens the student tab of the main screen that the sign-in leads to. */
fun Backend.studentTab(vararg rules: String = arrayOf("coach")): Pair<MainActivity, CityEast> {
    val c = cityEast(*rules)
    // nextStartedActivity takes the intent the sign-in started out of the shadow's queue, and
    // MainActivity is built from it.
    val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(c.login).nextStartedActivity).setup().get()
    // The main screen first settles on its record tab; only after that is the student radio button
    // clicked.
    waitUntil { main.currentTag == "record" }
    main.findViewById<RadioButton>(R.id.tvStudent).performClick()
    return main to c
}

/** The member names that the student list shows. */
fun names(main: MainActivity): List<String> {
    val list = main.findViewById<RecyclerView>(R.id.rvContent)
    // Reads only the rows laid out as RecyclerView children, not the adapter's full data. That is
    // why the paging test counts studentFragment.students instead.
    return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.name).text.toString() }
}

@RunWith(RobolectricTestRunner::class)
class StudentFragmentTest {

    /**
     * JUnit builds a new test instance per test, so each test gets its own Backend and server.
     */
    @get:Rule
    val backend = Backend()

    @Test
    fun theStudentTabListsAndSearchesTheVenueMembersAndShowsTheCachedListWhenTheServerIsUnreachable() {
        val (main, _) = backend.studentTab()
        val all = listOf("张教练", "李雷", "韩梅梅", "王芳")
        // The coach is a venue member too and comes first, ahead of the three added members.
        waitUntil { names(main) == all }

        val search = main.findViewById<EditText>(R.id.etSearch)
        search.setText("梅")
        waitUntil { names(main) == listOf("韩梅梅") }
        search.setText("赵") // nobody of that name
        waitUntil { names(main).isEmpty() }
        search.setText("梅")
        waitUntil { names(main) == listOf("韩梅梅") }

        val dao = RoomTakeWithOneDatabase.getDatabase(main).getStudentDao()
        // runBlocking wraps the suspend getAll. The cache reaches the full list even though a
        // search is active, so it stores the unfiltered load.
        waitUntil { runBlocking { dao.getAll() }.map(StudentBean::name) == all } // the loaded list is kept in tb_student
        settled(main) // the main screen's own loads are answered before the server goes
        System.setProperty("takewithone.baseUrl", "http://127.0.0.1:1/") // the server can no longer be reached
        main.findViewById<RadioButton>(R.id.tvRecord).performClick()
        main.findViewById<RadioButton>(R.id.tvStudent).performClick() // reloads: from the cache, whatever the search
        // The full list comes back even though the search field still holds a filter.
        waitUntil { names(main) == all }
    }

    @Test
    fun theTabShownAgainAfterLoadingMoreListsTheFirstPage() {
        val (main, c) = backend.studentTab()
        // Four rows: the coach and the three members.
        waitUntil { names(main).size == 4 }
        settled(main) // the tabs are in place: the student fragment is the one the tab shows
        (1..20).forEach { i -> backend.server.addVenueUser(c.venue, backend.server.addUser("137000000%02d".format(i), "会员$i", 1, "1995-03-01"), false) }
        // Reads the fragment's own list, so the count includes rows that have not been laid out.
        fun students() = main.studentFragment!!.students
        main.findViewById<RadioButton>(R.id.tvRecord).performClick()
        main.findViewById<RadioButton>(R.id.tvStudent).performClick()
        // There are 24 members now, and 20 of them arrive on the first page.
        waitUntil { students().size == 20 }
        main.studentFragment!!.requireView().findViewById<SmartRefreshLayout>(R.id.slRefresh).pullUp() // the second page
        // 20 + 4: the second page is appended to the first.
        waitUntil { students().size == 24 }
        main.findViewById<RadioButton>(R.id.tvRecord).performClick()
        main.findViewById<RadioButton>(R.id.tvStudent).performClick()
        // Waiting for a count other than 24 makes sure the reload has replaced the list. The
        // asserts then show it restarted at the first page rather than keeping both pages.
        waitUntil { students().size != 24 }
        assertEquals("张教练", students().first().name)
        assertEquals(20, students().size)
    }

    @Test
    fun aVerifierOnlyOpensTheirOwnEntry() {
        // The venue rule given is verifier instead of coach.
        val (main, c) = backend.studentTab("verifier")
        waitUntil { names(main).size == 4 }
        val rows = main.findViewById<RecyclerView>(R.id.rvContent)
        rows.getChildAt(names(main).indexOf("李雷")).performClick()
        // Tapping another member's row starts no screen.
        assertNull(shadowOf(main).nextStartedActivity)
        rows.getChildAt(names(main).indexOf("张教练")).performClick()
        // The own row opens the detail with the StudentBean in the VALUE extra.
        assertEquals(c.coach, (shadowOf(main).nextStartedActivity.getSerializableExtra("VALUE") as StudentBean).id)
    }

    @Test
    fun theQrButtonShowsTheVenueCodeFromTheServer() {
        val (main, _) = backend.studentTab()
        main.findViewById<TextView>(R.id.tvAddNewUser).performClick()
        val image = ShadowDialog.getLatestDialog().findViewById<ImageView>(R.id.qrcode_dialog_img)
        // The dialog opens at once, but its image only arrives later.
        waitUntil { (image.drawable as? BitmapDrawable)?.bitmap != null }
        assertEquals(true, (image.drawable as BitmapDrawable).bitmap.width > 100)
    }

    @Test
    fun aMemberRowOpensTheDetailWithTheMemberTotalsThisMonthAndLastSession() {
        val (main, c) = backend.studentTab()
        // Sessions and physical records are added after the list has loaded. The detail screen
        // fetches them when it opens.
        c.trainLi(backend.server)
        backend.server.addPhysicalRecord(c.venue, c.li, "2024-03-01 10:00:00", mapOf("weight" to 71.5, "hips" to 98.0))
        backend.server.addPhysicalRecord(c.venue, c.li, "2024-04-01 10:00:00", mapOf("weight" to 69.0, "hips" to 95.5))
        waitUntil { names(main).size == 4 }

        fun open(name: String): TuPoStudentDetailActivity {
            main.findViewById<RecyclerView>(R.id.rvContent).getChildAt(names(main).indexOf(name)).performClick()
            // Builds the detail screen from the intent the row click started.
            return Robolectric.buildActivity(TuPoStudentDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        }
        val li = open("李雷")
        // 30 is the last session's minutes; once it shows, the detail data has arrived.
        waitUntil { li.findViewById<TextView>(R.id.tvMinute).text == "30" }
        val shown = listOf(R.id.tv_TotalClk, R.id.tvMonthCle, R.id.tvMonthCK, R.id.tvMonthDay, R.id.tvMonthTime, R.id.tvMovementName)
        // Traced from trainLi: all-time 900.5; this month 500.5 and 200; 2 sessions; 45 + 30 = 75
        // minutes; the last session's name.
        assertEquals(listOf("900.5", "500.5", "200", "2", "75", "团课"), shown.map { li.findViewById<TextView>(it).text.toString() })
        // each figure with its label: kcal all-time and this month, C.K this month
        assertEquals(listOf("累计消耗(kcal) 900.5", "500.5 消耗(kcal)", "200 C.K"),
            shown.take(3).map { texts(li.findViewById<View>(it).parent as View).joinToString(" ") })
        // Calls the repository directly, with the ids as strings. The weight series comes back in
        // record order, 71.5 then 69.0.
        val body = runBlocking { RepositoryLocator.mineRepository.getUserStatis("${c.venue}", "${c.li}") }
        assertEquals(listOf(71.5, 69.0), (body as Result.Success).data.body!!.weight!!.map { it.`val` })

        val wang = open("王芳") // no sessions yet
        // A member without sessions gets the no-exercise layout instead of the exercise one.
        waitUntil { wang.findViewById<View>(R.id.llweiyundong).visibility == View.VISIBLE }
        assertEquals(View.GONE, wang.findViewById<View>(R.id.llyundong).visibility)
    }
}
