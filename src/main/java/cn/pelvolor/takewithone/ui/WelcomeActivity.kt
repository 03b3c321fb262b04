/*
 * Runs the launch screen: on first start it shows a modal privacy-agreement dialog, and after
 * agreement, or when the dialog was hidden, it waits two seconds and chooses the next screen.
 * Consent and session state live in the Analytics key-value store: "Agree" and "isShowYL" decide
 * whether the dialog appears, and "UserInfo" and "Venue" hold JSON that is restored into
 * APP.instance. The delayed check in checkPermissions refreshes the stored user through the
 * repositories. It then sends the user to login, venue selection or the main screen, and the
 * activity always finishes after starting the next one.
 */
package cn.pelvolor.takewithone.ui

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.base.WebActivity
import cn.pelvolor.takewithone.data.UserBean
import cn.pelvolor.takewithone.data.Venue
import cn.pelvolor.takewithone.ui.login.LoginActivity
import cn.pelvolor.takewithone.ui.login.LoginCellPhoneActivity
import cn.pelvolor.takewithone.ui.login.SelectMyVenueActivity
import cn.pelvolor.takewithone.ui.main.MainActivity
import com.google.gson.Gson
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.JsonHelper
import unnamed.PrivacyHelper
import unnamed.RepositoryLocator
import unnamed.Result
import unnamed.ScreenUtil

class WelcomeActivity :BaseActivity(){

