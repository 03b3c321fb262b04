/*
 * Opens an OkHttp WebSocket to the given url when constructed, reporting events to the passed
 * listener. Connect, read and write timeouts are each 30 seconds, and retry on connection failure
 * is enabled. scheduleSend stores a message and a delay, then posts message 0 to TimerHandler.
 * cancelSend removes any queued message 0.
 */
package unnamed

import android.os.Handler
import unnamed.OkHttpClient
import okhttp3.WebSocketListener
import okhttp3.internal.ws.RealWebSocket
import unnamed.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

class WorkoutTimer(val url: String, val client: WebSocketListener) {
    private var handler: Handler = TimerHandler(this)
    var pendingMessage: String = ""
    var delayMillis: Long = 60 * 1000L
    val okHttpClient: OkHttpClient
    var webSocket: RealWebSocket

    init {

        var httpLoggingInterceptor = HttpLoggingInterceptor(SilentLogger())
        // BODY level logs the full payloads, but SilentLogger throws every line away.
        httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        var builder = OkHttpClient.Builder().apply {
            connectTimeout(30, TimeUnit.SECONDS)
            readTimeout(30, TimeUnit.SECONDS)
            writeTimeout(30, TimeUnit.SECONDS)
            retryOnConnectionFailure(true)
            addInterceptor(httpLoggingInterceptor)
        }
        okHttpClient = builder.build()

        //1.构造一个request
        var request: unnamed.Request = unnamed.Request.Builder().url(url).build()

        // The cast assumes newWebSocket returns RealWebSocket and throws ClassCastException if it
        // does not.
        webSocket = okHttpClient.newWebSocket(request, client) as RealWebSocket
    }


    fun scheduleSend(message: String, delayMillis: Long?) {
        // 设置要发送的消息和延迟时间
        this.pendingMessage = message
        // A null delay throws NullPointerException here, after pendingMessage has already been
        // replaced.
        this.delayMillis = delayMillis!!

        // 启动倒计时
        handler.sendEmptyMessage(0)
    }

    fun logSend(message: String) {
        // 在这里发送消息
        val logMessage = "send-->isSend:" + webSocket.send(message) + " message:" + message
    }

    fun cancelSend() {
        // 取消倒计时
        handler.removeMessages(0)
    }


    class SilentLogger : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
        }
    }
}
