/*
 * Shows the membership purchase screen: it loads the goods list and the current user, lets the
 * user pick one of two plans and requires an agreement toggle before buying. initData wires every
 * view, and a coroutine fills firstGood and secondGood. The click listeners and BuyClickListener
 * read the shared fields vip, planOneSelected, agreementChecked, firstGood and secondGood. A paid
 * plan goes to PayActivity with its price and id. A trial plan asks for confirmation, then
 * ConfirmPayListener creates an order, refreshes the venue and moves on to PayMentActivity. A
 * local close broadcast finishes the screen, and the receiver is registered in initData and
 * removed in onDestroy.
 */
package cn.pelvolor.takewithone.ui.mine

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.base.WebActivity
import cn.pelvolor.takewithone.data.GoodInfo
import com.squareup.picasso.Picasso
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.CircleTransformation
import unnamed.DateFormatter
import unnamed.FormatUtils
import unnamed.JsonHelper
import unnamed.RepositoryLocator
import unnamed.Result

/**
 * The screen's state lives in the private fields below. The nested listener classes reach those
 * fields through the activity reference they hold.
 */
class VipActivity : BaseActivity() {
    /**
     * Set only from the IS_VIP intent extra, which defaults to false. It selects the branch used
     * when the button text is built.
     */
    private var vip = false
    private var agreementChecked = false // 协议是否同意
    /**
     * Read by the plan click handlers, by BuyClickListener to pick which good to buy, and by
     * ConfirmPayListener as the ISFASTVIP extra.
     */
    private var planOneSelected = true // 方案一是否选择
    /**
     * Both goods stay null until the goods list loads successfully, so a buy click before that
     * does nothing beyond the agreement check.
     */
    private var firstGood: GoodInfo? = null // 方案一商品
    private var secondGood: GoodInfo? = null // 方案二商品

    override fun getLayoutId(): Int = R.layout.activity_vip

