/*
 * Checks whether the server at the marketing base URL answers, then routes the user accordingly. A
 * button click starts a background thread that calls probeNetwork and posts a Message to a
 * main-looper handler, with what set to 1 for reachable and 2 for unreachable. The handler opens
 * MainActivity and finishes this screen on 1, or shows a toast on 2.
 */
package cn.pelvolor.takewithone.ui.record

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.widget.Toast
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.ui.main.MainActivity
import kotlinx.android.synthetic.main.activity_network.*
import java.net.HttpURLConnection
import java.net.URL
import unnamed.MarketingApi

class NetOnlineActivity : BaseActivity() {

    private val logTag = "NetOnline"
    private var url: URL? = null

    private var connection: HttpURLConnection? = null
    var responseCode = -1

    //嘗試訪問網絡
    private fun probeNetwork():Boolean{
        // Only a thrown exception advances this counter, so at most two connection attempts are
        // made.
        var i = 0
        var isNetOnline = true
        while (i < 2){
            try {
                url = URL(MarketingApi.baseUrl())
                connection = url?.openConnection() as HttpURLConnection
                responseCode = connection!!.responseCode
                Log.e(logTag, "isNetOnline counts: $i"+"=state: $responseCode")
                if (responseCode == HttpURLConnection.HTTP_OK){
                    isNetOnline = true
                }
                // Any attempt that yields a response code ends the loop with true, whatever the
                // code is. False comes back only when both attempts throw, such as after two
                // timeouts.
                break
            }catch (e: Exception){
                isNetOnline = false
                i++
            }
        }
        return isNetOnline
    }

    override fun initData(savedInstanceState: Bundle?) {
        btn.setOnClickListener {
            val networkTest = Runnable {
                val isOk: Boolean = probeNetwork()
                 val message= Message()
                if (isOk){
                    //網絡OK
                    message.what = 1
                    handler.sendMessage(message)
                }else{
                    //網絡不能訪問
                    message.what = 2
                    handler.sendMessage(message)
                }
            }
            // The probe runs on a new thread because network I/O on the main thread throws
            // NetworkOnMainThreadException. Each click starts another thread.
            Thread(networkTest).start()
        }
    }

   /**
    * Bound to the main looper so that startActivity, finish and Toast run on the UI thread even
    * though messages come from the probe thread.
    */
   private val handler = object :Handler(Looper.getMainLooper()){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            if (msg.what==1){
                Log.e(logTag,"網絡可用，跳轉MainActivity")
                startActivity(Intent(this@NetOnlineActivity, MainActivity::class.java))
                finish()
            }
            if (msg.what==2){
                Log.e(logTag,"網絡不可用")
                Toast.makeText(this@NetOnlineActivity, "网络连接不可用", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun getLayoutId(): Int =
        R.layout.activity_network

}
