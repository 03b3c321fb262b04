/*
 * Runs the system logcat command in a started service and copies its output into a new timestamped
 * text file on shared external storage. onCreate prepares a thread, and the first start command
 * runs it. That thread spawns the logcat process and hands its output stream to a LogcatReader
 * thread, which writes the file. onDestroy destroys the process, which ends the reader's stream.
 * logProcess is volatile because the worker thread writes it and the main thread reads it.
 */
package cn.pelvolor.takewithone

import android.app.Service
import android.content.Intent
import android.os.Environment
import android.os.IBinder
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date

class MyLogcat : Service() {

    private var logThread: Thread? = null
    @Volatile
    private var logProcess: Process? = null
    /**
     * Any failure to start logcat is swallowed, so the service keeps running with no reader and
     * logProcess stays null.
     */
    private fun startLogcat() {
        try {
            val process = Runtime.getRuntime().exec("logcat")
            logProcess = process
            val inputStream = process.inputStream
            LogcatReader(inputStream).start()
        } catch (e: Exception) {
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The thread is only created here; onStart starts it.
        logThread = Thread { startLogcat() }
    }

    override fun onDestroy() {
        // Killing the process closes its output, so the reader's loop stops and its finally block
        // closes the file.
        logProcess?.destroy()
        logProcess = null
        super.onDestroy()
        stopSelf()
    }

    override fun onStart(intent: Intent?, startId: Int) {
        // Thread.start throws if called twice, so the thread is only started on the first start
        // command for this instance.
        if (logThread!!.state == Thread.State.NEW) {
            logThread!!.start()
        }
        super.onStart(intent, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Copies the stream in 1024-byte chunks and flushes after each one, so the file holds
     * everything read so far even if the process dies.
     */
    class LogcatReader(private val inputStream: InputStream) : Thread() {
        override fun run() {
            var outStream: FileOutputStream? = null
            try {
                // The name comes from the local start time to the second; a second run in the same
                // second reuses the file and overwrites it.
                val dateText =
                    SimpleDateFormat("yyyy年MM月dd日HH_mm_ss").format(
                        Date(System.currentTimeMillis())
                    )
                // /sdcard is the shared external storage; its folders may not exist yet
                val log = File(Environment.getExternalStorageDirectory(), "Android/data/cn.pelvolor.suishen/files/log/${dateText}_logcat.txt")
                log.parentFile?.mkdirs()
                log.createNewFile()
                outStream = FileOutputStream(log)
                val buffer = ByteArray(1024)
                var n: Int
                // read returns -1 only at end of stream, and n can be less than 1024, so only n
                // bytes are written.
                while (-1 != inputStream.read(buffer).also {
                        n = it
                    }) {
                    outStream.write(buffer, 0, n)
                    outStream.flush()
                }
            } catch (e: Exception) {
            } finally {
                try {
                    outStream?.close()
                } catch (e: IOException) {
                }
            }
        }
    }
}
