/*
 * Robolectric tests of the marketing tab's activities, coupon verification, statistics, potential
 * customers, poster sharing and photo album. They check the screens against the stored server and
 * repository data. `marketingTab()` creates a pro venue with its coach and signs in, setting the
 * `coach`, `venue` and `tab` fields that the rest of each test reads. Test data goes in through
 * `backend.server` and, via `runBlocking`, through `MarketingRepository`. Each screen is reached
 * with `opens`: it runs a click, takes the intent that click started, checks its class and builds
 * that activity from the intent.
 */
package cn.pelvolor.takewithone.ui.marketing

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.qrcode.zbar.ZBarView
import cn.com.zt.activity.scan.QRCodeActivity
import cn.pelvolor.takewithone.Backend
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.Screens
import cn.pelvolor.takewithone.db.RoomTakeWithOneDatabase
import cn.pelvolor.takewithone.ui.main.MainActivity
import cn.pelvolor.takewithone.ui.record.evpagerfragment.PotentialActivity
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
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import unnamed.MarketingRepository
import unnamed.RepositoryLocator

@RunWith(RobolectricTestRunner::class)
class MarketingTest {

    @get:Rule
    val backend = Backend()

    /**
     * Getters, so the rule's server and the current repository are looked up on each use.
     */
    private val server get() = backend.server
    private val repo get() = RepositoryLocator.getRepository<MarketingRepository>()
    /**
     * The coach's user id and the venue id; both stay 0 until `marketingTab()` fills them in.
     */
    private var coach = 0
    private var venue = 0
    /**
     * Accessing it before `marketingTab()` throws `UninitializedPropertyAccessException`.
     */
    private lateinit var tab: View

    /** A pro venue's coach (its admin, also a verifier) signs in; the main screen opens the marketing tab. */
    private fun marketingTab(): MainActivity {
        coach = server.addUser("13912345678", "张教练", 1, "1990-05-01")
        // The coach is both coach and verifier at the venue, which the scan test needs to verify a
        // coupon.
        venue = server.addVenueForUser(coach, "城东馆", "", true, "coach", "verifier")
        // The venue is set to the "pro" type before sign-in, so the signed-in user already carries
        // it.
        server.setVipVenueType(venue, "pro")
        val login = backend.signIn("13912345678")
        // The empty action relies on the login screen having already started the main screen;
        // `opens` only collects that intent.
        val main = login.opens(MainActivity::class.java) {}
        // The marketing tab is clicked only once its button shows, after the user has loaded.
        waitUntil { main.findViewById<View>(R.id.tvMarketing).visibility == View.VISIBLE }
        main.findViewById<View>(R.id.tvMarketing).performClick()
        tab = main.marketingFragment!!.requireView()
        return main
    }

