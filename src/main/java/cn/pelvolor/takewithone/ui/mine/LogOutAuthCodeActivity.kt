/*
 * Confirms account logout with an SMS code sent to the current user's phone. initData requests a
 * code right away, shows the masked phone and wires the listeners. A successful send starts
 * countdownHandler, which ticks once a second on the reChatch label until it can be tapped again.
 * The hidden etView holds the typed code and is mirrored digit by digit into et1–et4. btnNext
 * submits the code, and on success the stored user and venue are cleared and the phone login
 * screen opens; phoneNumber is set once in initData and read by every request and by
 * getMaskedPhone.
 */
package cn.pelvolor.takewithone.ui.mine

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.doAfterTextChanged
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.ui.login.LoginCellPhoneActivity
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.LoginRepository
import unnamed.RepositoryLocator
import unnamed.TrainplanRepository
import unnamed.ResourceIds as ViewIds

class LogOutAuthCodeActivity : BaseActivity() {
    /**
     * Filled in initData from the logged-in user's phone_no; Kotlin's toString on a null value
     * yields the text "null".
     */
    private var phoneNumber: String = ""
    /**
     * Seconds left before a new code can be requested; countdownHandler lowers it and puts it back
     * to 60 when it runs out.
     */
    private var countdown = 60

    /**
     * Drives the resend countdown: each message 1 lowers countdown, updates the label and posts
     * the next tick 1000 ms later, and the loop stops when countdown reaches 0.
     */
    private val countdownHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                countdown--
                if (countdown <= 0) {
                    // Example: starting at 60, the first tick shows 59 and the 60th tick reaches
                    // 0, so the label counts 59 down to 1 before the button is re-enabled at full
                    // opacity.
                    countdown = 60
                    findViewById<TextView>(ViewIds.reChatch).isEnabled = true
                    findViewById<TextView>(ViewIds.reChatch).text = "重新获取"
                    findViewById<TextView>(ViewIds.reChatch).alpha = 1f
                } else {
                    findViewById<TextView>(ViewIds.reChatch).text = "重新获取（$countdown ）"
                    findViewById<TextView>(ViewIds.reChatch).alpha = 0.5f
                    findViewById<TextView>(ViewIds.reChatch).isEnabled = false
                    sendEmptyMessageDelayed(1, 1000)
                }
            }
        }
    }

    /**
     * 格式化手机号，隐藏中间四位
     */
    private fun getMaskedPhone(): String {
        // Takes characters 0–2 and 7–10, so phoneNumber must be at least 11 characters; for
        // example 12345678901 becomes 123****8901.
        return "${phoneNumber.substring(0, 3)}****${phoneNumber.substring(7, 11)}"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_log_out_auth_code
    }

    override fun initData(savedInstanceState: Bundle?) {
        phoneNumber  = APP.instance.user?.phone_no.toString()
        // The first code is requested as soon as the screen is set up, before the user taps
        // anything.
        launch {
            val loginRepository = RepositoryLocator.getRepository<LoginRepository>()
            val response = loginRepository.getLogoutSmsCode(
                phone = phoneNumber
            )
            if (response.rst == 0) {
                Toast.makeText(this@LogOutAuthCodeActivity, "验证码发送成功", Toast.LENGTH_SHORT).show()

                // 禁用重新获取验证码按钮，并显示倒计时
                findViewById<TextView>(ViewIds.reChatch).isEnabled = false
                // Starts the countdown loop; the button stays disabled until countdownHandler
                // re-enables it.
                countdownHandler.sendEmptyMessage(1)
            } else {
                // 获取验证码失败，处理错误
                Toast.makeText(this@LogOutAuthCodeActivity, response.msg, Toast.LENGTH_SHORT).show()
            }
        }

        // 设置返回按钮点击事件
        findViewById<ImageView>(ViewIds.ivLoginBack).setOnClickListener {
            finish() // 关闭当前 Activity
        }

        // 初始化输入框
        val etView = findViewById<EditText>(ViewIds.etView)
        // etView only holds the typed code; the four et boxes display its characters instead of
        // the field itself.
        etView.isCursorVisible = false

        // 格式化手机号文本
        findViewById<TextView>(ViewIds.tvUserPhone).text = "已发送4位验证码至 ${getMaskedPhone()}"

        // 处理输入框文本变化
        etView.doAfterTextChanged {
            // Submitting is allowed only with exactly four characters, matching the four-digit
            // code announced in tvUserPhone.
            findViewById<Button>(ViewIds.btnNext).isEnabled = etView.text.length == 4

            // Each branch fills the first n boxes with the first n characters and blanks the rest;
            // for input "12", et1 shows 1, et2 shows 2, and et3 and et4 are empty. Lengths of 0 or
            // more than 4 fall to else and blank all boxes.
            when (etView.text.length) {
                1 -> {
                    findViewById<TextView>(ViewIds.et1).text = etView.text.toString().substring(0, 1)
                    findViewById<TextView>(ViewIds.et2).text = ""
                    findViewById<TextView>(ViewIds.et3).text = ""
                    findViewById<TextView>(ViewIds.et4).text = ""
                }
                2 -> {
                    findViewById<TextView>(ViewIds.et1).text = etView.text.toString().substring(0, 1)
                    findViewById<TextView>(ViewIds.et2).text = etView.text.toString().substring(1, 2)
                    findViewById<TextView>(ViewIds.et3).text = ""
                    findViewById<TextView>(ViewIds.et4).text = ""
                }
                3 -> {
                    findViewById<TextView>(ViewIds.et1).text = etView.text.toString().substring(0, 1)
                    findViewById<TextView>(ViewIds.et2).text = etView.text.toString().substring(1, 2)
                    findViewById<TextView>(ViewIds.et3).text = etView.text.toString().substring(2, 3)
                    findViewById<TextView>(ViewIds.et4).text = ""
                }
                4 -> {
                    findViewById<TextView>(ViewIds.et1).text = etView.text.toString().substring(0, 1)
                    findViewById<TextView>(ViewIds.et2).text = etView.text.toString().substring(1, 2)
                    findViewById<TextView>(ViewIds.et3).text = etView.text.toString().substring(2, 3)
                    findViewById<TextView>(ViewIds.et4).text = etView.text.toString().substring(3, 4)
                }
                else -> {
                    findViewById<TextView>(ViewIds.et1).text = ""
                    findViewById<TextView>(ViewIds.et2).text = ""
                    findViewById<TextView>(ViewIds.et3).text = ""
                    findViewById<TextView>(ViewIds.et4).text = ""
                }
            }
        }

        // 设置下一步按钮点击事件
        findViewById<Button>(ViewIds.btnNext).setOnClickListener {
            launch {
                val loginRepository = RepositoryLocator.getRepository<TrainplanRepository>()
                // Logout goes through TrainplanRepository with the phone and the typed code, while
                // codes are requested through LoginRepository.
                val response = loginRepository.getLogOut(
                    phoneNumber,
                    findViewById<EditText>(ViewIds.etView).text.toString()
                )
                // On success the stored "UserInfo" and "Venue" entries are overwritten with empty
                // strings and the in-memory user and venue are set to null before the phone login
                // screen opens; finish removes this screen from the back stack.
                if (response.rst == 0) {
                    // 验证码正确，进行下一步操作
                    Analytics.put("UserInfo", "")
                    Analytics.put("Venue", "")
                    APP.instance.setUser(null)
                    APP.instance.setVenue(null)
                    startActivity(Intent(this@LogOutAuthCodeActivity, LoginCellPhoneActivity::class.java))
                    finish()
                } else {
                    // 验证码错误，处理错误
                    runOnUiThread {
                        // Setting empty text fires the doAfterTextChanged listener, which blanks
                        // the boxes and disables btnNext until four characters are typed again.
                        findViewById<EditText>(ViewIds.etView).setText("")
                        findViewById<TextView>(ViewIds.et1).text = ""
                        findViewById<TextView>(ViewIds.et2).text = ""
                        findViewById<TextView>(ViewIds.et3).text = ""
                        findViewById<TextView>(ViewIds.et4).text = ""
                    }
                    Toast.makeText(this@LogOutAuthCodeActivity, "验证码有误", Toast.LENGTH_SHORT).show()
                    // After a wrong code the layout switches from ll_1 to ll_2, where btnContent
                    // leads back to the login screen.
                    findViewById<LinearLayout>(ViewIds.ll_1).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.ll_2).visibility = View.VISIBLE
                }
            }

        }

        // 设置重新获取验证码按钮点击事件
        findViewById<TextView>(ViewIds.reChatch).setOnClickListener {
            // 禁用重新获取验证码按钮
            findViewById<TextView>(ViewIds.reChatch).isEnabled = false
            // 启动协程，发起获取验证码请求
            launch {
                // The button was disabled before this request, so repeated taps cannot send
                // several code requests while one is in flight.
                val loginRepository = RepositoryLocator.getRepository<LoginRepository>()
                val response = loginRepository.getLogoutSmsCode(
                    phone = phoneNumber
                )
                if (response.rst == 0) {
                    // 验证码发送成功
                    Toast.makeText(this@LogOutAuthCodeActivity, "验证码发送成功", Toast.LENGTH_SHORT).show()
                    // 禁用重新获取验证码按钮，并启动倒计时
                    findViewById<TextView>(ViewIds.reChatch).isEnabled = false
                    countdownHandler.sendEmptyMessage(1)
                } else {
                    // 验证码发送失败，显示错误消息
                    Toast.makeText(this@LogOutAuthCodeActivity, response.msg, Toast.LENGTH_SHORT).show()
                    // Re-enabled only on failure; on success the countdown keeps it disabled.
                    findViewById<TextView>(ViewIds.reChatch).isEnabled = true
                }
            }
        }

        // 设置 btnContent 按钮点击事件
        findViewById<Button>(ViewIds.btnContent).setOnClickListener {
            // 结束当前 Activity，回到登录界面
            finish()
            // Opens the phone login screen; finish was called just before, so back navigation does
            // not return here.
            startActivity(Intent(this@LogOutAuthCodeActivity, LoginCellPhoneActivity::class.java))
        }
    }
}
