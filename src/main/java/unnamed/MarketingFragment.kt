/*
 * The fragment shows the marketing screen for the current user and venue. initData picks which of
 * two panels (framel1 or fl2) is shown from the user's rules_no and user_is_admin, and hides the
 * scan button for coach-only users. It then calls setData and attaches a click handler to each row
 * that starts another activity. setData runs one coroutine that fills the header from the venue's
 * first activity and then refills goodsLists for the adapter. The fields activityId, qrcodeWxapp
 * and backgroundUrl are written by setData and read only by the ll2 handler.
 */
package unnamed

import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import cn.com.zt.activity.scan.QRCodeActivity
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import unnamed.BaseFragment
import cn.pelvolor.takewithone.data.GetGoodsLists
import cn.pelvolor.takewithone.data.GetGoodsListsData
import cn.pelvolor.takewithone.data.mActivity
import unnamed.MarketingRepository
import unnamed.RepositoryLocator
import cn.pelvolor.takewithone.ui.marketing.BreakThrough.BreakThroughActivity
import cn.pelvolor.takewithone.ui.marketing.BreakThrough.ThroughQiangActivity
import cn.pelvolor.takewithone.ui.marketing.HeXiaoJiLuActivity
import cn.pelvolor.takewithone.ui.marketing.Integral.IntegralActivity
import cn.pelvolor.takewithone.ui.marketing.MarKetingActivity
import cn.pelvolor.takewithone.ui.marketing.MarkeCreatActivity
import cn.pelvolor.takewithone.ui.marketing.SportsphotoActivity
import unnamed.CircleTransformation
import unnamed.ScreenUtil
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.fragment_marketing.*
import kotlinx.coroutines.launch

class MarketingFragment : BaseFragment() {

