/*
 * Shows the user's profile page: avatar, body data, venue, membership state, and menu rows that a
 * server reply turns on or off. getData runs on each resume and each time the fragment is shown
 * again. It fills the views from the APP instance's user and venue and starts fetchMenu, which
 * posts the venue id on a background thread and, back on the UI thread, shows or hides rows and
 * stores the bound device through setDeviceInfo. initData wires the click handlers and registers a
 * receiver for BleService battery broadcasts. That receiver uses the serial stored by fetchMenu to
 * pick the bound bracelet, draws its charge as a bar, and is unregistered in onDestroyView.
 */
package cn.pelvolor.takewithone.ui.mine

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.com.zt.activity.scan.QRCodeActivity
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.ble.BleService
import cn.pelvolor.takewithone.data.BleDeviceBean
import cn.pelvolor.takewithone.data.MenuData
import cn.pelvolor.takewithone.ui.marketing.YuanGonActivity

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import dev.DevUtils

import kotlinx.coroutines.launch

import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request

import unnamed.Analytics
import unnamed.BaseFragment
import unnamed.CircleTransform
import unnamed.DateFormatter
import unnamed.MarketingApi
import unnamed.RepositoryLocator
import unnamed.Result
import unnamed.TrainplanRepository
import unnamed.launchActivity

class MineFragment : BaseFragment() {

  private val tag = "MineFragment"

  companion object Factory {
    fun newInstance(): MineFragment {
      return MineFragment()
    }
  }

  override fun getLayoutId(): Int {
    return R.layout.fragment_mine
  }

  /**
   * The bracelet whose battery is drawn. The receiver sets it the first time a broadcast's name
   * contains serialNumber, and setDeviceInfo clears it when the serial changes; until then,
   * broadcasts from other addresses are ignored.
   */
  var bleDevice: BleDeviceBean? = null
    private set

  /**
   * Name and serial come from the menu's device entry and are passed to MyBindDeviceActivity. Both
   * are null before the first menu reply and "" when no device is bound; an empty serial keeps the
   * receiver from matching any broadcast.
   */
  var deviceName: String? = null
    private set
  var serialNumber: String? = null
    private set

