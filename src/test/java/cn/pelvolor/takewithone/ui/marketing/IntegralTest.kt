/*
 * Robolectric tests that walk a manager through the points-mall screens of the marketing tab and
 * check both what the views show and what `backend.server` records afterwards. Each test seeds its
 * own users, points and gifts through `backend.server`, signs in, clicks through the screens in
 * order and waits on a condition after each step that reaches the server. Private helpers cover
 * the shared paths: `mall()` opens the gift-management page, `addGift` fills the creation form,
 * `takeOff` removes a shelved gift, and `showsTheCode` checks the detail's card dialog. The gift
 * list comes back as "name state stock" strings. In the asserts, the middle number is 10 for a new
 * or draft gift, 20 once shelved and 30 once taken off.
 */
package cn.pelvolor.takewithone.ui.marketing

import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.Backend
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.ui.main.MainActivity
import cn.pelvolor.takewithone.ui.marketing.Integral.IntegraHexiaoJIluActivity
import cn.pelvolor.takewithone.ui.marketing.Integral.IntegralALLActivity
import cn.pelvolor.takewithone.ui.marketing.Integral.IntegralActivity
import cn.pelvolor.takewithone.ui.marketing.Integral.IntegralCreatActivity
import cn.pelvolor.takewithone.ui.marketing.Integral.IntegralDetailsActivity
import cn.pelvolor.takewithone.ui.marketing.Integral.IntegralDiletActivity
import cn.pelvolor.takewithone.ui.marketing.Integral.IntegralJiLuActivity
import cn.pelvolor.takewithone.ui.marketing.Integral.IntegralLiPingJiLuActivity
import cn.pelvolor.takewithone.ui.marketing.Integral.IntegralSearchActivity
import cn.pelvolor.takewithone.ui.marketing.Integral.IntegralSettingActivity
import cn.pelvolor.takewithone.ui.marketing.Integral.SettingSpecification
import cn.pelvolor.takewithone.ui.marketing.Integral.VerbActivity
import cn.pelvolor.takewithone.settled
import cn.pelvolor.takewithone.pullUp
import cn.pelvolor.takewithone.waitUntil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import unnamed.Analytics
import unnamed.ExchangeGiftAdapter
import unnamed.GoodsListAdapter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Most tests start from the same signed-in manager and venue, so `venue` and `phone` are only
 * meaningful after that sign-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp") // a tall screen, so that the lists lay out all their rows
class IntegralTest {

    /**
     * The rule supplies the server that the tests seed and read back, and the sign-in helpers.
     */
    @get:Rule
    val backend = Backend()

    /**
     * The manager's login number: the reset test also expects `VerbActivity` to show it and reads
     * the SMS code sent to it.
     */
    private val phone = "13912345678"