    override fun initData(savedInstanceState: Bundle?) {

        // 初始化购买按钮为禁用状态
        findViewById<Button>(R.id.tvBuy).isEnabled = false

        // 注册广播
        val intentFilter = IntentFilter("com.pelvolor.action.close")
        // The receiver field is already built during construction, so it is non-null here.
        // onDestroy unregisters it with the same LocalBroadcastManager instance.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter)

        // 是否是vip
        vip = intent.getBooleanExtra("IS_VIP", false)
        // 方案默认选中第一个
        if (planOneSelected) {
            // planOneSelected starts as true, so on first display this branch runs and plan one
            // gets the gray_outline2 highlight.
            findViewById<LinearLayout>(R.id.llOne).setBackgroundResource(R.drawable.gray_outline2)
            findViewById<LinearLayout>(R.id.llTwo).setBackgroundResource(R.drawable.gray_outline1)
        } else {
            findViewById<LinearLayout>(R.id.llTwo).setBackgroundResource(R.drawable.gray_outline2)
            findViewById<LinearLayout>(R.id.llOne).setBackgroundResource(R.drawable.gray_outline1)
        }
        // 文本添加下划线
        findViewById<TextView>(R.id.tvXieYi).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        //抗锯齿
        findViewById<TextView>(R.id.tvXieYi).paint.isAntiAlias = true
        // 点击协议跳转到协议页面
        findViewById<TextView>(R.id.tvXieYi).setOnClickListener {
            // Only a TITLE extra is passed to WebActivity, so the page it shows depends on how
            // WebActivity handles that title.
            val bundle2 = Bundle()
            bundle2.putString("TITLE", "用户协议")
            val intent = Intent(this@VipActivity, WebActivity::class.java)
            intent.putExtras(bundle2)
            startActivity(intent)
        }
        // 返回
        findViewById<ImageView>(R.id.ivBack).isFocusable = true
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            this@VipActivity.finish()
        }
        // 加载商品列表
        launch {
            // Runs in the activity's coroutine scope. The view updates below happen after the call
            // returns.
            val bt = RepositoryLocator.mineRepository.getGoodsList()
            if (bt is Result.Success) {
                // A null goods list is treated as empty. An empty list, like a failed result,
                // leaves both goods null and the buy button text unchanged.
                val list = bt.data.goods.orEmpty()
                if (list.isNotEmpty()) {
                    firstGood = list[0]
                    firstGood?.let {
                        if (vip) {
                            // A plan counts as a trial only when product_name exactly equals the
                            // trial text. Any other name, including null, takes the priced branch.
                            if ("试用" == it.product_name) { // 试用
                                findViewById<Button>(R.id.tvBuy).text = "七天免费试用"
                            } else { // 非试用
                                findViewById<TextView>(R.id.discounts_text).alpha = 0f
                                findViewById<TextView>(R.id.discounts_icon).alpha = 0f
                                // The price is divided by 100 before formatting. For example, a
                                // price of 1990 becomes 19.9f, is passed to
                                // FormatUtils.formatPrice, and the yuan and open-now text is
                                // appended.
                                findViewById<Button>(R.id.tvBuy).text = FormatUtils.formatPrice(it.price.toFloat() / 100) + " 元" + "立即开通"
                            }
                        } else {
                            if ("试用" == it.product_name) { // 试用
                                findViewById<Button>(R.id.tvBuy).text = "七天免费试用"
                            } else { // 非试用
                                findViewById<TextView>(R.id.discounts_text).alpha = 0f
                                findViewById<TextView>(R.id.discounts_icon).alpha = 0f
                                findViewById<Button>(R.id.tvBuy).text = FormatUtils.formatPrice(it.price.toFloat() / 100) + " 元" + "立即开通"
                            }
                        }
                    }
                    // Only the first two goods are used. Any further entries are ignored, and with
                    // a single good secondGood stays null.
                    if (list.size >= 2) {
                        secondGood = list[1]
                    }
                }
            }
            // The user header is filled whatever the goods result was. A null user leaves the
            // name, avatar and expiry views as laid out.
            val user = APP.getInstance().user
            user?.let {
                findViewById<TextView>(R.id.tvUserName).text = it.name + "的训练角"
                if (!TextUtils.isEmpty(it.icon_url)) {
                    // sex equal to 1 selects header1 as placeholder, error image and fallback. Any
                    // other value, including unset, selects header2.
                    if (it.sex == 1) {
                        Picasso.get().load(it.icon_url).placeholder(R.drawable.header1).error(R.drawable.header1).transform(CircleTransformation()).into(findViewById<ImageView>(R.id.ivHeader))
                    } else {
                        Picasso.get().load(it.icon_url).placeholder(R.drawable.header2).error(R.drawable.header2).transform(CircleTransformation()).into(findViewById<ImageView>(R.id.ivHeader))
                    }
                } else {
                    if (it.sex == 1) {
                        Picasso.get().load(R.drawable.header1).transform(CircleTransformation()).into(findViewById<ImageView>(R.id.ivHeader))
                    } else {
                        Picasso.get().load(R.drawable.header2).transform(CircleTransformation()).into(findViewById<ImageView>(R.id.ivHeader))
                    }
                }
                if (it.vipVenueIsPersonal) {
                    // Both sides are compared in the same units as System.currentTimeMillis. An
                    // end time equal to now still counts as active and shows the formatted
                    // yyyy-MM-dd date.
                    if (it.service_end_time >= System.currentTimeMillis()) {
                        findViewById<TextView>(R.id.tvXljTime).text = "将于" + DateFormatter.formatTimestamp(it.service_end_time, "yyyy-MM-dd") + "到期"
                        findViewById<ImageView>(R.id.ivVipCode).setImageResource(R.drawable.orange_lightning)
                    } else {
                        findViewById<TextView>(R.id.tvXljTime).text = "已经到期了哦~请续费"
                        findViewById<ImageView>(R.id.ivVipCode).setImageResource(R.drawable.gray_lightning)
                    }
                } else {
                    findViewById<TextView>(R.id.tvXljTime).text = "您还未开通训练角哦~"
                    findViewById<ImageView>(R.id.ivVipCode).setImageResource(R.drawable.gray_lightning)
                }
            }
        }
        // 选中方案一
        findViewById<LinearLayout>(R.id.llOne).setOnClickListener {
            // Selecting plan one rebuilds the button text from firstGood with the same trial rule
            // used after loading. If firstGood is still null, only the highlight changes.
            this@VipActivity.planOneSelected = true
            if (planOneSelected) {
                findViewById<LinearLayout>(R.id.llOne).setBackgroundResource(R.drawable.gray_outline2)
                findViewById<LinearLayout>(R.id.llTwo).setBackgroundResource(R.drawable.gray_outline1)
                firstGood?.let {
                    if (vip) {
                        if ("试用" == it.product_name) { // 试用
                            findViewById<Button>(R.id.tvBuy).text = "七天免费试用"
                        } else { // 非试用
                            findViewById<TextView>(R.id.discounts_text).alpha = 0f
                            // 折扣图标消失
                            findViewById<TextView>(R.id.discounts_icon).alpha = 0f
                            findViewById<Button>(R.id.tvBuy).text = FormatUtils.formatPrice(it.price.toFloat() / 100) + " 元" + "立即开通"
                        }
                    } else {
                        if ("试用" == it.product_name) { // 试用
                            findViewById<Button>(R.id.tvBuy).text = "七天免费试用"
                        } else { // 非试用
                            findViewById<TextView>(R.id.discounts_text).alpha = 0f
                            // 折扣图标消失
                            findViewById<TextView>(R.id.discounts_icon).alpha = 0f
                            findViewById<Button>(R.id.tvBuy).text = FormatUtils.formatPrice(it.price.toFloat() / 100) + " 元" + "立即开通"
                        }
                    }
                }
            } else {
                findViewById<LinearLayout>(R.id.llTwo).setBackgroundResource(R.drawable.gray_outline2)
                findViewById<LinearLayout>(R.id.llOne).setBackgroundResource(R.drawable.gray_outline1)
            }

        }
        // 选中方案二
        findViewById<LinearLayout>(R.id.llTwo).setOnClickListener {
            // Selecting plan two always shows the secondGood price, with no trial check. The
            // discount views keep whatever alpha they already had.
            this@VipActivity.planOneSelected = false
            if (planOneSelected) {
                findViewById<LinearLayout>(R.id.llOne).setBackgroundResource(R.drawable.gray_outline2)
                findViewById<LinearLayout>(R.id.llTwo).setBackgroundResource(R.drawable.gray_outline1)
            } else {
                findViewById<LinearLayout>(R.id.llTwo).setBackgroundResource(R.drawable.gray_outline2)
                findViewById<LinearLayout>(R.id.llOne).setBackgroundResource(R.drawable.gray_outline1)
                secondGood?.let {
                    if (vip) {
                        findViewById<Button>(R.id.tvBuy).text = FormatUtils.formatPrice(it.price.toFloat() / 100) + " 元" + "立即开通"
                    } else {
                        findViewById<Button>(R.id.tvBuy).text = FormatUtils.formatPrice(it.price.toFloat() / 100) + " 元" + "立即开通"
                    }
                }
            }
        }
        // 点击返回键退出页面
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            this@VipActivity.finish()
        }
        // 点击checkbox选择是否同意协议
        findViewById<ImageView>(R.id.cbCheck).setOnClickListener {
            // Each tap flips agreementChecked, and the buy button's enabled state follows it. This
            // means the button starts disabled and is usable only while the agreement is on.
            if (!agreementChecked) {
                this@VipActivity.agreementChecked = true
                findViewById<Button>(R.id.tvBuy).isEnabled = true
                findViewById<ImageView>(R.id.cbCheck).setImageResource(R.drawable.check)
            } else {
                this@VipActivity.agreementChecked = false
                findViewById<Button>(R.id.tvBuy).isEnabled = false
                findViewById<ImageView>(R.id.cbCheck).setImageResource(R.drawable.checked_icon)
            }
        }
        // 点击立即开通
        findViewById<Button>(R.id.tvBuy).setOnClickListener(BuyClickListener(this))
    }

    /**
     * This is a property initializer, so it runs in the constructor even though it appears after
     * initData.
     */
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            if ("com.pelvolor.action.close" == action) {
                this@VipActivity.finish()
            }
        }
    }

    /**
     * This is a nested class, not an inner one, so it reaches the activity's private fields
     * through the activity it is given.
     */
    class BuyClickListener(private val activity: VipActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            // The button is normally disabled while the agreement is off, so this toast is a
            // second guard on the same rule.
            if (!activity.agreementChecked) {
                Toast.makeText(activity, "请同意用户协议", Toast.LENGTH_SHORT).show()
                return
            }
            if (activity.planOneSelected) {
                activity.firstGood?.let {
                    if ("试用" == it.product_name) {
                        val builder = AlertDialog.Builder(activity)
                        builder.setTitle("提示")
                        builder.setMessage("每位用户仅一次试用机会." + "开启后立即获取使用权限,为期7天(168个小时),到期后自动取消." + "若用户需要继续使用相应功能需要另行购买." + "您确定要开启试用吗")
                        // The listener passes itself so that ConfirmPayListener can reach the
                        // activity through buyListener.activity.
                        builder.setPositiveButton("确定", ConfirmPayListener(it, this))
                        builder.setNegativeButton("取消", CancelClickListener)
                        builder.create().show()
                    } else {
                        // A non-trial plan one follows the same path as plan two: PayActivity
                        // receives GOOD_PRICE as the raw integer price and GOOD_ID.
                        val bundle = Bundle()
                        bundle.putInt("GOOD_PRICE", it.price)
                        bundle.putString("GOOD_ID", it.product_id)
                        val intent = Intent(activity, PayActivity::class.java)
                        intent.putExtras(bundle)
                        activity.startActivity(intent)
                    }
                }
            } else {
                activity.secondGood?.let {
                    val bundle = Bundle()
                    bundle.putInt("GOOD_PRICE", it.price)
                    bundle.putString("GOOD_ID", it.product_id)
                    val intent = Intent(activity, PayActivity::class.java)
                    intent.putExtras(bundle)
                    activity.startActivity(intent)
                }
            }
        }

        /**
         * Runs the trial purchase after the user confirms it. It creates an order for the current
         * user and product, then loads the venue returned with that order.
         */
        class ConfirmPayListener(private val info: GoodInfo, private val buyListener: BuyClickListener) : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                // The dialog is closed before the network calls start, so the user sees no dialog
                // while they run.
                dialog.cancel()
                buyListener.activity.launch {
                    val user = APP.getInstance().user
                    user?.let {
                        // With no logged-in user, nothing happens at all. A null product_id is
                        // sent as an empty string.
                        val bt = RepositoryLocator.mineRepository.createPayOrder(user.user_id.toString(), info.product_id.orEmpty())
                        if (bt is Result.Success) {
                            // Only an order code of 300 continues. A successful result with any
                            // other code, or with a null order, ends silently with no toast.
                            if (bt.data.order?.code == 300) {
                                val bt2 = RepositoryLocator.venueRepository.getMyVenueInfo(bt.data.order?.venue_id.toString())
                                if (bt2 is Result.Success) {
                                    // The fetched venue is stored on the application object and
                                    // recorded through Analytics as JSON before the change
                                    // broadcast is sent.
                                    APP.getInstance().venue = bt2.data.venue
                                    Analytics.put("Venue", JsonHelper.toJson(bt2.data.venue))
                                    Toast.makeText(buyListener.activity, "支付成功", Toast.LENGTH_SHORT).show()
                                    // 发送场馆变更广播
                                    val intent2 = Intent("com.pelvolor.action.chagevneue")
                                    LocalBroadcastManager.getInstance(buyListener.activity).sendBroadcast(intent2)
                                    val bundle = Bundle()
                                    // The extra carries planOneSelected as it is when the order
                                    // succeeds.
                                    bundle.putBoolean("ISFASTVIP", buyListener.activity.planOneSelected)
                                    val intent = Intent(buyListener.activity, PayMentActivity::class.java)
                                    intent.putExtras(bundle)
                                    buyListener.activity.startActivity(intent)
                                    // Finishing after startActivity removes this screen from the
                                    // back stack, so back from PayMentActivity does not return
                                    // here.
                                    buyListener.activity.finish()
                                } else {
                                    // At this point the order was already created; only the venue
                                    // lookup failed. The screen shows a failure toast and closes.
                                    Toast.makeText(buyListener.activity, "支付失败", Toast.LENGTH_SHORT).show()
                                    buyListener.activity.finish()
                                }
                            }
                        } else {
                            // The order call itself failed. The screen stays open so the user can
                            // retry.
                            Toast.makeText(buyListener.activity, "支付失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }

        /**
         * Holds no state, so a single object serves every trial dialog and simply closes it.
         */
        object CancelClickListener : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                dialog.cancel()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initData, so close broadcasts no longer reach a destroyed
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
    }
}
