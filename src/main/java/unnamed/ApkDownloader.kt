/*
 * Downloads an APK and reports progress and completion. Builder collects the URL, title and
 * roaming flag and builds with the application context. startDownload enqueues the request and
 * registers a DownloadProgressObserver for that download id; the observer's messages reach the
 * main-thread handler, which passes them to every callback. registerReceiver adds the completion
 * receiver, and unregisterReceiver removes both the receiver and the observer, so it must be
 * called to stop observing.
 */
package unnamed

import android.app.DownloadManager
import android.content.Context
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import cn.pelvolor.takewithone.updater.DownloadReceiver

/** Told how far an APK download has got. */
interface DownloadProgressListener {
    /**
     * The arguments come from the observer's message: bytes so far, total bytes and the
     * KEY_PROGRESS value.
     */
    fun onProgress(bytesDownloaded: Long, bytesTotal: Long, progress: Int)
}

/**
 * Downloads an APK through the system DownloadManager into the app's external Download folder,
 * reports progress to its callbacks and, once registerReceiver was called, opens the installer
 * when the download completes (DownloadReceiver).
 */
class ApkDownloader private constructor(
    private val context: Context,
    private val url: String,
    private val title: String?,
    private val allowedOverRoaming: Boolean
) {
    class Builder(private val context: Context) {
        private var url = ""
        private var title: String? = null
        /**
         * Roaming is allowed unless setAllowedOverRoaming(false) is called.
         */
        private var allowedOverRoaming = true

        fun setUrl(url: String) = apply { this.url = url }
        fun setTitle(title: String) = apply { this.title = title }
        fun setAllowedOverRoaming(allowed: Boolean) = apply { this.allowedOverRoaming = allowed }
        /**
         * The application context keeps the downloader from holding on to an activity.
         */
        fun build() = ApkDownloader(context.applicationContext, url, title, allowedOverRoaming)
    }

    private val callbacks = mutableListOf<DownloadProgressListener>()
    private val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    private val handler = Handler(Looper.getMainLooper()) { msg ->
        val data = msg.data
        // Iterating over a copy lets a callback remove itself during dispatch without a
        // ConcurrentModificationException.
        callbacks.toList().forEach {
            it.onProgress(
                data.getLong(DownloadProgressObserver.KEY_CUR_BYTES),
                data.getLong(DownloadProgressObserver.KEY_TOTAL_BYTES),
                data.getInt(DownloadProgressObserver.KEY_PROGRESS)
            )
        }
        // Returning true marks the message as handled.
        true
    }
    private var observer: DownloadProgressObserver? = null
    private var receiver: DownloadReceiver? = null

    fun addCallback(callback: DownloadProgressListener) {
        callbacks.add(callback)
    }

    fun removeCallback(callback: DownloadProgressListener) {
        callbacks.remove(callback)
    }

    fun registerReceiver() {
        // Registers at most once; later calls do nothing until unregisterReceiver clears it.
        if (receiver == null) {
            receiver = DownloadReceiver()
            val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            // The download service is another app: from Android 13 its broadcast needs an exported receiver
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
            else context.registerReceiver(receiver, filter)
        }
    }

    fun unregisterReceiver() {
        receiver?.let { context.unregisterReceiver(it) }
        receiver = null
        observer?.let { context.contentResolver.unregisterContentObserver(it) }
        observer = null
    }

    fun startDownload() {
        val request = DownloadManager.Request(Uri.parse(url))
            .setAllowedOverRoaming(allowedOverRoaming)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setMimeType("application/vnd.android.package-archive")
            .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, Uri.parse(url).lastPathSegment ?: "update.apk")
        title?.let { request.setTitle(it) }
        val downloadId = downloadManager.enqueue(request)
        // Only the newest download keeps an observer, so an earlier one stops reporting.
        observer?.let { context.contentResolver.unregisterContentObserver(it) }
        observer = DownloadProgressObserver(handler, downloadManager, downloadId).also {
            // Descendants are included, so changes to each download's own URI under my_downloads
            // are observed.
            context.contentResolver.registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, it)
        }
    }
}