    /** The gift rows' menu (a Spinner) resets itself from its listener: Robolectric's own selection would call the listener again, without a view. */
    @Before
    fun realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
    }

    @After
    fun clearSpinnerSelection() {
        // The property is process-wide, so it is cleared after each test to leave other test
        // classes on Robolectric's default spinner selection.
        System.clearProperty("robolectric.useRealSpinnerSelection")
    }

    /** The manager's points mall (marketing tab → 积分), on its 礼品管理 page. */
    private fun mall(): IntegralActivity {
        val main = backend.signInToMarketingTab(phone, "张教练", "coach", "manager")
        main.marketingFragment!!.requireView().findViewById<View>(R.id.llJiFeng).performClick()
        // The mall opens on another page; clicking `tvliping` switches to gift management before
        // the activity is handed back, so callers can use its gift tabs at once.
        return started(main, IntegralActivity::class.java).also { it.findViewById<View>(R.id.tvliping).performClick() }
    }

    /**
     * Read from `APP.instance` on each use, so it is only valid after a sign-in has set the venue;
     * before that, `!!` throws.
     */
    private val venue get() = APP.instance.venue!!.id

    /** Adds a gift from the 兑换中 tab with a picture from the gallery (a first try without a name is refused); returns its detail screen. */
    private fun addGift(integral: IntegralActivity, name: String, points: String, stock: String, sales: String = "0"): IntegralDiletActivity {
        integral.findViewById<View>(R.id.llduihuan).performClick()
        integral.findViewById<View>(R.id.btnAddData).performClick()
        val create = started(integral, IntegralCreatActivity::class.java)
        val app = create.application // a device with shared storage, and all-files access granted on the settings page
        ShadowEnvironment.addExternalDir("sdcard")
        // Storage and the all-files grant are set before `llImageUp` is clicked, because the
        // picker is only opened once the form finds that access in place.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED)
        create.findViewById<View>(R.id.llImageUp).performClick()
        // Taking the next started activity consumes it, so the picker intent is checked and
        // answered exactly once.
        val pick = shadowOf(create).nextStartedActivity
        assertEquals(Intent.ACTION_PICK, pick.action)
        // The pick result is delivered straight to the form with the URI of a prepared image, as
        // if the gallery had returned it.
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, Intent().setData(PickedImages.setUp()))
        // The picture list filling to one item shows the chosen image was loaded before the text
        // fields are filled.
        waitUntil { create.findViewById<RecyclerView>(R.id.RecyclerView).adapter!!.itemCount == 1 }
        create.findViewById<EditText>(R.id.edJiFengShui).setText(points)
        create.findViewById<EditText>(R.id.edJiaZhi).setText("30")
        create.findViewById<EditText>(R.id.etShuliang).setText(stock)
        create.findViewById<EditText>(R.id.edXuNiXiaoLiang).setText(sales)
        // The first save has every field but the name, so the form's name check is the one that
        // fires and its toast is asserted.
        create.findViewById<View>(R.id.btnNext).performClick()
        assertEquals("请输入礼品名称", ShadowToast.getTextOfLatestToast())
        create.findViewById<EditText>(R.id.etName).setText(name)
        // With the name set, saving succeeds and the form starts the new gift's detail screen,
        // which the helper returns.
        create.findViewById<View>(R.id.btnNext).performClick()
        return started(create, IntegralDiletActivity::class.java)
    }

    /** Takes a gift off the shelf with the 兑换中 row's menu (下架). */
    private fun takeOff(integral: IntegralActivity, name: String) {
        // The 兑换中 tab holds shelved gifts; it is opened first so `RecyclerDuiHuan` lists the gift
        // to be removed.
        integral.findViewById<View>(R.id.llduihuan).performClick()
        // Looking up the row first ensures the gift is listed before its entry is taken from the
        // adapter; `first` throws if no gift carries that name.
        val list = integral.findViewById<RecyclerView>(R.id.RecyclerDuiHuan).also { it.row(name) }
        // what the row menu's 下架 (its fifth entry) opens
        (list.adapter as ExchangeGiftAdapter).run { showConfirmDialog(goodsList.first { it.goods_name == name }) }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ConfirmImage).performClick()
        // Only the name and state are fixed here (stock varies by test), so the server list is
        // matched by prefix until the gift reaches state 30.
        waitUntil { backend.server.gifts(venue).any { it.startsWith("$name 30 ") } }
    }

    @Test
    fun aManagerAddsEditsDeletesShelvesAndTakesOffGiftsAndReadsTheStockLog() {
        val integral = mall()
        // The 12 is the gift's virtual sales; the edit form later shows it again. The detail's
        // `btnNext` leaves the gift as a draft.
        addGift(integral, "运动水杯", "200", "5", "12").findViewById<View>(R.id.btnNext).performClick() // 保存草稿
        addGift(integral, "毛巾", "50", "10").findViewById<View>(R.id.btnNext).performClick()
        // Both drafts are in state 10 with the stock typed on the form: 5 and 10.
        assertEquals(listOf("运动水杯 10 5", "毛巾 10 10"), backend.server.gifts(venue))

        integral.findViewById<View>(R.id.lldaishangjia).performClick()
        val waiting = integral.findViewById<RecyclerView>(R.id.RecyclerDaiXiaJia)
        waiting.row("运动水杯").findViewById<View>(R.id.lipingEdit).performClick()
        val edit = started(integral, IntegralCreatActivity::class.java)
        assertEquals("修改礼品", edit.findViewById<TextView>(R.id.tvTitle).text.toString())
        // The edit form comes up filled from the stored gift: points 200 and virtual sales 12.
        assertEquals(listOf("200", "12"), listOf(R.id.edJiFengShui, R.id.edXuNiXiaoLiang).map { edit.findViewById<EditText>(it).text.toString() })
        edit.findViewById<EditText>(R.id.etName).setText("运动水杯(大)")
        edit.findViewById<EditText>(R.id.etShuliang).setText("8")
        edit.findViewById<View>(R.id.btnNext).performClick()
        // The toast confirms the update before the next row is acted on, since the delete below
        // changes the same list.
        waitUntil { ShadowToast.getTextOfLatestToast() == "更新完成" }
        waiting.row("毛巾").findViewById<View>(R.id.lipingShanChu).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sure_btn).performClick()
        // After renaming, restocking to 8 and deleting the other draft, the server holds one gift,
        // still in state 10.
        waitUntil { backend.server.gifts(venue) == listOf("运动水杯(大) 10 8") }

        integral.findViewById<View>(R.id.lldaishangjia).performClick()
        // `lipingXiaJia` on a waiting row shelves the gift, moving its state from 10 to 20.
        waiting.row("运动水杯(大)").findViewById<View>(R.id.lipingXiaJia).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sure_btn).performClick()
        waitUntil { backend.server.gifts(venue) == listOf("运动水杯(大) 20 8") }
        takeOff(integral, "运动水杯(大)")

        integral.findViewById<View>(R.id.llcangku).performClick()
        val row = integral.findViewById<RecyclerView>(R.id.RecyclerChangKuZhong).row("运动水杯(大)")
        // A taken-off gift sits in the warehouse tab with its stock of 8 and the buttons for its
        // log and for shelving it again.
        assertTrue(texts(row).containsAll(listOf("剩余：8", "记录", "重新上架")))
        row.findViewById<View>(R.id.offShelfbtn).performClick()
        val logs = started(integral, IntegralJiLuActivity::class.java).findViewById<RecyclerView>(R.id.RecyclerView)
        // The stock log lists the newest operation first, so the four steps of this test come back
        // in reverse order: taken off, shelved, edited to 8, created with 5.
        waitUntil { logs.childCount == 4 }
        assertEquals(listOf("下架", "上架", "编辑礼品，库存8", "新增礼品，库存5"),
            (0 until 4).map { logs.getChildAt(it).findViewById<TextView>(R.id.tv_operate_record).text.toString() })
    }

    @Test
    fun aGiftsDetailOpensFromItsWaitingRowAndFromTheShelfWithItsMiniProgramCode() {
        val integral = mall()
        // The gift stays a draft (state 10), so it is listed on the 待上架 tab.
        addGift(integral, "跳绳", "200", "3").findViewById<View>(R.id.btnNext).performClick() // 保存草稿
        integral.findViewById<View>(R.id.lldaishangjia).performClick()
        val waiting = integral.findViewById<RecyclerView>(R.id.RecyclerDaiXiaJia)
        // `dingdanliebiao` on the waiting row opens the detail screen, whose card must then show
        // the code.
        waiting.row("跳绳").findViewById<View>(R.id.dingdanliebiao).performClick()
        showsTheCode(started(integral, IntegralDiletActivity::class.java))
        waiting.row("跳绳").performClick() // the row around the card opens the gift's detail too; the mall stays
        // A `goodsID` above 0 shows that the row passed the gift's id to the detail.
        assertTrue(started(integral, IntegralDiletActivity::class.java).intent.getIntExtra("goodsID", 0) > 0)
        assertFalse(integral.isFinishing)
        // On a waiting row, `lipingXiaJia` shelves the gift (state 20) once the dialog is
        // confirmed.
        waiting.row("跳绳").findViewById<View>(R.id.lipingXiaJia).performClick() // 上架
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sure_btn).performClick()
        waitUntil { backend.server.gifts(venue) == listOf("跳绳 20 3") }
        integral.findViewById<View>(R.id.llduihuan).performClick()
        // Once shelved, the gift is listed under 兑换中, and its `btn_exchage_gifts` button opens the
        // same detail.
        integral.findViewById<RecyclerView>(R.id.RecyclerDuiHuan).row("跳绳").findViewById<View>(R.id.btn_exchage_gifts).performClick()
        showsTheCode(started(integral, IntegralDiletActivity::class.java))
    }

    /** The detail's gift card (ivImg) shows the gift's mini-program code in place of its drawn placeholder. */
    private fun showsTheCode(detail: IntegralDiletActivity) {
        detail.findViewById<View>(R.id.ivImg).performClick()
        // Each check first runs the main looper for up to 50 ms, so the dialog can show and its
        // image load. The drawable becomes a `BitmapDrawable` only once the code image has
        // replaced the placeholder.
        waitUntil { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); ShadowDialog.getLatestDialog()?.findViewById<ImageView>(R.id.img_card)?.drawable is BitmapDrawable }
        // The detail is closed so that the test goes on from the mall.
        detail.finish()
    }

    @Test
    fun theRankingListsMembersByPointsAMembersLogShowsEachChangeAndSearchWantsAPaidService() {
        val main = backend.signInToMarketingTab(phone, "张教练", "coach", "manager")
        // Each member gets a phone ending in its index and one `addPoints` per amount. The first
        // member totals 700 + 500 = 1200, then come 800 and 300.
        val members = listOf("王五" to listOf(700, 500), "李四" to listOf(800), "赵六" to listOf(300)).mapIndexed { i, (name, points) ->
            val id = backend.server.addUser("1390000000$i", name, 1, "1995-01-01")
            backend.server.addVenueUser(venue, id, false)
            points.forEach { backend.server.addPoints(venue, id, it, "完成1次上课") }
            id
        }
        main.marketingFragment!!.requireView().findViewById<View>(R.id.llJiFeng).performClick()
        val integral = started(main, IntegralActivity::class.java)
        // The podium is read once the top name has arrived, since the ranking loads after the
        // screen starts.
        waitUntil { integral.findViewById<TextView>(R.id.tvOneName).text == "王五" }
        assertEquals(listOf("王五", "1200", "李四", "800", "赵六", "300"), listOf(R.id.tvOneName, R.id.textView8, R.id.tvTwoName, R.id.textView9, R.id.ThereName, R.id.textView10)
            .map { integral.findViewById<TextView>(it).text.toString() })
        val ranges = integral.findViewById<RecyclerView>(R.id.RecyclerView)
        waitUntil { ranges.childCount == 3 }
        // Totals are counted per range of 500. 1200 falls in 1000–1500 and 800 in 500–1000. The
        // 0–500 range counts 2: the member with 300 and the manager with 0.
        assertEquals(listOf("1000-1500 1", "500-1000 1", "0-500 2"), ranges.rows())

        integral.findViewById<View>(R.id.btnShow).performClick()
        val all = started(integral, IntegralALLActivity::class.java)
        val list = all.findViewById<RecyclerView>(R.id.RecyclerView)
        waitUntil { list.childCount == 4 }
        // The full ranking includes the signed-in manager at 0 points, ranked fourth.
        assertEquals(listOf("1 王五 1200", "2 李四 800", "3 赵六 300", "4 张教练 0"), list.rows())

        all.findViewById<View>(R.id.ivImg).performClick()
        val search = started(all, IntegralSearchActivity::class.java)
        search.findViewById<EditText>(R.id.etSearch).setText("李")
        // The venue's service has lapsed, so the search is refused with a toast, even for a
        // partial name.
        assertEquals("您的场馆已经过期只能搜索到您本人哦~", ShadowToast.getTextOfLatestToast())
        // renewed: told that the venue changed, the main screen reloads the user and its service
        backend.server.setServiceEndTime(venue, System.currentTimeMillis() + 30 * 24 * 3600 * 1000L)
        // The broadcast goes through `LocalBroadcastManager` on the main activity's context, so
        // only in-app receivers see it.
        LocalBroadcastManager.getInstance(main).sendBroadcast(Intent("com.pelvolor.action.chagevneue"))
        // The search is retried only after the user's stored service end time has moved into the
        // future.
        waitUntil { APP.instance.user!!.service_end_time > System.currentTimeMillis() }
        search.findViewById<EditText>(R.id.etSearch).setText("李四")
        search.findViewById<RecyclerView>(R.id.rvContent).row("李四")

        // a member's point log: no screen starts it yet, so it is started with the member as its caller would pass
        val wang = StudentBean().apply { id = members[0]; name = "王五"; sex = 1 }
        val log = Robolectric.buildActivity(IntegralDetailsActivity::class.java, Intent().putExtra("VALUE", wang)
            .putExtra("convert_record", "0").putExtra("score", "1200")).setup().get()
        val month = SimpleDateFormat("yyyy-MM").format(Date())
        // Two rows are expected: a month header, then one row whose text holds both entries of
        // that month.
        waitUntil { log.findViewById<RecyclerView>(R.id.recyclerView).rows().size == 2 }
        assertEquals(month, log.findViewById<RecyclerView>(R.id.recyclerView).rows()[0])
        // Entries come newest first, so +500 (added second) comes before +700. Each entry carries
        // its reason and a timestamp in the current month.
        assertTrue(log.findViewById<RecyclerView>(R.id.recyclerView).rows()[1].matches(Regex("完成1次上课 $month.* \\+500 完成1次上课 $month.* \\+700")))
        assertEquals("兑换记录：0次", log.findViewById<TextView>(R.id.convert_record).text.toString())
    }

    @Test
    fun theRankingsNextPageFollowsItsFirst() {
        val main = backend.signInToMarketingTab(phone, "张教练", "coach", "manager")
        (1..24).forEach { i ->
            val id = backend.server.addUser("1390000%04d".format(i), "会员$i", 1, "1995-01-01")
            backend.server.addVenueUser(venue, id, false)
            backend.server.addPoints(venue, id, 10 * i, "完成1次上课")
        }
        main.marketingFragment!!.requireView().findViewById<View>(R.id.llJiFeng).performClick()
        val integral = started(main, IntegralActivity::class.java)
        // Waiting for the mall to settle lets the ranges load before the full list is opened.
        settled(integral) // the ranges are in: the whole list goes up to the first one's top
        integral.findViewById<View>(R.id.btnShow).performClick()
        val all = started(integral, IntegralALLActivity::class.java)
        val list = all.findViewById<RecyclerView>(R.id.RecyclerView)
        // The first page holds 20 of the 25 ranked users.
        waitUntil { list.adapter!!.itemCount == 20 }
        all.findViewById<SmartRefreshLayout>(R.id.slRefresh).pullUp() // the second page
        // Pulling up asks for the next page; any change from 20 means it has been appended.
        waitUntil { list.adapter!!.itemCount != 20 }
        settled(all)
        // 24 members plus the manager gives 25. A repeated row from the second page would raise
        // the count, and a missing one would lower it.
        assertEquals(25, list.adapter!!.itemCount) // the 24 members and 张教练, each once
    }

    @Test
    fun aGiftIsExchangedForItsPointsOnceAndTheRecordsShowIt() {
        val integral = mall()
        val me = APP.instance.user!!.user_id
        // 600 points are enough for exactly three exchanges of the 200-point gift.
        backend.server.addPoints(venue, me, 600, "完成1次上课")
        val detail = addGift(integral, "跳绳", "200", "3")
        detail.findViewById<View>(R.id.ivImg).performClick() // the gift's card, to save or share
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_content)?.text == "跳绳" }
        // `body_dia_fanqu` shows the gift's stock, 3 as entered on the form.
        assertEquals("3", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.body_dia_fanqu).text.toString())
        detail.findViewById<View>(R.id.btnShangjia).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "上架商品完成" }
        takeOff(integral, "跳绳")
        integral.findViewById<View>(R.id.llcangku).performClick()
        val store = integral.findViewById<RecyclerView>(R.id.RecyclerChangKuZhong)
        store.row("跳绳").findViewById<View>(R.id.detailBtn).performClick()
        // The warehouse row's detail dialog runs the exchange. The row then counts one gift as
        // exchanged.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.isShowDetailEdtTxt).performClick()
        waitUntil { "已兑：1" in texts(store.row("跳绳")) }
        // One exchange drops the stock from 3 to 2; the gift stays in state 30 (off the shelf).
        assertEquals(listOf("跳绳 30 2"), backend.server.gifts(venue))
        // The exchange deducts the gift's points once: 600 − 200 = 400.
        assertEquals(400, backend.server.score(venue, me))
        assertTrue(texts(store.row("跳绳")).containsAll(listOf("剩余：2", "未核销：1")))

        // the gift's exchange records: no screen starts them yet, so they are started with the row's gift
        val gift = (store.adapter as GoodsListAdapter).getGoodsList()[0]
        val records = Robolectric.buildActivity(IntegralLiPingJiLuActivity::class.java, Intent().putExtra("goodsID", gift.goods_id)
            .putExtra("url", gift.url).putExtra("points", gift.points).putExtra("goods_name", gift.goods_name)
            .putExtra("stock_total", gift.stock_total).putExtra("notVerifiy", gift.notVerifiy).putExtra("sales_actual", gift.sales_actual)).setup().get()
        // The records screen shows the exchanged count from the `sales_actual` it was given, here
        // 1.
        assertEquals("已兑：1", records.findViewById<TextView>(R.id.tvYiDuihuan).text.toString())
        assertTrue(texts(records.findViewById<RecyclerView>(R.id.RecyclerView).row("跳绳")).contains("未核销"))

        // a coach who verifies finds the exchange in the mall's 核销记录
        val verifier = backend.server.addUser("13900000009", "钱核销", 2, "1992-01-01")
        // The new user joins the venue with the verifier and coach roles, but not manager.
        backend.server.addVenueUser(venue, verifier, false, "verifier", "coach")
        val main = started(backend.signIn("13900000009"), MainActivity::class.java)
        // The marketing fragment's view exists only after the main screen has loaded the new user.
        waitUntil { main.marketingFragment?.view != null }
        main.marketingFragment!!.requireView().findViewById<View>(R.id.llJiFeng).performClick()
        started(main, IntegralActivity::class.java).findViewById<View>(R.id.llJiLu).performClick()
        val log = started(main, IntegraHexiaoJIluActivity::class.java)
        // The exchange shows in the verifier's 核销记录 as not yet verified.
        assertTrue(texts(log.findViewById<RecyclerView>(R.id.rvDuiHuanJiLu).row("跳绳")).contains("未核销"))
    }

    @Test
    fun theRulesAndTheExchangeSwitchAreKeptAndCancellingChangesNothing() {
        val integral = mall()
        integral.findViewById<View>(R.id.ivImg).performClick()
        var settings = started(integral, IntegralSettingActivity::class.java)
        // `text1002` opens the picker for that rule's points. Three `btnAdd` clicks raise it from
        // 0 to 3, and `PoPCheck` applies it.
        settings.findViewById<View>(R.id.text1002).performClick()
        repeat(3) { settings.findViewById<View>(R.id.btnAdd).performClick() }
        settings.findViewById<View>(R.id.PoPCheck).performClick()
        waitUntil { settings.findViewById<TextView>(R.id.text1002).text == "3分" }

        val switch = settings.findViewById<Switch>(R.id.switchView)
        // The switch is clicked again on each check until the confirm panel `conCheck` shows,
        // because the first click may come before the screen has loaded its settings.
        waitUntil { switch.performClick(); settings.findViewById<View>(R.id.conCheck).visibility == View.VISIBLE }
        assertEquals("是否开启活动", settings.findViewById<TextView>(R.id.headline).text.toString())
        settings.findViewById<View>(R.id.btnBack).performClick()
        // Backing out of the confirm leaves the switch off, so cancelling changes nothing.
        assertFalse(switch.isChecked)
        switch.performClick()
        settings.findViewById<View>(R.id.btnCheck).performClick()
        // Confirming saves the settings and closes the screen; the toast is read only after it is
        // finishing.
        waitUntil { settings.isFinishing }
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast())

        integral.findViewById<View>(R.id.ivImg).performClick()
        settings = started(integral, IntegralSettingActivity::class.java)
        // A fresh settings screen loads both the switch and the 3-point rule from the server,
        // which shows they were stored.
        waitUntil { settings.findViewById<Switch>(R.id.switchView).isChecked && settings.findViewById<TextView>(R.id.text1002).text == "3分" }
        // The other rule, never touched, is still 0.
        assertEquals("0分", settings.findViewById<TextView>(R.id.text1003).text.toString())
        settings.findViewById<View>(R.id.settingBtn).performClick() // the rules' explanation page
        started(settings, SettingSpecification::class.java)
    }

    @Test
    fun resettingPointsWantsTheSmsCodeAndZeroesEveryMember() {
        val integral = mall()
        val li = backend.server.addUser("13900000001", "李四", 1, "1995-01-01")
        backend.server.addVenueUser(venue, li, false)
        backend.server.addPoints(venue, li, 300, "完成1次上课")
        integral.findViewById<View>(R.id.ivImg).performClick()
        val settings = started(integral, IntegralSettingActivity::class.java)
        // This text means the points have never been reset.
        waitUntil { settings.findViewById<TextView>(R.id.lastTime).text == "暂未设置，前往设置" }

        // The wrong code runs first, so the member still has 300 points when the right code is
        // tried.
        for (right in listOf(false, true)) {
            settings.findViewById<View>(R.id.lastTime).performClick()
            val verb = started(settings, VerbActivity::class.java)
            assertEquals(phone, verb.findViewById<TextView>(R.id.phoneNumber).text.toString())
            verb.findViewById<View>(R.id.getCode).performClick()
            // The code button is disabled once a code is sent, which is the sign that the server
            // has issued it.
            waitUntil { !verb.findViewById<View>(R.id.getCode).isEnabled }
            val code = backend.server.smsCode(phone)!!
            // The wrong code is chosen to differ from the real one: "1111" if the real code is
            // "0000", otherwise "0000".
            verb.findViewById<EditText>(R.id.codeEdit).setText(if (right) code else if (code == "0000") "1111" else "0000")
            verb.findViewById<View>(R.id.btn).performClick()
            val prompt = verb.findViewById<TextView>(R.id.prompt)
            waitUntil { prompt.visibility == View.VISIBLE }
            assertEquals(if (right) "积分修改成功" else "验证码错误", prompt.text.toString())
            // A wrong code leaves the member's 300 points; the right one zeroes every member's
            // points.
            assertEquals(if (right) 0 else 300, backend.server.score(venue, li))
        }
        settings.finish()
        integral.findViewById<View>(R.id.ivImg).performClick()
        val again = started(integral, IntegralSettingActivity::class.java)
        // After a reset, the entry shows the reset date (today's, as yyyy-MM-dd).
        waitUntil { again.findViewById<TextView>(R.id.lastTime).text == "已于${SimpleDateFormat("yyyy-MM-dd").format(Date())}清零" }

        // the session ends before the code is sent: the server refuses, and nothing says the points were reset
        backend.server.addPoints(venue, li, 100, "完成1次上课")
        again.findViewById<View>(R.id.lastTime).performClick()
        val verb = started(again, VerbActivity::class.java)
        verb.findViewById<View>(R.id.getCode).performClick()
        waitUntil { !verb.findViewById<View>(R.id.getCode).isEnabled }
        verb.findViewById<EditText>(R.id.codeEdit).setText(backend.server.smsCode(phone)!!)
        // Removing the stored cookie ends the session after the code was sent but before it is
        // checked.
        Analytics.preferences.edit().remove("cookie").commit()
        verb.findViewById<View>(R.id.btn).performClick()
        // A fixed 50 rounds of idling with 20 ms sleeps stands in for a wait, since the check
        // below is that nothing appears.
        repeat(50) { ShadowLooper.idleMainLooper(); Thread.sleep(20) } // the answer has come
        assertEquals(View.GONE, verb.findViewById<View>(R.id.prompt).visibility)
        // The server refused the reset, so the 100 points added after the first reset remain.
        assertEquals(100, backend.server.score(venue, li))
    }
}