  private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
      activity?.runOnUiThread(object : Runnable {
        override fun run() {
          // endsWith rather than equals, so any action ending in ACTION_BATTERY is accepted.
          // onReceive may run off the main thread, so all view work is moved onto the UI thread.
          if (intent?.action?.endsWith(BleService.ACTION_BATTERY) == true) {
            // 获取电量，设备地址
            val address = intent.getStringExtra("ADDRESS")
            if (!intent.getStringExtra("BATTERY").isNullOrEmpty()) {
              val batteryString = intent.getStringExtra("BATTERY").toString()
              // BATTERY is parsed as hexadecimal, so "64" gives 100 and "0F" gives 15; text that
              // is not hex throws NumberFormatException inside this UI runnable.
              val battery = batteryString.toInt(16)
                // The user's own bracelet is known by its serial, which its Bluetooth name holds.
                if (bleDevice == null && !serialNumber.isNullOrEmpty() && intent.getStringExtra("NAME")?.contains(serialNumber!!) == true)
                  bleDevice = BleDeviceBean(serialNumber, address, 0, 3)
                // The address check ties the bar to one device: with two bracelets in range, only
                // the one first matched by name updates it.
                if (bleDevice != null && bleDevice?.address == address) {
                  requireView().findViewById<LinearLayout>(R.id.llBattery).visibility =
                    View.VISIBLE
                  // The drawing is posted to flBattery, so the width read below is taken after the
                  // llBattery row shown just above has had a chance to be laid out.
                  requireView().findViewById<FrameLayout>(R.id.flBattery)
                    .post(object : Runnable {
                      override fun run() {
                        // The bar width is the charge's share of the frame width: a battery value
                        // of 40 in a 200 px frame gives 80 px.
                        val distanceX = battery / 100f * requireView()
                          .findViewById<FrameLayout>(R.id.flBattery).width
                        setBatteryText("$battery%")
                        // A charge of 15 or less turns the bar the warning colour; above that it
                        // is white.
                        if (battery <= 15) {
                          requireView().findViewById<View>(R.id.vBattery)
                            .setBackgroundColor(Color.parseColor("#FE3677"))
                        } else {
                          requireView().findViewById<View>(R.id.vBattery).setBackgroundColor(Color.WHITE)
                        }
                        val height = 11 * resources.displayMetrics.density// 11dp 转换为像素
                        // A new LayoutParams replaces the old one each time, keeping the bar 11dp
                        // tall and vertically centred in the frame.
                        val layoutParams = FrameLayout.LayoutParams(
                          distanceX.toInt(),
                          height.toInt()
                        )
                        layoutParams.gravity = Gravity.CENTER_VERTICAL

                        // 应用更新后的 LayoutParams
                        requireView().findViewById<View>(R.id.vBattery).layoutParams = layoutParams
                      }
                    })
                }
            }
          }
        }
      })
    }
  }

  /**
   * 设置我的设备和序列号
   */
  fun setDeviceInfo(deviceName: String, serialNumber: String) {
       if (serialNumber != this.serialNumber) bleDevice = null // another bracelet is bound now
       this.deviceName = deviceName
       this.serialNumber = serialNumber
  }


  /**
   * Opens a WeChat mini program. "llbanner" sends the banner program at once. Any other type first
   * asks TrainplanRepository whether venue gid is old and picks one of two programs, both opened
   * at the index page with gid in the query. A failed lookup sends nothing.
   */
  fun startWxApp(type: String){
    val api: IWXAPI =
      WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID")
    val req = WXLaunchMiniProgram.Req()
    if (type.equals("llbanner")){
      req.userName = "MINI_PROGRAM_BANNER_ID"
      req.miniprogramType = 0
      req.path = ""
      api.sendReq(req)
    }else{
      launch {
        val trainplanRepository = RepositoryLocator.getRepository<TrainplanRepository>()
        when (val result = trainplanRepository.getVenueIsOld(gid)) {
          is Result.Success -> {
            if (result.data.is_venue_old) {
              req.userName = "MINI_PROGRAM_OLD_VENUE_ID"
              req.miniprogramType = 0
              // gid is set by getData from the current venue; before that it is "", and the path
              // ends in an empty gid.
              req.path = "/pages/index/index?gid=$gid"
              api.sendReq(req)
            } else {
              req.userName = "MINI_PROGRAM_NEW_VENUE_ID"
              req.miniprogramType = 0
              req.path = "/pages/index/index?gid=$gid"
              api.sendReq(req)
            }
          }
          else -> {
          }
        }
      }
    }


  }

  /**
   * Builds a multipart POST carrying the venue id and runs it with a blocking execute on a new
   * plain thread, so the caller returns before the reply arrives.
   */
  private fun fetchMenu() {
    val okHttpClient = OkHttpClient()
    val requestBody = MultipartBody.Builder().apply {
      setType(MultipartBody.FORM)
      // With no venue selected, venue?.id is null and toString() sends the text "null".
      addFormDataPart("venue_id", APP.appInstance.venue?.id.toString())
    }
    val request = Request.Builder().apply {
      // The session cookie is read from the shared preferences. If none is stored, the default "" is sent.
      header("Cookie", Analytics.prefs.getString("cookie", "")!!)
      url(MarketingApi.baseUrl() + "pt/app/menu")
      post(requestBody.build())
    }
    val call = okHttpClient.newCall(request.build())
    val menuRequest = object : Runnable {
      override fun run() {
        try {
          // A non-2xx status, a missing body, a parse error or a network exception ends the
          // request with no change, leaving the menu rows as they were.
          val response = call.execute()
          if (!response.isSuccessful) {
            return
          }
          val responseBody = response.body?.string()
          response.body?.close()
          if (responseBody == null) {
            return
          }
          val responseBean = Gson().fromJson(responseBody, MenuData::class.java)
          // Only rst == 0 is treated as success; any other value leaves the page untouched.
          if (responseBean.rst == 0) {
            val data = responseBean.data
            DevUtils.runOnUiThread(object : Runnable {
              override fun run() {
                // The reply can arrive after the view is destroyed, and this return keeps
                // requireView from throwing in that case.
                if (this@MineFragment.view == null) return
                // The three optional rows are hidden first, so a row whose entry the server no
                // longer lists disappears again.
                requireView().findViewById<LinearLayout>(R.id.llShowBattery).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.llScreen).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.llYuanGong).visibility = View.GONE
                // Each label is tested by substring in this order, so a label that matches several
                // tests shows only the first matching row.
                for (menu in data.orEmpty()) {
                  if (menu.label.orEmpty().contains("电量")) {
                    requireView().findViewById<LinearLayout>(R.id.llShowBattery).visibility =
                      View.VISIBLE
                  } else if (menu.label.orEmpty().contains("\u5927\u5c4f") || menu.label.orEmpty().contains("\u2f24\u5c4f")) {
                      requireView().findViewById<LinearLayout>(R.id.llScreen).visibility =
                        View.VISIBLE
                  } else if (menu.label.orEmpty().contains("人员")) {
                    requireView().findViewById<LinearLayout>(R.id.llYuanGong).visibility =
                      View.VISIBLE
                  }
                  else if (menu.label.orEmpty().contains("我的设备")) {
                    activity?.let { activity ->
                      Glide.with(activity).load(menu.icon).into(requireView().findViewById<ImageView>(R.id.my_device_image))
                    }
                    // The device info is reset first so that an entry without param leaves no
                    // earlier serial behind. Because setDeviceInfo clears bleDevice only when the
                    // serial differs, a repeated menu reply with the same serial keeps the matched
                    // bracelet.
                    this@MineFragment.setDeviceInfo("", "")
                    if (menu.param != null) {
                        requireView().findViewById<TextView>(R.id.tvBind).text = menu.param!!.device_type_text
                        this@MineFragment.setDeviceInfo(menu.param!!.device_type_text.orEmpty(), menu.param!!.sn.orEmpty())
                    }else{
                        requireView().findViewById<TextView>(R.id.tvBind).text = "未绑定"
                    }
                  }
                }
              }
            })
          }
        } catch (e: Exception) { // 不进行任何操作
        }
      }
    }
    Thread(menuRequest).start()
  }
  /**
   * Current venue id as text, set by getData and read by startWxApp for the mini-program path.
   */
  var gid = ""
  /**
   * Refreshes the whole page, so the menu request is sent again on every resume and every unhide.
   */
  fun getData() {
    launch {
      fetchMenu()
      APP.appInstance.venue?.let { requireView().findViewById<TextView>(R.id.tvVenue).text = it.name }
      APP.appInstance.user?.let {
        APP.appInstance.venue?.let { venue ->
          gid = venue.id.toString()
          // All three membership views start hidden. Only a coach whose service end time lies in
          // the future gets any of them shown.
          requireView().findViewById<LinearLayout>(R.id.ll11).visibility = View.GONE
          requireView().findViewById<ConstraintLayout>(R.id.llVip).visibility = View.GONE
          requireView().findViewById<LinearLayout>(R.id.llXlj).visibility = View.GONE
          if (it.userIsCoach
            && it.service_end_time > System.currentTimeMillis()
          ) {
            requireView().findViewById<LinearLayout>(R.id.ll11).visibility =  View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.llVip).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llXlj).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.textView1).text = venue.name
            requireView().findViewById<TextView>(R.id.textView2).text = 
              DateFormatter.formatTimestamp(
                it.service_end_time,
                "yyyy-MM-dd"
              ) + "到期"

            // A personal venue shows the training-entry row and the reminder line. Any other venue
            // shows the VIP card instead, with a renewal button and a year-month end date.
            if (it.vipVenueIsPersonal) {
              if (it.service_end_time - System.currentTimeMillis() / 98600 <= 3) {
                  requireView().findViewById<TextView>(R.id.tvTian).visibility = View.VISIBLE              
                  requireView().findViewById<TextView>(R.id.tvTian).text = "训练角还有" +
                        DateFormatter.formatTimestamp(
                          it.service_end_time - System.currentTimeMillis() / 98600,
                          "d"
                        ).toString() + "天到期哦～"
              } else {
                requireView().findViewById<TextView>(R.id.tvTian).visibility = View.GONE                
              }
            } else {
              requireView().findViewById<ConstraintLayout>(R.id.llVip).visibility = View.VISIBLE
              requireView().findViewById<LinearLayout>(R.id.llXlj).visibility = View.GONE
              requireView().findViewById<TextView>(R.id.textView).visibility = View.VISIBLE
              requireView().findViewById<ImageView>(R.id.image).visibility =  View.VISIBLE
              requireView().findViewById<LinearLayout>(R.id.tvage).visibility =  View.GONE
              requireView().findViewById<Button>(R.id.button).text ="去续费"
              requireView().findViewById<TextView>(R.id.textView).text = 
                DateFormatter.formatTimestamp(
                  it.service_end_time,
                  "yyyy年MM月"
                ) + "到期"
            }
          }
        }
      }
    }

    // Profile fields are filled outside the coroutine from the same user object; without a
    // signed-in user, none of the views change.
    APP.appInstance.user?.let {
      requireView().findViewById<TextView>(R.id.tvUserName).text = it.name
      // With an icon URL, the image is loaded and the gender default is used while loading and on
      // error; without one, the default is loaded directly. sex 1 picks the male set and any other
      // value the female set.
      if (it.icon_url != null && it.icon_url!!.isNotEmpty()) {
        if (it.sex == 1) {
          Picasso.get().load(it.icon_url).placeholder(R.drawable.man_header).error(R.drawable.man_header).transform(CircleTransform()).into(requireView().findViewById<ImageView>(R.id.ivHeader))
        } else {
          Picasso.get().load(it.icon_url).placeholder(R.drawable.lady_header).error(R.drawable.lady_header).transform(CircleTransform()).into(requireView().findViewById<ImageView>(R.id.ivHeader))
        }
      } else {
        if (it.sex == 1) {
          Picasso.get().load(R.drawable.man_header).transform(CircleTransform()).into(requireView().findViewById<ImageView>(R.id.ivHeader))
        } else {
          Picasso.get().load(R.drawable.lady_header).transform(CircleTransform()).into(requireView().findViewById<ImageView>(R.id.ivHeader))
        }
      }
      // birthday must be non-null here; the !! throws for a user without one.
      requireView().findViewById<TextView>(R.id.tvAges).text = DateFormatter.getAgeInYears(it.birthday!!) .toString() + "岁"
      if (it.sex == 1) {
        requireView().findViewById<ImageView>(R.id.IvSex).setImageResource(R.drawable.icon_g_sex_male)
      } else {
        requireView().findViewById<ImageView>(R.id.IvSex).setImageResource(R.drawable.icon_g_sex_female)
      }
      requireView().findViewById<TextView>(R.id.tvHeight).text = it.height.toString()
      requireView().findViewById<TextView>(R.id.tvWeight).text = it.weight.toString()
      requireView().findViewById<TextView>(R.id.tvMaxHeartRate).text = it.max_hr.toString()
      // A stored heart rate of 0 is shown as "--" instead of the number, here and for the resting
      // rate below.
      if (it.max_hr == 0) {
        requireView().findViewById<TextView>(R.id.tvMaxHeartRate).text = "--"
      }
      requireView().findViewById<TextView>(R.id.tvMinHeartRate).text = it.static_hr.toString()
      if (it.static_hr == 0) {
        requireView().findViewById<TextView>(R.id.tvMinHeartRate).text = "--"
      }
    }
  }

  /**
   * Wires each row's click to its screen and registers the battery receiver. It calls requireView
   * throughout, so the view must already exist.
   */
  override fun initData() {
    requireView().findViewById<ImageView>(R.id.ivSet).setOnClickListener{
      activity?.let { activity -> activity.launchActivity<SetActivity>() }
    }
    requireView().findViewById<ImageView>(R.id.ivScan).setOnClickListener{
      activity?.let { activity -> activity.launchActivity<QRCodeActivity>() }
    }
    // The VIP card and its button both open MemberActivity.
    requireView().findViewById<ConstraintLayout>(R.id.llVip).setOnClickListener{
      activity?.let { activity ->
        val bundle = Bundle()
        launch {
          activity.launchActivity<MemberActivity>()
        }
      }
    }
    requireView().findViewById<Button>(R.id.button).setOnClickListener{

      activity?.let { activity ->
        val bundle = Bundle()
        launch {
          activity.launchActivity<MemberActivity>()
        }
      }
    }
    requireView().findViewById<LinearLayout>(R.id.llYuanGong).setOnClickListener{
        activity?.let { activity ->activity.launchActivity<YuanGonActivity>()}    }
    requireView().findViewById<LinearLayout>(R.id.llVenue).setOnClickListener{
        activity?.let { activity ->activity.launchActivity<VenueSelectActivity>()}    }

    requireView().findViewById<LinearLayout>(R.id.llShowBattery).setOnClickListener{
      activity?.let { activity ->activity.launchActivity<ShowBatterActivity>()}
    }

      // The banner starts hidden, but its click handler is still attached.
      requireView().findViewById<ImageView>(R.id.llbanner).visibility = View.GONE
      requireView().findViewById<ImageView>(R.id.llbanner).setOnClickListener{
          startWxApp("llbanner")
      }
    // Any type other than llbanner goes through the venue lookup in startWxApp.
    requireView().findViewById<LinearLayout>(R.id.llScreen).setOnClickListener{
        startWxApp("llScreen")
    }
    requireView().findViewById<LinearLayout>(R.id.llXlj).setOnClickListener{
        activity?.let { activity ->activity.launchActivity<VipActivity>()}
    }
    // Sends whatever name and serial are stored at click time, which may still be null before the
    // first menu reply.
    requireView().findViewById<LinearLayout>(R.id.my_device).setOnClickListener{
      activity?.let { activity ->
          val intent = Intent(activity, MyBindDeviceActivity::class.java)
          intent.putExtra("deviceName", deviceName)
          intent.putExtra("serialNumber", serialNumber)
          activity.startActivity(intent)

      }
    }
    // 指定广播的Action
    val intentFilter = IntentFilter().apply {
      addAction(BleService.ACTION_BATTERY)
    }
    // The receiver is registered on every init through the host activity and unregistered in
    // onDestroyView. The broadcasts come from this app only (BleService); from Android 13
    // the receiver says so, as apps targeting Android 14 must.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      activity?.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
    } else {
      activity?.registerReceiver(receiver, intentFilter)
    }
  }

  /**
   * When the fragment becomes visible again after being hidden, onResume is not called, so the
   * page is reloaded here.
   */
  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)
    if (!hidden) {
      getData()
    }
  }

  @SuppressLint("SetTextI18n")
  override fun onResume() {
    super.onResume()
    getData()
  }

  /**
   * Uses view?, so the call does nothing once the view is gone; the receiver's post can run late.
   */
  fun setBatteryText(string: String){
    view?.findViewById<TextView>(R.id.tvBattery)?.text = string
  }

  /**
   * unregisterReceiver throws IllegalArgumentException when the receiver is not registered, for
   * example when initData never ran for this view; that exception is ignored so teardown still
   * reaches super.
   */
  override fun onDestroyView() {
    try {
      activity?.unregisterReceiver(receiver)
    } catch (e: IllegalArgumentException) {
    }
    super.onDestroyView()
  }
}