    /**
     * Bound to the main looper, so the delayed runnable runs on the UI thread where it may start
     * activities and finish this one.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun getLayoutId(): Int {
        return R.layout.activity_welcome
    }

    override fun initData(savedInstanceState: Bundle?) {

        // When this activity is not the root of its task, it is closing without running the
        // consent or login flow, so an existing task keeps its current screens.
        if (!isTaskRoot) {
            finish()
            return
        }

        PrivacyHelper()
        // Only the exact value true skips the dialog; a missing key reads as false.
        var isAgree = Analytics.get(key = "Agree", defaultValue = false)
        if(!isAgree){
            // Only 0 skips the dialog; any other stored value, including the default 3 when the
            // key is absent, shows it.
            var isShow = Analytics.get(key = "isShowYL", defaultValue = 3)
            if (isShow == 0) {
                //您已隐藏用户协议
                checkPermissions()
            } else {
                showAgreementDialog()
            }
        } else {
            checkPermissions()
        }
    }

    private fun showAgreementDialog() {
        // The dialog is built fresh on each call; nothing keeps a reference to it besides the
        // click listeners.
        var agreementDialog = Dialog(this, R.style.QMUI_Dialog)
        agreementDialog.setContentView(R.layout.dialog_agreement_hint)
        // This targets the activity, not the dialog; together with the two calls below it means
        // only the dialog's buttons can dismiss it.
        setFinishOnTouchOutside(false)
        agreementDialog.setCanceledOnTouchOutside(false)
        agreementDialog.setCancelable(false)
        var window = agreementDialog.window
        if (window != null) {
            val layoutParams = window.attributes
            // The dialog is 80% of the screen width, for example 1080 px gives 864 px; its height
            // is left to the layout.
            val size = (ScreenUtil.getScreenWidth(this) * 0.8)
            layoutParams.width = size.toInt()
            window.setGravity(Gravity.CENTER)
        }
        agreementDialog.findViewById<TextView>(R.id.dialog_agreement_button).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                agreementDialog.cancel()
                // The analytics SDK is initialised only on this path, after explicit agreement.
                APP.instance.initUmSdk()

                Analytics.put("umAgree", true)
                Analytics.put("isShowYL", 1)
                " umSDK初始化完成 更改um是否初始化标识   umAgree: ${Analytics.get("umAgree", false)}"

                // Storing Agree = true makes later launches go straight to checkPermissions.
                Analytics.put("Agree", true)

                checkPermissions()
            }

        })

        agreementDialog.findViewById<TextView>(R.id.dialog_agreement_button_hide).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                agreementDialog.cancel()
                // Hiding stores isShowYL = 0 but leaves Agree unset, so later launches skip the
                // dialog through the isShowYL branch and go straight to checkPermissions; this
                // launch opens LoginActivity at once.
                Analytics.put("isShowYL", 0)
                startActivity(Intent(this@WelcomeActivity, LoginActivity::class.java))
                finish()
            }

        })

        // The span offsets below are fixed character indices into this exact string, so any change
        // to the text must be matched by new offsets.
        var sp = SpannableString("为了更好的保护您的个人信息，我们根据最新的法律法规及相关政策的要求，对隐私条款进行了更新，请您仔细阅读并确认《用户协议》和《隐私条款》（特别是加粗及下划线部分），我们会严格按照本《用户协议》和《隐私条款》的约定收集，使用，存储您在使用本软件过程中涉及的个人信息，以便为您提供更优质的服务，感谢您的信任与理解。")
        // Each ClickableSpan opens WebActivity with a "TITLE" extra and removes the default
        // underline; the first and third spans pass one title, the second and fourth the other.
        sp.setSpan(object : ClickableSpan() {
            override fun onClick(v: View) {
                val bundle = Bundle()
                bundle.putString("TITLE", "用户协议")
                val intent = Intent(this@WelcomeActivity, WebActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, 54, 60, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sp.setSpan(object : ClickableSpan() {
            override fun onClick(v: View) {
                val bundle = Bundle()
                bundle.putString("TITLE", "隐私协议")
                val intent = Intent(this@WelcomeActivity, WebActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, 61, 67, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sp.setSpan(object : ClickableSpan() {
            override fun onClick(v: View) {
                val bundle = Bundle()
                bundle.putString("TITLE", "用户协议")
                val intent = Intent(this@WelcomeActivity, WebActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, 89, 95, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sp.setSpan(object : ClickableSpan() {
            override fun onClick(v: View) {
                val bundle = Bundle()
                bundle.putString("TITLE", "隐私协议")
                val intent = Intent(this@WelcomeActivity, WebActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, 96, 102, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The colour spans reuse the four click ranges exactly, so tappable text and highlighted
        // text stay the same.
        sp.setSpan(ForegroundColorSpan(Color.parseColor("#fd0267")), 54, 60, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sp.setSpan(ForegroundColorSpan(Color.parseColor("#fd0267")), 61, 67, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sp.setSpan(ForegroundColorSpan(Color.parseColor("#fd0267")), 89, 95, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sp.setSpan(ForegroundColorSpan(Color.parseColor("#fd0267")), 96, 102, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        agreementDialog.findViewById<TextView>(R.id.dialog_agreement_content)
            .movementMethod = LinkMovementMethod.getInstance()
        agreementDialog.findViewById<TextView>(R.id.dialog_agreement_content)
            .text = sp

        agreementDialog.show()

    }

    private fun checkPermissions() {
        // Every route out of the welcome screen waits 2000 ms on the main looper. The handler
        // lives as long as the activity, and a pending runnable is removed in onDestroy.
        handler.postDelayed(object : Runnable {
            override fun run() {
                // Both reads fall back to an empty string, and an empty value is treated below as
                // "not stored".
                var userInfo = Analytics.get("UserInfo","")
                var venue = Analytics.get("Venue","")

                if (venue.isNotEmpty()) {
                    // The venue is restored before the user check, so a stored venue is already in
                    // APP.instance when the coroutine decides where to go.
                    APP.instance.venue = Gson().fromJson(venue, Venue::class.java)
                }

                // No saved user means no session, so phone login is the only exit.
                if (userInfo.isEmpty()) {
                    startActivity(Intent(this@WelcomeActivity, LoginCellPhoneActivity::class.java))
                    finish()
                    return
                } else {
                    APP.instance.user =  Gson().fromJson(userInfo, UserBean::class.java)
                    launch {
                        // Without a restored venue, an empty venue id is sent to getUserInfo.
                        val vid = APP.instance.venue?.id?.toString() ?: ""
                        when(val response =  RepositoryLocator
                            .getMineRepository()
                            .getUserInfo(APP.instance.user!!.user_id.toString(), vid)){
                            is Result.Success -> {
                                // A successful refresh replaces both the in-memory user and the
                                // stored JSON; an error keeps the user parsed from storage and the
                                // flow continues.
                                APP.instance.user = response.data
                                Analytics.put("UserInfo", JsonHelper.toJson(response.data))
                            }
                            is Result.Error -> {
                                //登录失败
                            }
                        }

                        // A restored venue goes straight to the main screen without asking for the
                        // venue list.
                        if(APP.instance.venue != null){
                            startActivity(Intent(this@WelcomeActivity, MainActivity::class.java))
                            finish()
                            return@launch
                        }

                        when(val response =  RepositoryLocator
                            .getVenueRepository()
                            .getMyVenues(APP.instance.user!!.user_id.toString())){
                            is Result.Success -> {
                                var count = 0
                                var lastVenue: Venue? = null
                                response.data.venues?.forEach {
                                    // A venue counts when it has at least one rules_no entry or
                                    // the user is its admin; orEmpty turns a null list into size
                                    // 0. For example, venues A with rules_no [1], B with an empty
                                    // list and admin 0, and C with admin 1 give count 2, and
                                    // lastVenue ends as C.
                                    if(it.rules_no.orEmpty().size > 0 || it.user_is_admin == 1){
                                        count++
                                        lastVenue = it
                                    }
                                }

                                // With more than one usable venue, the user chooses on
                                // SelectMyVenueActivity.
                                if(count > 1){
                                    startActivity(Intent(this@WelcomeActivity, SelectMyVenueActivity::class.java))
                                    finish()
                                    return@launch
                                }

                                if(count == 1){
                                    // With count 1, lastVenue is the single counted venue, so it
                                    // is non-null here and the venue!! below holds.
                                    lastVenue?.let {
                                        APP.instance.venue = it
                                        Analytics.put("Venue", JsonHelper.toJson(it))
                                    }
                                    // The user is fetched again for the chosen venue id, and only
                                    // success leads to the main screen.
                                    when(val response = RepositoryLocator
                                        .getMineRepository()
                                        .getUserInfo(APP.instance.user!!.user_id.toString(), APP.instance.venue!!.id.toString())){
                                        is Result.Success -> {
                                            APP.instance.user = response.data
                                            Analytics.put("UserInfo", JsonHelper.toJson(response.data))
                                            startActivity(Intent(this@WelcomeActivity, MainActivity::class.java))
                                        }
                                        else -> {
                                            //登录失败
                                            startActivity(Intent(this@WelcomeActivity, LoginCellPhoneActivity::class.java))
                                        }
                                    }
                                    finish()
                                    return@launch
                                }

                                // With no usable venue, the user is refreshed with an empty venue
                                // id; success still opens the main screen, with no venue set.
                                when(val response = RepositoryLocator
                                    .getMineRepository()
                                    .getUserInfo(APP.instance.user!!.user_id.toString(), "")){
                                    is Result.Success -> {
                                        APP.instance.user = response.data
                                        Analytics.put("UserInfo", JsonHelper.toJson(response.data))
                                        startActivity(Intent(this@WelcomeActivity, MainActivity::class.java))
                                    }
                                    else -> {
                                        //登录失败
                                        startActivity(Intent(this@WelcomeActivity, LoginCellPhoneActivity::class.java))
                                    }
                                }
                                finish()
                            }
                            else -> {
                                //登录失败
                                startActivity(Intent(this@WelcomeActivity, LoginCellPhoneActivity::class.java))
                                finish()
                            }

                        }


                    }
                }
            }

        }, 2000)
    }

    override fun onDestroy() {
        // Passing null removes every pending runnable and message, so a 2-second navigation queued
        // by checkPermissions cannot fire after the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }


    /**
     * Only request code 100 is handled; other codes fall through after the superclass call.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            100 -> {
                // When the permissions and grantResults arrays have the same length, a new
                // 2-second check is queued; otherwise the screen closes.
                if(permissions.count() == grantResults.count()){
                    checkPermissions()
                }else{
                    finish()
                }
            }
        }
    }
}
