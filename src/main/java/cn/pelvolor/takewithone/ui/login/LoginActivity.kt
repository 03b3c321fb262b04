/*
 * Runs a sign-in screen that takes a phone number and an SMS code, then sends the user on to the
 * next screen once the server accepts the code. Text watchers and the agreement checkbox turn the
 * send-code and login buttons on or off from the current input. Both actions are refused while the
 * checkbox is unticked. Sending a code starts a Handler countdown that keeps the send button
 * disabled and relabelled until it runs out. A successful login fetches the profile, stores it in
 * APP and in Analytics, and chooses the next screen from the profile's name and birthday and from
 * a saved or fetched venue list; each branch that navigates also calls finish.
 */
package cn.pelvolor.takewithone.ui.login

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.Toast
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.base.WebActivity
import cn.pelvolor.takewithone.data.Venue
import cn.pelvolor.takewithone.ui.main.MainActivity
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.JsonHelper
import unnamed.PhoneUtils
import unnamed.RepositoryLocator
import unnamed.Result
import unnamed.doOnTextChanged

class LoginActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_login


    /**
     * Seconds left in the resend countdown; it goes back to 60 on reaching zero, so the next send
     * starts a full count again.
     */
    private var countdownSeconds = 60
    /**
     * Ticks once a second on the thread that built the activity, as long as message 1 keeps
     * re-posting itself; any other message code is ignored.
     */
    private val countdown =
        object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // Trace: the first message after a successful send lowers 60 to 59 and shows it;
                // the sixtieth message, about 59 seconds later, lowers 1 to 0 and takes the reset
                // branch.
                if (msg.what == 1) {
                    countdownSeconds--
                    if (countdownSeconds <= 0) {
                        // Resetting here leaves the counter ready for the next send with no extra
                        // setup.
                        countdownSeconds = 60
                        tvSendSms.isEnabled = true
                        tvSendSms.text = "获取验证码"

                    } else {
                        tvSendSms.text = "$countdownSeconds 秒"
                        tvSendSms.isEnabled = false
                        // Re-posting keeps the countdown going; without it the label would stop at
                        // the first number.
                        sendEmptyMessageDelayed(1, 1000)
                    }
                }
            }
        }

    override fun initData(savedInstanceState: Bundle?) {
        // Send is enabled only for a valid phone; login also needs some code text, but the
        // checkbox is not consulted here.
        etPhone.doOnTextChanged {
            tvSendSms.isEnabled = PhoneUtils.isValid(it)
            btnLogin.isEnabled =
                etCode.text.toString().isNotEmpty() && PhoneUtils.isValid(it)
        }
        etCode.doOnTextChanged {
            // While the checkbox is off, typing a code leaves the login button as it was.
            if (cbCheck.isChecked)
                btnLogin.isEnabled = it.isNotEmpty() && PhoneUtils.isValid(etPhone.text.toString())
        }
        // Both agreement links open WebActivity and pass only a TITLE extra, which differs between
        // them.
        tvXieYi.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("TITLE", "用户协议")
            val intent = Intent(this@LoginActivity, WebActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        tvYinSi.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("TITLE", "隐私协议")
            val intent = Intent(this@LoginActivity, WebActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        cbCheck.setOnCheckedChangeListener { _, b ->
            if (etCode.text.toString().length == 4 || etCode.text.toString().length == 6)
                btnLogin.isEnabled = b
            // Ticking re-evaluates the send button from the current phone, and the checkbox icon
            // is swapped by hand for both states.
            if (b) {
                tvSendSms.isEnabled = PhoneUtils.isValid(etPhone.text.toString())
                cbCheck.setButtonDrawable(R.mipmap.check_on)
            } else {
                cbCheck.setButtonDrawable(R.mipmap.check_off)
            }
        }
        ivLoginBack.setOnClickListener {
            finish()
        }
        // Requests an SMS code for the typed phone; the countdown starts only when the server
        // returns rst 0, otherwise its msg is shown and the button stays usable.
        tvSendSms.setOnClickListener {
            if (cbCheck.isChecked) {
                launch {
                    //发送验证码
                    val result =
                        RepositoryLocator.getLoginRepository()
                            .getSmsCode(etPhone.text.toString())
                    if (result.rst == 0) {
                        Toast.makeText(this@LoginActivity, "验证码发送成功", Toast.LENGTH_SHORT)
                            .show()
                        // Disabled at once so a second tap cannot fire before the first countdown
                        // tick relabels the button.
                        tvSendSms.isEnabled = false
                        countdown.sendEmptyMessage(1)
                    } else {
                        Toast.makeText(this@LoginActivity, result.msg, Toast.LENGTH_SHORT).show()
                    }
                }

            } else {
                Toast.makeText(this, "请先阅读与勾勒下方《用户协议》和《隐私政策》", Toast.LENGTH_SHORT)
                    .show()
            }
        }
        // Clicks while the checkbox is off do nothing and show no message.
        btnLogin.setOnClickListener {
            if (cbCheck.isChecked) {
                launch {
                    //登录
                    val result = RepositoryLocator.getLoginRepository()
                        .checkSignIn(etPhone.text.toString(), etCode.text.toString())
                    // rst 0 means the code was accepted; result.data then carries the user id used
                    // for every profile fetch below.
                    if (result.rst == 0) {
                        // The venue id is an empty string when APP holds no venue yet.
                        val venueId = if (APP.getAppInstance().venue != null) APP.getAppInstance().venue!!.id.toString() else ""
                        val userInfo =
                            RepositoryLocator.getMineRepository()
                                .getUserInfo(result.data!!.id.toString(), venueId)
                        if (userInfo is Result.Success) {
                            Toast.makeText(this@LoginActivity, "登录成功", Toast.LENGTH_SHORT)
                                .show()
                            APP.getAppInstance().user = userInfo.data
                            Analytics.put("UserInfo", JsonHelper.toJson(userInfo.data))
                            // Drops pending countdown ticks, since every branch below leaves this
                            // screen and the handler would otherwise keep updating its views.
                            countdown.removeCallbacksAndMessages(null)
                            // A missing name or a missing birthday both open EditInfoActivity with
                            // VALUE 0.
                            if (userInfo.data.name.isNullOrEmpty()) {
                                val bundle = Bundle()
                                bundle.putInt("VALUE", 0)
                                val intent =
                                    Intent(
                                        this@LoginActivity,
                                        EditInfoActivity::class.java
                                    )
                                intent.putExtras(bundle)
                                startActivity(intent)
                                finish()
                            } else {
                                if (userInfo.data.birthday.isNullOrEmpty()) {
                                    val bundle = Bundle()
                                    bundle.putInt("VALUE", 0)
                                    val intent =
                                        Intent(
                                            this@LoginActivity,
                                            EditInfoActivity::class.java
                                        )
                                    intent.putExtras(bundle)
                                    startActivity(intent)
                                    finish()
                                } else {
                                    // A venue already saved under the "Venue" key skips the lookup
                                    // and goes straight to MainActivity.
                                    val venue = Analytics.get("Venue", "")
                                    if (venue.isNullOrEmpty()) {
                                        val venues =
                                            RepositoryLocator.getVenueRepository()
                                                .getMyVenues(userInfo.data.user_id.toString())
                                        if (venues is Result.Success) {
                                            var total = 0
                                            var venue: Venue? = null
                                            // Counts venues that have at least one rules_no entry
                                            // or where user_is_admin is 1, keeping the last match.
                                            // For example, three venues where one has rules and
                                            // one has admin 1 give total 2, which opens
                                            // SelectMyVenueActivity.
                                            venues.data.venues.orEmpty().forEach {
                                                if (it.rules_no.orEmpty().size > 0 || it.user_is_admin == 1) {
                                                    total += 1
                                                    venue = it
                                                }
                                            }
                                            if (total > 1) {
                                                startActivity(
                                                    Intent(
                                                        this@LoginActivity,
                                                        SelectMyVenueActivity::class.java
                                                    )
                                                )
                                                finish()
                                            } else if (total == 1) {
                                                // With exactly one match, that venue becomes current
                                                // and is saved, so the next login takes the
                                                // saved-venue path.
                                                venue?.let {
                                                    APP.getAppInstance().venue = it
                                                    Analytics.put("Venue", JsonHelper.toJson(it))
                                                }
                                                // The profile is fetched again with the new venue
                                                // id, because the first fetch ran before any venue
                                                // was set; if this fetch fails, the earlier profile
                                                // stays stored.
                                                val venueId = if (APP.getAppInstance().venue != null) APP.getAppInstance().venue!!.id.toString() else ""
                                                val userInfo1 =
                                                    RepositoryLocator.getMineRepository()
                                                        .getUserInfo(result.data!!.id.toString(), venueId)
                                                if (userInfo1 is Result.Success) {
                                                    APP.getAppInstance().user = userInfo1.data
                                                    Analytics.put("UserInfo", JsonHelper.toJson(userInfo1.data))
                                                }
                                                startActivity(
                                                    Intent(
                                                        this@LoginActivity,
                                                        MainActivity::class.java
                                                    )
                                                )
                                                finish()
                                            } else {
                                                // No matching venue: go on to MainActivity without
                                                // setting one.
                                                startActivity(
                                                    Intent(
                                                        this@LoginActivity,
                                                        MainActivity::class.java
                                                    )
                                                )
                                                finish()
                                            }
                                        } else {
                                            // When the venue list request fails, the user is sent
                                            // to pick a venue by hand.
                                            startActivity(
                                                Intent(
                                                    this@LoginActivity,
                                                    SelectMyVenueActivity::class.java
                                                )
                                            )
                                            finish()
                                        }
                                    } else {
                                        startActivity(
                                            Intent(
                                                this@LoginActivity,
                                                MainActivity::class.java
                                            )
                                        )
                                        finish()
                                    }
                                }
                            }

                        } else {
                            // Reached when sign-in succeeded but the profile request did not.
                            Toast.makeText(this@LoginActivity, "登录失败", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        // Non-zero codes: 1 opens EditInfoActivity with VALUE 1 and the typed
                        // phone; 10000 and 3 only show a toast; any other code gives no feedback.
                        if (result.rst == 1) {
                            val bundle = Bundle()
                            bundle.putInt("VALUE", 1)
                            bundle.putString("PHONE", etPhone.text.toString())
                            val intent =
                                Intent(this@LoginActivity, EditInfoActivity::class.java)
                            intent.putExtras(bundle)
                            startActivity(intent)
                            finish()
                        } else if (result.rst == 10000) {
                            Toast.makeText(
                                this@LoginActivity,
                                "该账号已注销",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else if (result.rst == 3) {
                            Toast.makeText(
                                this@LoginActivity,
                                "验证码错误",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

            }
        }

    }
}
