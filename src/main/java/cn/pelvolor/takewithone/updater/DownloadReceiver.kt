/*
 * Reacts to DownloadManager broadcasts. onReceive reads the download id from the intent extras and
 * passes it to handleDownloadedFile, but only for the download-complete or notification-clicked
 * actions. That method looks up the download's row by id. When the row's status is successful, it
 * hands the row's local URI to AutoStartPermissionHelper.installApk; every other outcome is
 * silently ignored.
 */
package cn.pelvolor.takewithone.updater

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import unnamed.AutoStartPermissionHelper

/**
 * 下载完成的广播接收器
 */
class DownloadReceiver : BroadcastReceiver() {

    private fun handleDownloadedFile(context: Context, downloadId: Long) {
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val downloadQuery = DownloadManager.Query()
        downloadQuery.setFilterById(downloadId)

        // A null cursor, or a query that matches no row, does nothing; the cursor is closed once
        // the first row has been read.
        downloadManager.query(downloadQuery)?.let { cursor ->
            if (cursor.moveToFirst()) {
                val status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                // Pending, paused or failed downloads are ignored, so clicking the notification of
                // an unfinished download has no effect.
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    val localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                    AutoStartPermissionHelper.installApk(context, Uri.parse(localUri))
                }
            }
            cursor.close()
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {

        // 获取下载文件的ID
        if (null == intent || intent.extras == null) {
            return
        }
        // Stays 0 when the extra is missing, and the query is still made with that id.
        var downloadId: Long = 0
        intent.extras?.let {
            downloadId = it.getLong(DownloadManager.EXTRA_DOWNLOAD_ID, 0)
        } ?: return

        // 确保是下载完成或通知点击广播
        if(TextUtils.equals(intent.action, DownloadManager.ACTION_DOWNLOAD_COMPLETE) ||
            TextUtils.equals(intent.action, DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
            handleDownloadedFile(context!!, downloadId)
        }
    }
}
