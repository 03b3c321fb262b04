/*
 * Covers buying service for a coach's personal studio. The VIP screen is reached from the mine tab
 * or from the renewal dialog. From there the free trial is confirmed in a dialog, while paid plans
 * go through PayActivity and WeChat. Helpers add the coach, studio and two goods to the backend,
 * sign in, and build each next screen from the intent the previous one started. weChatAnswer fakes
 * WeChat's reply by sending the SDK's message to WXPayEntryActivity. Results are checked against
 * the backend's service end time and against APP.instance.venue.
 */
package cn.pelvolor.takewithone.ui.mine

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import cn.pelvolor.suishen.wxapi.WXPayEntryActivity
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.Backend
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.Screens
import cn.pelvolor.takewithone.ui.main.MainActivity
import cn.pelvolor.takewithone.waitUntil
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelpay.PayResp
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
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class VipActivityTest {

    @get:Rule
    val backend = Backend()

    private val phone = "13912345678"
    /**
     * One day is 86,400,000 ms. The L keeps products such as 365 * day in Long, where
     * 31,536,000,000 would not fit in an Int.
     */
    private val day = 24 * 3600 * 1000L
    /**
     * Both ids are set by coachWithStudio, so it must run before any check that reads them.
     */
    private var userId = 0
    private var studio = 0

    /** 张教练 with his own personal studio (never paid unless the test pays it) and two goods. */
    private fun coachWithStudio(endTime: Long = 0) {
        userId = backend.server.addUser(phone, "张教练", 1, "1990-05-01")
        studio = backend.server.addVenueForUser(userId, "张教练的训练角", "personal", true, "coach")
        // The default end time of 0 leaves the studio expired, and that is what brings up the
        // renewal dialog on the main screen.
        backend.server.setServiceEndTime(studio, endTime)
        backend.server.addAndroidGood("trial", "试用", 0, "", true)
        // Prices are in hundredths: 19900 is shown as 199.00 元. The year good adds 365 days of
        // service.
        backend.server.addAndroidGood("year", "年卡", 19900, "298", false, 365)
    }

    /** Sign in; the main screen the sign-in opens. */
    private fun mainScreen(): MainActivity {
        val login = backend.signIn(phone)
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        // The record tab becoming current marks the main screen as fully started.
        waitUntil { main.currentTag == "record" }
        return main
    }

    /** VipActivity from the renewal dialog that an expired personal studio gets on the main screen. */
    private fun vipFromRenewalDialog(): VipActivity {
        val main = mainScreen()
        // The renewal dialog's cX view starts the VIP screen, and that intent is replayed below.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.cX).performClick()
        return vip(shadowOf(main).nextStartedActivity)
    }

    private fun vip(intent: Intent): VipActivity {
        val vip = Robolectric.buildActivity(VipActivity::class.java, intent).setup().get()
        // The user name is filled in only after the screen's data loads, so a non-empty name means
        // it is ready.
        waitUntil { vip.findViewById<TextView>(R.id.tvUserName).text.isNotEmpty() }
        return vip
    }

    /** A coach of a studio buys plan two from the renewal dialog: plan two is no trial, so the payment screen opens, with no trial dialog. */
    private fun payForPlanTwo(): Pair<VipActivity, PayActivity> {
        coachWithStudio()
        val vip = vipFromRenewalDialog()
        // The trial plan is selected when the screen opens. Ticking the agreement and switching to
        // plan two makes buy start PayActivity directly.
        waitUntil { text(vip, R.id.tvBuy) == "七天免费试用" }
        vip.findViewById<View>(R.id.cbCheck).performClick()
        vip.findViewById<View>(R.id.llTwo).performClick()
        vip.findViewById<View>(R.id.tvBuy).performClick()
        return vip to Robolectric.buildActivity(PayActivity::class.java, shadowOf(vip).nextStartedActivity).setup().get()
    }

    private fun text(vip: VipActivity, id: Int) = vip.findViewById<TextView>(id).text.toString()

    private fun toastAfter(action: () -> Unit): String {
        // Clearing earlier toasts means the wait ends only on a toast caused by the action, and
        // that toast's text is returned.
        ShadowToast.reset()
        action()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    /** WeChat's answer to a payment as the SDK delivers it to WXPayEntryActivity. */
    private fun weChatAnswer(errCode: Int): WXPayEntryActivity {
        val app = RuntimeEnvironment.getApplication()
        val bundle = Bundle()
        // The PayResp with the given errCode goes into the bundle alongside the token key and
        // sendresp content. MMessageActV2.send then starts WXPayEntryActivity with it, and the
        // activity is built from that started intent.
        PayResp().apply { this.errCode = errCode }.toBundle(bundle)
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token")
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = WXPayEntryActivity::class.java.name
            content = "weixin://sendresp"
            this.bundle = bundle
        })
        return Robolectric.buildActivity(WXPayEntryActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    @Test
    fun theMineTabShowsTheGoodsAndTheStudiosPaidServiceEnd() {
        val end = System.currentTimeMillis() + 30 * day
        coachWithStudio(end)
        val main = mainScreen()
        waitUntil { main.mineFragment?.view != null }
        main.findViewById<View>(R.id.tvMine).performClick()
        ShadowLooper.idleMainLooper()
        main.mineFragment!!.requireView().findViewById<View>(R.id.llXlj).performClick()

        val vip = vip(shadowOf(main).nextStartedActivity)
        waitUntil { text(vip, R.id.tvBuy) == "七天免费试用" }
        assertEquals("张教练的训练角", text(vip, R.id.tvUserName))
        // The expiry date is formatted as yyyy-MM-dd in the default time zone and wrapped in the
        // expiry sentence.
        assertEquals("将于" + SimpleDateFormat("yyyy-MM-dd").format(Date(end)) + "到期", text(vip, R.id.tvXljTime))
        vip.findViewById<View>(R.id.llTwo).performClick()
        // Choosing plan two changes the buy button to the price of the year good, 19900 → 199.00.
        assertEquals("199.00 元立即开通", text(vip, R.id.tvBuy))
    }

    @Test
    fun anExpiredStudioStartsItsSevenDayTrialFromTheRenewalDialog() {
        coachWithStudio()
        val vip = vipFromRenewalDialog()
        waitUntil { text(vip, R.id.tvBuy) == "七天免费试用" }
        assertEquals("已经到期了哦~请续费", text(vip, R.id.tvXljTime))

        // without the agreement ticked nothing is bought
        assertEquals("请同意用户协议", toastAfter { vip.findViewById<View>(R.id.tvBuy).performClick() })
        vip.findViewById<View>(R.id.cbCheck).performClick()
        vip.findViewById<View>(R.id.tvBuy).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(Screens.texts(vip).any { it.startsWith("每位用户仅一次试用机会") })
        // Confirming the trial dialog reports success before the end time is checked on the
        // server.
        assertEquals("支付成功", toastAfter { dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick() })

        val end = backend.server.serviceEndTime(studio)
        // The trial ends seven days from now, with a one-minute tolerance for the time the test
        // itself takes.
        assertTrue(Math.abs(end - (System.currentTimeMillis() + 7 * day)) < 60_000)
        assertEquals(end, APP.instance.venue!!.service_end_time)
        // The VIP screen starts the payment result screen and finishes itself.
        val done = Robolectric.buildActivity(PayMentActivity::class.java, shadowOf(vip).nextStartedActivity).setup().get()
        assertEquals("七天免费试用已开通", done.findViewById<TextView>(R.id.tvPayResult).text.toString())
        assertTrue(vip.isFinishing)
    }

    @Test
    fun aGoodIsPaidThroughWeChatAndTheCheckedOrderExtendsTheStudio() {
        val (vip, pay) = payForPlanTwo()
        assertEquals("199.00 元", pay.findViewById<TextView>(R.id.tvPrice).text.toString())
        // the order is made on the server; no WeChat is installed here, so WeChat takes no payment
        assertEquals("支付失败", toastAfter { pay.findViewById<View>(R.id.btnPay).performClick() })
        // The failed payment left the studio with no service, its end time still 0.
        assertEquals(0L, backend.server.serviceEndTime(studio))

        // WeChat Pay tells the backend that the order is paid, and WeChat answers the app with success
        backend.server.payLatestOrder(userId)
        ShadowToast.reset()
        val answer = weChatAnswer(0)
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
        val end = backend.server.serviceEndTime(studio)
        // The year good extends the studio by 365 days, checked with the same one-minute
        // tolerance.
        assertTrue(Math.abs(end - (System.currentTimeMillis() + 365 * day)) < 60_000)
        assertEquals(end, APP.instance.venue!!.service_end_time)
        // A confirmed payment closes the WeChat answer screen, the payment screen and the VIP
        // screen.
        assertTrue(answer.isFinishing && pay.isFinishing && vip.isFinishing)
    }

    @Test
    fun unpaidOrCancelledAnswersAndASecondTrialLeaveTheServiceAsItWas() {
        val (vip, pay) = payForPlanTwo()
        // A paid plan opens no trial dialog.
        assertTrue(ShadowDialog.getLatestDialog() !is AlertDialog)
        toastAfter { pay.findViewById<View>(R.id.btnPay).performClick() }

        // WeChat says paid, but the backend has no payment for the order
        ShadowToast.reset()
        weChatAnswer(0)
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        // WeChat reports success, but the backend finds the order unpaid, so the app shows the
        // processing toast and extends nothing.
        assertEquals("订单处理中，请稍后查看", ShadowToast.getTextOfLatestToast())
        // failed and cancelled payments
        for (code in listOf(-1, -2)) assertEquals("支付失败", toastAfter { weChatAnswer(code) })
        assertEquals(0L, backend.server.serviceEndTime(studio))
        // After failed answers both screens stay open, so the user can try again.
        assertTrue(!pay.isFinishing && !vip.isFinishing)

        // the trial, once: the second one is refused
        vip.findViewById<View>(R.id.llOne).performClick()
        vip.findViewById<View>(R.id.tvBuy).performClick()
        toastAfter { (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        val trialEnd = backend.server.serviceEndTime(studio)
        // A fresh VIP screen starts with the agreement unticked, so it is ticked again before
        // buying.
        val again = vip(Intent(RuntimeEnvironment.getApplication(), VipActivity::class.java))
        waitUntil { text(again, R.id.tvBuy) == "七天免费试用" }
        again.findViewById<View>(R.id.cbCheck).performClick()
        again.findViewById<View>(R.id.tvBuy).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("支付失败", toastAfter { dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick() })
        // The refused second trial leaves the end time exactly where the first trial set it, and
        // the screen stays open.
        assertEquals(trialEnd, backend.server.serviceEndTime(studio))
        assertTrue(!again.isFinishing)
    }
}