    /** Does what the block does and opens the screen that it starts (it must be of this type). */
    private fun <T : Activity> Activity.opens(type: Class<T>, action: () -> Unit): T {
        action()
        // The started intent is awaited first, because the click may start the activity only after
        // an asynchronous step.
        waitUntil { shadowOf(this).peekNextStartedActivity() != null }
        val intent = shadowOf(this).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        // Robolectric builds a new activity from the caught intent and takes it through `setup`
        // (create, start, resume), so it sees the same extras.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /** Picks an entry of a list row's 操作 menu (1 分享, 2 编辑, 3 终止), as the spinner reports a choice. */
    private fun pick(row: View, position: Int) {
        val menu = row.findViewById<Spinner>(R.id.operation)
        // The listener is called directly with a `null` view, in place of a real touch on the
        // spinner.
        menu.onItemSelectedListener!!.onItemSelected(menu, null, position, position.toLong())
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** A member of the venue, as its staff adds members. */
    private fun member(phone: String, name: String): Int {
        val id = server.addUser(phone, name, 2, "1995-03-02")
        // Added with `false`; the same flag is passed to `addVenueUser` for every plain member in
        // these tests.
        server.addVenueUser(venue, id, false)
        return id
    }

    /** An activity as MarkeActivity creates it, published as MarkeCreatActivity does. */
    private fun runningActivity(name: String): Int = runBlocking {
        repo.addActivity(name, "30", "新客体验课", "50", "老带新礼", "30", "到店出示券码", venue.toString(), "13912345678")
        // The first entry of the venue's list is taken as the new activity. Each test calls this
        // once on a new venue, so that entry is the one just added.
        val id = repo.getActivityLists(venue.toString()).data!!.list!!.data!![0].activity_id
        // Status 2 is taken as running; elsewhere, status 3 is asserted after a stop and the row
        // shows 已终止.
        repo.setActivity(id, 2)
        id
    }

    /** The user lets the app manage all files (which the poster and album screens ask for). */
    private fun allFilesAccess() {
        ShadowEnvironment.addExternalDir("storage")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    }

    private fun status(activityId: Int) = runBlocking { repo.getDetail(activityId).data!!.activities!!.status }

    /**
     * Only the rows the `RecyclerView` has laid out are returned; the tall enough lists here hold
     * them all.
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }

    @Test
    fun aCoachCreatesEditsAndPublishesAnActivityThatTheListShows() {
        val main = marketingTab()
        server.takeCoupon(runningActivity("冬季活动"), member("13900000001", "王芳"), coach)
        // Setting status 3 stops the seeded activity, so the list later shows it as 已终止 with its
        // one taken coupon.
        runBlocking { repo.setActivity(repo.getActivityLists(venue.toString()).data!!.list!!.data!![0].activity_id, 3) }

        var list = main.opens(MarKetingActivity::class.java) { tab.findViewById<View>(R.id.llMark).performClick() }
        waitUntil { list.findViewById<RecyclerView>(R.id.rvActivity).childCount == 1 }
        val create = list.opens(MarkeActivity::class.java) { list.click(R.id.llActivity) }
        assertEquals("创建活动", create.text(R.id.tvTitle))
        // no referrer coupon: the form leaves it out
        mapOf(R.id.tvDay to "30", R.id.edName to "新客体验课", R.id.edThePrice to "50",
            R.id.edDescribe to "到店出示券码", R.id.edActivityPhone to "13912345678")
            .forEach { (id, text) -> create.findViewById<EditText>(id).setText(text) }
        // The form is filled except for the activity name, so the name check fires first.
        create.click(R.id.btnNext) // no name yet
        assertEquals("请输入活动名称", ShadowToast.getTextOfLatestToast())
        create.findViewById<EditText>(R.id.edActivityName).setText("春季引流")
        // The coupon name is cleared once the activity name is set, so the next check in turn is
        // reached.
        create.findViewById<EditText>(R.id.edName).setText("")
        create.click(R.id.btnNext)
        assertEquals("请输入优惠名称", ShadowToast.getTextOfLatestToast())
        create.findViewById<EditText>(R.id.edName).setText("新客体验课")
        var preview = create.opens(MarkeCreatActivity::class.java) { create.click(R.id.btnNext) }
        waitUntil { preview.text(R.id.tvActivityName) == "春季引流" }
        // The preview joins the coupon name and price with two spaces and a ¥ sign.
        assertEquals("新客体验课  ¥50", preview.text(R.id.tvCoupon))
        // Leaving the preview without publishing keeps the activity as a waiting one.
        preview.click(R.id.ivBack)

        // the waiting activity heads the list; the coach edits its price before publishing
        list = main.opens(MarKetingActivity::class.java) { tab.findViewById<View>(R.id.llMark).performClick() }
        waitUntil { list.text(R.id.tvActivityName) == "春季引流" }
        // `btnRelease` on the list's waiting activity opens the form again to edit it.
        val edit = list.opens(MarkeActivity::class.java) { list.click(R.id.btnRelease) }
        // The edit form is filled from the stored activity, so the old price of 50 shows first.
        waitUntil { edit.text(R.id.edThePrice) == "50" }
        edit.findViewById<EditText>(R.id.edThePrice).setText("60")
        preview = edit.opens(MarkeCreatActivity::class.java) { edit.click(R.id.btnNext) }
        waitUntil { preview.text(R.id.tvCoupon) == "新客体验课  ¥60" }
        // Publishing from the preview returns to the list and toasts success.
        list = preview.opens(MarKetingActivity::class.java) { preview.click(R.id.btnRelease) }
        assertEquals("活动发布成功", ShadowToast.getTextOfLatestToast())

        val rv = list.findViewById<RecyclerView>(R.id.rvActivity)
        waitUntil { rv.childCount == 2 }
        // The published activity is listed first as running, and the stopped one follows.
        assertEquals(listOf("春季引流 进行中", "冬季活动 已终止"), rows(rv).map {
            it.findViewById<TextView>(R.id.activity_name).text.toString() + " " + it.findViewById<TextView>(R.id.status).text
        })
        assertEquals("1", list.text(R.id.tvRECEIVE_NUM)) // the venue's coupons taken, over both activities
    }

    @Test
    fun aRunningActivityIsStoppedFromItsRow() {
        val main = marketingTab()
        val id = runningActivity("春季引流")
        val list = main.opens(MarKetingActivity::class.java) { tab.findViewById<View>(R.id.llMark).performClick() }
        val rv = list.findViewById<RecyclerView>(R.id.rvActivity)
        waitUntil { rv.childCount == 1 }

        // Menu entry 3 stops the activity: it opens a confirm screen, and `tvOk` goes back to the
        // list.
        val stop = list.opens(MarketingDleatActivity::class.java) { pick(rv.getChildAt(0), 3) }
        val back = stop.opens(MarKetingActivity::class.java) { stop.click(R.id.tvOk) }
        assertEquals("活动终止成功", ShadowToast.getTextOfLatestToast())
        // The stored status is read through the repository, not from the screen.
        assertEquals(3, status(id))
        val rows = back.findViewById<RecyclerView>(R.id.rvActivity)
        waitUntil { rows.childCount == 1 && rows.getChildAt(0).findViewById<TextView>(R.id.status).text == "已终止" }
    }

    @Test
    fun anActivitysStatisticsAndItsPotentialCustomersCountWhatMembersDid() {
        val main = marketingTab()
        val id = runningActivity("春季引流")
        val wang = member("13900000001", "王芳")
        val li = member("13900000002", "李雷")
        // Two members view the activity through the coach's share; only one takes a coupon, which
        // is then verified.
        server.viewActivity(id, wang, coach)
        server.viewActivity(id, li, coach)
        val code = server.takeCoupon(id, wang, coach)
        runBlocking { repo.verifyCoupon(code, venue.toString()) }

        val list = main.opens(MarKetingActivity::class.java) { tab.findViewById<View>(R.id.llMark).performClick() }
        // The venue totals count 2 views, 1 coupon taken and 1 verified.
        waitUntil { list.text(R.id.tvVIEW_NUM) == "2" }
        assertEquals(listOf("1", "1"), listOf(list.text(R.id.tvRECEIVE_NUM), list.text(R.id.tvVERIFIY_NUM)))
        val rv = list.findViewById<RecyclerView>(R.id.rvActivity)
        waitUntil { rv.childCount == 1 }
        val counts = listOf(R.id.view_num, R.id.receive, R.id.verify).map { rv.getChildAt(0).findViewById<TextView>(it) }
        assertEquals(listOf("2", "1", "1"), counts.map { it.text.toString() })
        // A width above 0 shows that each count was given room on the row.
        assertTrue(counts.all { it.width > 0 }) // laid out on the row, not off-screen
        val details = list.opens(DetailsDataActivity::class.java) { rv.getChildAt(0).performClick() }
        waitUntil { details.text(R.id.tvVIEW) == "2" }
        assertEquals(listOf("1", "1"), listOf(details.text(R.id.tvRECEIVE), details.text(R.id.tvVERIFIY)))
        val visits = details.findViewById<RecyclerView>(R.id.rv1)
        waitUntil { visits.childCount == 2 }
        // The phone number shows masked, keeping its first three and last four digits.
        assertTrue(Screens.texts(details).containsAll(listOf("李雷", "王芳", "139****0002")))
        fun shown() = listOf(R.id.rv1, R.id.rv2, R.id.rv3).map { details.findViewById<View>(it).isShown }
        assertEquals(listOf(true, false, false), shown()) // each tab shows its own list only
        details.click(R.id.llTab2)
        assertEquals(listOf(false, true, false), shown())
        // This view comes through the first member's share, so the ranking counts a second
        // referrer.
        server.viewActivity(id, li, wang) // 李雷 opens it again through 王芳's share
        details.click(R.id.llTab3) // referrers, ranked by the visits they brought
        assertEquals(listOf(false, false, true), shown())
        val ranking = details.findViewById<RecyclerView>(R.id.rv3)
        // Two referrers are listed by visits: the coach and the member who shared.
        waitUntil { ranking.childCount == 2 }
        details.click(R.id.llSelectPai) // ranked by the coupons verified: 王芳 brought none
        // Ranked by verified coupons, only the coach stays, since the member's referral brought no
        // verified coupon.
        waitUntil { ranking.childCount == 1 }
        assertEquals("张教练", ranking.getChildAt(0).findViewById<TextView>(R.id.referee_name).text)

        val screen = Robolectric.buildActivity(PotentialActivity::class.java).setup()
        waitUntil { Screens.texts(screen.get()).contains("王芳") }
        // The activity is recreated with its saved state; its pages must show their lists again.
        screen.recreate() // as after a rotation: the pages come back from the saved state with their lists
        val potential = screen.get()
        waitUntil { Screens.texts(potential).contains("王芳") }
        assertTrue(Screens.texts(potential).containsAll(listOf("全部", "已领券", "李雷", "营销活动")))
    }

    @Test
    fun theSharedPosterShowsTheCouponAndTheShareReportsThatItReachedNoOne() {
        val main = marketingTab()
        runningActivity("春季引流")
        allFilesAccess()
        val list = main.opens(MarKetingActivity::class.java) { tab.findViewById<View>(R.id.llMark).performClick() }
        val rv = list.findViewById<RecyclerView>(R.id.rvActivity)
        waitUntil { rv.childCount == 1 }

        // Menu entry 1 opens the share poster for the row's activity.
        val share = list.opens(FengxiangActivity::class.java) { pick(rv.getChildAt(0), 1) }
        waitUntil { Screens.texts(share).contains("新客体验课") }
        // The poster shows the venue name, the sharer line and the coupon price of 50.
        assertTrue(Screens.texts(share).containsAll(listOf("城东馆", "我是 张教练", "50")))
        // The last window root is the share dialog, laid over the poster screen.
        Screens.roots(share).last().findViewById<View>(R.id.dlg_act_fengxiang_wechat).performClick()
        // The toast carries the exception's message, because no WeChat client is present to
        // receive the share.
        assertEquals("异常:WeChat is not installed", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aScannedCouponIsShownAndVerifiedOnce() {
        val main = marketingTab()
        val code = server.takeCoupon(runningActivity("春季引流"), member("13900000001", "王芳"), coach)

        val scan = main.opens(QRCodeActivity::class.java) { tab.findViewById<View>(R.id.ivScan).performClick() }
        // The scanner's decode result is handed the coupon code, which opens the coupon's detail.
        val detail = scan.opens(HeXiaoXiangQingActivity::class.java) { scan.findViewById<ZBarView>(R.id.zbarview).decoded(code) }
        waitUntil { detail.text(R.id.tvUserName) == "王芳" }
        assertEquals(listOf("139****0001", "新客体验课", "城东馆"), listOf(detail.text(R.id.tvPhone), detail.text(R.id.tvQuanName), detail.text(R.id.tvVenueName)))
        val done = detail.opens(VerificationActivity::class.java) { detail.click(R.id.btnTrue) }
        waitUntil { done.text(R.id.tvText) == "核销成功" }
        val stored = runBlocking { repo.getMyCouponDetail(code).data!!.coupon!! }
        // The stored coupon is marked used (1), with the coach's id as its verifier.
        assertEquals(listOf(1, coach), listOf(stored.is_use, stored.verifier))

        // the same code again, and a code that is no coupon, are refused
        for (text in listOf(code, "000000000000")) {
            val again = main.opens(QRCodeActivity::class.java) { tab.findViewById<View>(R.id.ivScan).performClick() }
            val shown = again.opens(HeXiaoXiangQingActivity::class.java) { again.findViewById<ZBarView>(R.id.zbarview).decoded(text) }
            val refused = shown.opens(VerificationActivity::class.java) { shown.click(R.id.btnTrue) }
            waitUntil { refused.text(R.id.tvText) == "核销失败" }
        }
    }

    @Test
    fun theVerificationRecordsListTheVenuesCouponsAndWhoVerifiedThem() {
        val main = marketingTab()
        val id = runningActivity("春季引流")
        server.takeCoupon(id, member("13900000001", "王芳"), coach)
        val used = server.takeCoupon(id, member("13900000002", "李雷"), coach)
        runBlocking { repo.verifyCoupon(used, venue.toString()) }

        val records = main.opens(HeXiaoJiLuActivity::class.java) { tab.findViewById<View>(R.id.llJiLu).performClick() }
        val rv = records.findViewById<RecyclerView>(R.id.rvHeXiaJiLu)
        waitUntil { rv.childCount == 2 }
        // The verified coupon names its verifier; the other coupon shows as not verified.
        assertEquals(listOf("张教练 核销", "未核销"), rows(rv).map { it.findViewById<TextView>(R.id.process_item).text.toString() })
        assertTrue(listOf(R.id.name_item, R.id.process_item).all { rv.getChildAt(0).findViewById<View>(it).width > 0 }) // on the row, not off-screen
    }

    @Test
    fun thePhotoHubOpensTheChosenMembersAlbumAndTheShowcaseShowsTheVenue() {
        val main = marketingTab()
        member("13900000001", "王芳")
        val li = member("13900000002", "李雷")
        // The venue image is served from the test server's base URL.
        server.addVenueImage(venue, server.baseUrl() + "files/hall.png")
        allFilesAccess()
        // the member tab has cached the venue's members (the album's picker replaces that cache too)
        waitUntil { runBlocking { RoomTakeWithOneDatabase.getInstance(main).studentDao().getAll() }.isNotEmpty() }

        val hub = main.opens(SportsphotoActivity::class.java) { tab.findViewById<View>(R.id.llSportsphoto).performClick() }
        // The last window root is the picker dialog that the hub opens over itself.
        val dialog = Screens.roots(hub).last()
        val students = dialog.findViewById<RecyclerView>(R.id.rv_studentname)
        waitUntil { rows(students).any { it.findViewById<TextView>(R.id.name).text == "李雷" } }
        rows(students).first { it.findViewById<TextView>(R.id.name).text == "李雷" }.performClick()
        val url = shadowOf(hub.findViewById<WebView>(R.id.mywebview)).lastLoadedUrl
        // The web view loads the album for the picked member, in this venue, as created by the
        // coach.
        assertTrue(url, url.contains("user_id=$li&venue_id=$venue&create_user_id=$coach"))
        assertEquals("运动相册", hub.text(R.id.tvTitle))

        val list = main.opens(MarKetingActivity::class.java) { tab.findViewById<View>(R.id.llMark).performClick() }
        val showcase = list.opens(VenueFengCaiActivity::class.java) { list.click(R.id.llVenue) }
        waitUntil { showcase.text(R.id.tvVenueName) == "城东馆" }
        // The showcase lists the one venue image that was added.
        waitUntil { showcase.findViewById<RecyclerView>(R.id.rvImages).childCount == 1 }
    }
}
