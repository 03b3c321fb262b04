/*
 * Sends an SMS verification request for the signed-in user's phone, then submits the entered code
 * with the current venue id to the integralReset endpoint. Both requests run on worker threads and
 * report back only by posting message codes to a main-looper handler. Message 1 runs the countdown
 * on the getCode button. Messages 2, 5 and 3 show the prompt, and each queues message 4, which
 * hides the prompt and closes the screen one second later.
 */
package cn.pelvolor.takewithone.ui.marketing.Integral

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import kotlinx.android.synthetic.main.activity_vert.*
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import unnamed.Analytics
import unnamed.MarketingApi
import unnamed.StatusBarUtils

class VerbActivity : BaseActivity() {

    private val logTag = "VerbActivity"
    override fun getLayoutId(): Int = R.layout.activity_vert
    /**
     * Seconds left before getCode is enabled again. Each message 1 lowers it by one, and it is set
     * back to 60 when it reaches 0.
     */
    private var countdown = 60

    /**
     * Bound to the main looper so the worker threads touch views only through these branches,
     * which are chosen by msg.what.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if(msg.what == 1) {
                // The label still holds its initial text only on the first tick after a send. This
                // disables the button and shows the toast once per countdown, because later ticks
                // replace the label with a seconds count.
                if (getCode.text == "\u83b7\u53d6\u9a8c\u8bc1\u7801") {
                    getCode.isEnabled = false
                    Toast.makeText(this@VerbActivity, "\u77ed\u4fe1\u9a8c\u8bc1\u7801\u53d1\u9001\u6210\u529f", Toast.LENGTH_SHORT)
                        .show()
                }
                countdown -= 1
                // Example: the first tick takes 60 to 59 and shows 59. About 59 seconds later the
                // 60th tick reaches 0, restores the label and enables the button again.
                if (countdown <= 0) {
                    countdown = 60
                    getCode.isEnabled = true
                    getCode.text = "\u83b7\u53d6\u9a8c\u8bc1\u7801"
                } else {
                    getCode.text = "$countdown \u79d2"
                    getCode.isEnabled = false
                    // Re-posting itself every second keeps the countdown running without a timer
                    // object, and only the branch above ends the chain.
                    sendEmptyMessageDelayed(1, 1000)
                }
            }
            if(msg.what == 2) {
                prompt.text = "\u9a8c\u8bc1\u7801\u9519\u8bef"
                prompt.visibility = View.VISIBLE
                // Because message 4 follows, this outcome also closes the screen after one second.
                sendEmptyMessageDelayed(4, 1000)
            }
            if(msg.what == 3) {
                prompt.text = "\u79ef\u5206\u4fee\u6539\u6210\u529f"
                prompt.visibility = View.VISIBLE
                sendEmptyMessageDelayed(4, 1000)
            }
            if(msg.what == 4) {
                prompt.visibility = View.GONE
                finish()
            }
            if(msg.what == 5) {
                prompt.text = "\u5f53\u524d\u573a\u9986\u4e0d\u9700\u8981\u79ef\u5206\u6e05\u96f6\u64cd\u4f5c"
                prompt.visibility = View.VISIBLE
                sendEmptyMessageDelayed(4, 1000)
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        StatusBarUtils.setStatusBarColor(this, Color.argb(100,227, 57, 99))
        back.setOnClickListener {
            finish()
        }
        // sendSmsCode later reads the phone number back from this view, so the posted value is
        // whatever is shown here.
        phoneNumber.text = APP.instance.user!!.phone_no
        getCode.setOnClickListener {
            sendSmsCode()
        }
        setupCodeWatcher()
        setupConfirmButton()
    }

    private fun sendSmsCode() {
        // A new OkHttpClient is built on each tap, so this request does not share a client with
        // resetIntegral.
        val mClient = OkHttpClient()
        val formBuilder : MultipartBody.Builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        formBuilder.addFormDataPart("phone_no", phoneNumber.text.toString())
        formBuilder.addFormDataPart("use_no", "integral_reset")
        val myBody = formBuilder.build()
        val formRequest : Request.Builder = Request.Builder()
        formRequest.addHeader("Cookie", "PHPSESSID=SESSION_ID_PLACEHOLDER;" + (Analytics.preferences.getString("cookie", "") as String))
        formRequest.url(MarketingApi.baseUrl() + "pt/Prelead/sendSms")
        formRequest.post(myBody)
        val request = formRequest.build()
        // execute() blocks, so it runs on a plain thread rather than the main thread, and its
        // result reaches the UI only through handler.
        Thread(Runnable {
            try {
                val response = mClient.newCall(request).execute()
                response.isSuccessful
                val result = response.body!!.string()
                response.body!!.close()
                // Only a body that contains this exact marker text starts the countdown. Any other
                // reply leaves the button enabled and shows nothing.
                if (result.contains("\u77ed\u4fe1\u9a8c\u8bc1\u7801\u53d1\u9001\u6210\u529f")) {
                    val message = Message()
                    message.what = 1
                    handler.sendMessage(message)
                }
            } catch (err: Exception) {
                // request failures are ignored
            }
        }).start()
    }

    private fun setupCodeWatcher() {
        codeEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                // Changing alpha only dims btn and does not disable it, so setupConfirmButton
                // repeats the same 4-or-6 length check before submitting.
                if(p0!!.length == 4 || p0.length == 6) {
                    btn.alpha = 1.0f
                } else {
                    btn.alpha = 0.2f
                }
            }
        })
    }

    private fun setupConfirmButton() {
        btn.setOnClickListener {
            if(codeEdit.text.length == 4 || codeEdit.text.length == 6) {
                resetIntegral()
            }
        }
    }
    private fun resetIntegral() {
        // A fresh client is built for each submit, just as in sendSmsCode.
        val mClient = OkHttpClient()
        val formBuilder : MultipartBody.Builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // If no venue is set, the safe call gives null and the interpolation sends the text null
        // as venue_id.
        formBuilder.addFormDataPart("venue_id", "${APP.instance.venue?.id}")
        formBuilder.addFormDataPart("code", codeEdit.text.toString())
        val myBody = formBuilder.build()
        val formRequest : Request.Builder = Request.Builder()
        formRequest.addHeader("Cookie", "PHPSESSID=SESSION_ID_PLACEHOLDER;" + (Analytics.preferences.getString("cookie", "") as String))
        formRequest.url(MarketingApi.baseUrl() + "ptpro/goods/integralReset")
        formRequest.post(myBody)
        val request = formRequest.build()
        Thread(Runnable {
            try {
                val response = mClient.newCall(request).execute()
                response.isSuccessful
                val result = response.body!!.string()
                response.body!!.close()
                // The order of checks matters. The two known markers are tested first, and only a
                // body that reports success gives code 3; any other body changes nothing.
                if (result.contains("\u9a8c\u8bc1\u7801\u9519\u8bef")) {
                    val message = Message()
                    message.what = 2
                    handler.sendMessage(message)
                    // Returning here makes this the only message sent for the reply, even when the
                    // body also matches a later check.
                    return@Runnable
                }
                if (result.contains("\u4e0d\u9700\u8981")) {
                    val message = Message()
                    message.what = 5
                    handler.sendMessage(message)
                    return@Runnable
                }

                if (result.contains("\u6210\u529f")) {
                    val message = Message()
                    message.what = 3
                    handler.sendMessage(message)
                }
            } catch (err: Exception) {
                // request failures are ignored
            }
        }).start()
    }
}
