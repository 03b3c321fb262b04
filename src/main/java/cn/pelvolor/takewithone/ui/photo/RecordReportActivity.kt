package cn.pelvolor.takewithone.ui.photo

import android.view.View
import android.widget.Toast
import cn.pelvolor.takewithone.base.BaseActivity
import java.io.File
import unnamed.FileUtils

class RecordReportActivity : BaseActivity() {
    private var selectedKeys: String? = null
    private var newImagePath: String? = null

    private inner class SubmitClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            // Both images are required. The start image is checked first, so only one message
            // shows even when both are missing.
            if (selectedKeys.isNullOrEmpty()) {
                Toast.makeText(this@RecordReportActivity, "请选择开始图片", 0).show()
                return
            }
            if (newImagePath.isNullOrEmpty()) {
                Toast.makeText(this@RecordReportActivity, "请选择结束图片", 0).show()
                return
            }
            showProgressDialog("")
            // File reading and Base64 encoding can be slow for large images, so path resolution
            // runs off the UI thread while the progress dialog is shown.
            Thread(ResolvePhotoPathsTask()).start()
        }

        private inner class ResolvePhotoPathsTask : Runnable {
            override fun run() {
                var startFormat = "jpeg"
                var endFormat = "jepg"
                var startValue = ""
                var endValue = ""
                val isStartUrl: Boolean
                val isEndUrl: Boolean

                val startPath = selectedKeys.orEmpty()
                val endPath = newImagePath.orEmpty()

                // Paths starting with "http" are treated as remote and passed through unchanged.
                // Only local files are read and encoded.
                if (startPath.startsWith("http")) {
                    isStartUrl = true
                    startValue = startPath
                } else {
                    isStartUrl = false
                    // Format comes from the file extension only. Any other extension keeps the
                    // initial default.
                    startFormat = if (startPath.endsWith(".jpeg") || startPath.endsWith(".jpg")) {
                        "jpeg"
                    } else if (startPath.endsWith(".png")) {
                        "png"
                    } else {
                        startFormat
                    }
                    // The whole file is read into memory before encoding.
                    startValue = FileUtils.encodeToBase64(FileUtils.fileToByteArray(File(startPath)))
                }

                if (endPath.startsWith("http")) {
                    isEndUrl = true
                    endValue = endPath
                } else {
                    isEndUrl = false
                    endFormat = if (endPath.endsWith(".jpeg") || endPath.endsWith(".jpg")) {
                        "jpeg"
                    } else if (endPath.endsWith(".png")) {
                        "png"
                    } else {
                        endFormat
                    }
                    endValue = FileUtils.encodeToBase64(FileUtils.fileToByteArray(File(endPath)))
                }

                val finalStartFormat = startFormat
                val finalEndFormat = endFormat
                val finalStartValue = startValue
                val finalEndValue = endValue

                // The results are handed to the UI thread because the submit and dialog work must
                // run there.
                runOnUiThread(ReportSubmitRunnable(
                    this,
                    finalStartFormat, finalStartValue, isStartUrl,
                    finalEndFormat, finalEndValue, isEndUrl
                ))
            }
        }
    }
}