    /**
     * Backing list for the adapter; setData clears and refills it in place on each successful
     * goods response.
     */
    private val goodsLists = ArrayList<GetGoodsLists>()
    /**
     * Built on first use in setData, once the fragment is attached to its activity; the adapter
     * gets the application context as well; it keeps a reference to goodsLists, so that list is
     * changed in place and never replaced.
     */
    private val adapter by lazy { ExchangeGiftAdapter(activity!!, arrayOf(R.layout.item_change_gift),
            goodsLists, APP.appInstance!!.baseContext) }
    /**
     * activityId, qrcodeWxapp and backgroundUrl hold values from the first activity entry; until
     * that response arrives, a tap on ll2 sends 0 and empty strings.
     */
    private var activityId: Int = 0
    private var qrcodeWxapp: String = ""
    private var backgroundUrl: String = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_marketing
    }

    override fun initData() {
        // The panel choice runs in a launched coroutine, so it may finish after the listeners
        // below are set; with no user, both panels keep their layout visibility.
        launch {
            val user = APP.appInstance?.user
            if (user != null) {
                // Only a user whose rules_no is exactly ["verifier"] reaches the admin check: with
                // user_is_admin 1 framel1 shows, otherwise fl2. ["verifier","coach"] takes the
                // else branch and shows framel1. rules_no must be non-null here, or `!!` throws.
                if (user.rules_no!!.contains("verifier") && user.rules_no!!.size == 1) {
                    if (APP.appInstance?.user?.user_is_admin == 1) {
                        framel1.visibility = View.VISIBLE
                        fl2.visibility = View.GONE
                    } else {
                        framel1.visibility = View.GONE
                        fl2.visibility = View.VISIBLE
                    }
                } else {
                    framel1.visibility = View.VISIBLE
                    fl2.visibility = View.GONE
                }
            }
        }
        setData()
        llJiLu.setOnClickListener {
            activity?.startActivity(Intent(activity, HeXiaoJiLuActivity::class.java))
        }
        // The `== true` test lets a null rules_no skip this branch, so `size!!` is reached only
        // when rules_no is non-null; ["coach"] hides ivScan, while ["coach","verifier"] keeps it.
        if (APP.appInstance?.user?.rules_no?.contains("coach") == true && APP.appInstance?.user?.rules_no?.size!! == 1) {
            ivScan.visibility = View.GONE
        }
        // ivScan and llSaoYiSaoData both open QRCodeActivity with no extras.
        ivScan.setOnClickListener {
            activity?.apply {
                val intent = Intent(activity, QRCodeActivity::class.java)
                startActivity(intent)
            }
        }
        // The extras use the current field values at tap time, under literal string keys that the
        // receiving activity must spell the same way.
        ll2.setOnClickListener {
            activity?.apply {
                val bundle = Bundle()
                bundle.putInt("Activity_ID", activityId)
                bundle.putString("MarketingType", "MarketingType")
                bundle.putString("BackgroundUrl", backgroundUrl)
                bundle.putString("QrcodeWxapp", qrcodeWxapp)
                val intent = Intent(activity, MarkeCreatActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
        llSaoYiSaoData.setOnClickListener {
            activity?.apply {
                val intent = Intent(activity, QRCodeActivity::class.java)
                startActivity(intent)
            }
        }
        llMark.setOnClickListener {
            activity?.apply {
                val intent = Intent(activity, MarKetingActivity::class.java)
                startActivity(intent)
            }
        }
        // llSportsphoto, llComparisonphoto and stereoMetric all open SportsphotoActivity; they
        // differ only in the Title string they pass.
        llSportsphoto.setOnClickListener {
            activity?.apply {
                val bundle = Bundle()
                bundle.putString("Title", "运动相册")
                val intent = Intent(activity, SportsphotoActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
        llAchievement.setOnClickListener {
            activity?.apply {
                val intent = Intent(activity, ThroughQiangActivity::class.java)
                startActivity(intent)
            }
        }
        llComparisonphoto.setOnClickListener {
            activity?.apply {
                val bundle = Bundle()
                bundle.putString("Title", "对比照片")
                val intent = Intent(activity, SportsphotoActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
        llJiFeng.setOnClickListener {
            activity?.apply {
                val intent = Intent(activity, IntegralActivity::class.java)
                startActivity(intent)
            }
        }
        llTuPo.setOnClickListener {
            activity?.apply {
                val intent = Intent(activity, BreakThroughActivity::class.java)
                startActivity(intent)
            }
        }
        stereoMetric.setOnClickListener {
            activity?.apply {
                val bundle = Bundle()
                bundle.putString("Title", "体测数据")
                val intent = Intent(activity, SportsphotoActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
    }

    /**
     * Attaching the adapter here builds the lazy adapter on the first call, which uses activity!!,
     * so setData must run while the fragment is attached. The two requests run one after the other
     * in a single coroutine, so the goods request starts only after the activity request returns.
     */
    fun setData() {
        RecyclerDuiHuan.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        RecyclerDuiHuan.adapter = adapter
        launch {
            // Creates the shared repository if none exists yet; the same check is repeated before
            // the goods request.
            if (RepositoryLocator.marketingRepository == null) {
                RepositoryLocator.marketingRepository = MarketingRepository()
            }
            // The venue id is passed as a string here, while getGoodsLists below takes it
            // unconverted.
            val respStoreCheckIn = RepositoryLocator.marketingRepository!!.getActivityLists(APP.appInstance!!.venue!!.id.toString())
            // Only rst 0 updates the header; any other value leaves the previous header in place.
            // data is cast to mActivity, and the cast throws if it has another type.
            if (respStoreCheckIn.rst == 0) {
                // Only the first entry is used. An empty list skips the header, and a null list or
                // data throws at `size!!`.
                if ((respStoreCheckIn.data as mActivity).list?.data?.size!! > 0) {
                    // A null start_time is concatenated as the text "null" in front of the suffix.
                    tvTime.text = (respStoreCheckIn.data as mActivity).list?.data?.get(0)?.start_time + "发布"
                    // A missing qrcode.wxapp, backgroundUrl or activity_id is stored as empty or
                    // 0, and the name and icon are still set.
                    qrcodeWxapp = (respStoreCheckIn.data as mActivity).list?.data?.get(0)?.qrcode?.wxapp ?: ""
                    backgroundUrl =
                            (respStoreCheckIn.data as mActivity).list?.data?.get(0)?.backgroundUrl ?: ""
                    activityId =
                            (respStoreCheckIn.data as mActivity).list?.data?.get(0)?.activity_id ?: 0
                    tvActivityName1.text = (respStoreCheckIn.data as mActivity).list?.data?.get(0)?.name
                    // A null icon turns into the text "null" rather than an empty string, so only
                    // an empty icon string selects the default head here.
                    if ((respStoreCheckIn.data as mActivity).list?.data?.get(0)?.icon.toString().isEmpty()) {
                        Picasso.get().load(R.mipmap.ic_head_default).transform(CircleTransformation()).into(IvData)
                    } else {
                        // Loads the icon URL cropped to a circle, with ic_head_default_bg shown
                        // while it loads and again if loading fails.
                        Picasso.get().load((respStoreCheckIn.data as mActivity).list?.data?.get(0)?.icon.toString())
                            .placeholder(R.mipmap.ic_head_default_bg)
                            .error(R.mipmap.ic_head_default_bg)
                            .transform(CircleTransformation())
                            .into(IvData)
                    }
                }
            }
            if (RepositoryLocator.marketingRepository == null) {
                RepositoryLocator.marketingRepository = MarketingRepository()
            }
            val respGetGoodsList = RepositoryLocator.marketingRepository!!.getGoodsLists(
                    APP.appInstance!!.venue!!.id
                    , 20)
            // On success the list is cleared even when the response list is null, which empties
            // the display; on failure the old items stay.
            if (respGetGoodsList.rst == 0) {
                goodsLists.clear()
                if ((respGetGoodsList.data as GetGoodsListsData).list != null) {
                    for (lists in (respGetGoodsList.data as GetGoodsListsData).list!!) {
                        goodsLists.add(lists)
                    }
                }
                // A full refresh is needed because goodsLists was changed in place rather than
                // swapped for a new list.
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The dialog appears only for request code 1024 with at least one denied result; any other
        // case only reaches super.
        if (requestCode == 1024 && grantResults.contains(PackageManager.PERMISSION_DENIED)) {
            activity?.apply {
                val hintDialog = Dialog(activity, R.style.hintDialogStyle)
                hintDialog.setContentView(R.layout.dialog_hint)
                hintDialog.findViewById<TextView>(R.id.tvTitle).text = "存储" + "授权未开启"
                hintDialog.findViewById<TextView>(R.id.tvContent).visibility = View.VISIBLE
                hintDialog.findViewById<TextView>(R.id.tvContent).text = "请在系统设置中\n开启" + "存储" + "授权"
                hintDialog.window?.apply {
                    // The dialog width is 60% of the screen width, so a 1080 px screen gives 648
                    // px.
                    attributes.width = (ScreenUtil.getScreenWidth(activity!!) * 0.6).toInt()
                    setGravity(Gravity.CENTER)
                }
                // Both buttons only dismiss the dialog.
                hintDialog.findViewById<TextView>(R.id.tvOpen).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        hintDialog.dismiss()
                    }
                })
                hintDialog.findViewById<TextView>(R.id.tvCancel).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        hintDialog.dismiss()
                    }
                })
                hintDialog.show()
            }
        }
    }

    companion object {
        /**
         * Returns a new fragment with no arguments; all of its data comes from APP.appInstance at
         * runtime.
         */
        fun newInstance(): MarketingFragment {
            return MarketingFragment()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
