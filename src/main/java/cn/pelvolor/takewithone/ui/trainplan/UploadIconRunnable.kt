/*
 * Uploads one Base64-encoded image as a photo for the class plan and reports the outcome with a
 * toast. IconLoadCallback runs it on the UI thread. From there it starts a coroutine on the
 * activity's scope, where it gathers the student, user, venue and temporary id that form the
 * request body.
 */
package cn.pelvolor.takewithone.ui.trainplan

import android.widget.Toast
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.data.AddPhotoImageBody
import cn.pelvolor.takewithone.data.AddStartClassPhotoBody
import java.io.File
import kotlinx.coroutines.launch
import unnamed.Result
import unnamed.RepositoryLocator
import unnamed.TrainplanRepository

class UploadIconRunnable(private val callback: IconLoadCallback, private val file: File, private val base64: String) :
    Runnable {
    override fun run() {
        callback.activity.launch {
            // A missing student, user or venue ends the coroutine with no upload and no toast.
            val student = callback.activity.getStudent() ?: return@launch
            val user = APP.appInstance.user ?: return@launch
            val venue = APP.appInstance.venue ?: return@launch
            // Unknown file extensions are uploaded as jpeg
            val suffix = when {
                // The match is on the full path and is case-sensitive, so "photo.JPG" or
                // "photo.PNG" falls through to "jpeg".
                file.absolutePath.endsWith(".jpeg") -> "jpeg"
                file.absolutePath.endsWith(".jpg") -> "jpeg"
                file.absolutePath.endsWith(".png") -> "png"
                else -> "jpeg"
            }
            // Exactly one image is sent per request, for the plan of the class.
            val addPhotoResult =
                RepositoryLocator.getRepository<TrainplanRepository>().addPlanPhoto(
                    AddStartClassPhotoBody(
                        callback.activity.getTempId(),
                        student.id.toString(),
                        user.user_id.toString(),
                        venue.id.toString(),
                        arrayOf(AddPhotoImageBody(suffix, base64, false))
                    )
                )
            // Any result other than Result.Success shows the failure toast.
            if (addPhotoResult is Result.Success) {
                Toast.makeText(callback.activity, "上传成功", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(callback.activity, "上传失败", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
