/*
 * Watches the download manager's data for one download id and forwards its progress to a handler.
 * Each change notification runs a fresh query, reads the first row's downloaded and total byte
 * counts, turns them into a whole percentage, and posts a message whose Bundle carries all three
 * values under the companion keys. The cursor is opened and closed within each callback, and any
 * exception is printed rather than thrown.
 */
package unnamed

import android.app.DownloadManager
import android.database.ContentObserver
import android.database.Cursor
import android.os.Bundle
import android.os.Handler
import android.os.Message

class DownloadProgressObserver(
        private val handler: Handler,
        private val downloadManager: DownloadManager,
        private val downloadId: Long
) : ContentObserver(handler) {
    /**
     * Built once from the id and reused by every onChange, so each query returns only this
     * download's row.
     */
    private val query: DownloadManager.Query = DownloadManager.Query().setFilterById(downloadId)
    /**
     * Reassigned on every change; the finally block closes whichever cursor the current call
     * opened.
     */
    private var cursor: Cursor? = null

    // Sends the downloaded bytes, total bytes and percentage of the download to the handler
    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        try {
            cursor = downloadManager.query(query)
            cursor?.let {
                if (it.moveToFirst()) {

                    val sofar = it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                    val total = it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                    // Integer division truncates, e.g. 2,500 of 10,000 bytes gives 2500*100/10000
                    // = 25, and 999 of 1,000 gives 99.
                    val progress = (sofar * 100 / total).toInt()
                    if (total != 0L) {
                        // obtainMessage takes a message already aimed at this handler, so
                        // sendMessage delivers it on the handler's own thread.
                        val message = handler.obtainMessage()
                        val bundle = Bundle()
                        bundle.putLong(KEY_CUR_BYTES, sofar)
                        bundle.putLong(KEY_TOTAL_BYTES, total)
                        bundle.putInt(KEY_PROGRESS, progress)
                        message.data = bundle
                        handler.sendMessage(message)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
    }

    /**
     * Receivers read the message Bundle with these same keys.
     */
    companion object {
        val KEY_PROGRESS = "progress"
        val KEY_TOTAL_BYTES = "totalBytes"
        val KEY_CUR_BYTES = "curBytes"
    }

}
