/*
 * Downloads a file over HTTP with OkHttp on a fresh thread per call. It reports progress, success
 * or failure to a Callback on that same thread. StorageUtils and the two AutoStartPermissionHelper
 * extensions give the folders to write to. ImageCache keeps a set of compressed picture files, and
 * Downloader forwards to ImageDownloader unchanged. The destination folder is created before
 * writing, so callers need not create it.
 */
package unnamed

import android.os.Environment
import cn.pelvolor.takewithone.APP
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * Fetches a picture by its URL into a folder, on a background thread; the callback is told on that
 * thread (callers post to the UI themselves). The file keeps the URL's last path segment as name.
 */
object ImageDownloader {
    interface Callback {
        fun onProgress(total: Long, cur: Long)
        fun onSuccess(filepath: File)
        fun onFailure()
    }

    /**
     * One client is created on the first download and reused by every later call, so all downloads
     * share its connection pool.
     */
    private val client by lazy { OkHttpClient() }

    fun download(url: String, dir: String, callback: Callback) {
        Thread {
            try {
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body
                    if (!response.isSuccessful || body == null) return@use callback.onFailure()
                    val folder = File(dir).apply { mkdirs() }
                    // The name is the text after the URL's last slash. A URL ending in a slash
                    // yields an empty name, which is replaced by the current time in milliseconds
                    // plus .jpg.
                    val file = File(folder, url.substringAfterLast('/').ifEmpty { "${System.currentTimeMillis()}.jpg" })
                    // OkHttp reports -1 when the length is unknown, so onProgress may receive
                    // total = -1 while cur keeps growing.
                    val total = body.contentLength()
                    var done = 0L
                    body.byteStream().use { input ->
                        file.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                val n = input.read(buffer)
                                if (n < 0) break
                                output.write(buffer, 0, n)
                                done += n
                                callback.onProgress(total, done)
                            }
                        }
                    }
                    callback.onSuccess(file)
                }
            } catch (e: Exception) {
                // Any exception from the request, the folder or the copy ends in onFailure; the
                // exception itself is not passed on.
                callback.onFailure()
            }
        }.start()
    }
}


/** Where pictures are kept: the app's cache folder. */
object StorageUtils {
    fun getCacheDir(): String = APP.appInstance.cacheDir.absolutePath
}

/** The app's folder for downloaded pictures. */
fun AutoStartPermissionHelper.getDownloadDir(): String =
    (APP.appInstance.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: APP.appInstance.filesDir).absolutePath

/** The app's folder for pictures it makes (saved reports and posters). */
fun AutoStartPermissionHelper.getImageDirectory(): File =
    (APP.appInstance.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: APP.appInstance.filesDir).apply { mkdirs() }

/** The pictures that the report screen compressed in this run. */
object ImageCache {
    private val files = LinkedHashSet<File>()

    fun cacheFile(file: File): File = file.absoluteFile

    fun store(file: File) {
        synchronized(files) { files.add(file) }
    }
}

/** ImageDownloader under the name and listener the report screen uses. */
object Downloader {
    interface DownloadListener : ImageDownloader.Callback

    fun download(url: String, dir: String, listener: ImageDownloader.Callback) = ImageDownloader.download(url, dir, listener)
}
