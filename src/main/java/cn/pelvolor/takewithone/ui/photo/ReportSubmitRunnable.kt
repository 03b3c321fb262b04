/*
 * Submits a start/end photo comparison when run. It first needs the app's current user and venue,
 * then, in a coroutine launched on the task's activity, sends both image descriptors to the
 * repository's addContrast together with the activity's user id, times, selected keys and note
 * text. Success opens the detail screen for the returned id and closes this one, while any other
 * result shows a failure toast. Both paths hide the activity's progress dialog.
 */
package cn.pelvolor.takewithone.ui.photo

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.Toast
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.data.AddContrastBody
import cn.pelvolor.takewithone.data.AddPhotoImageBody
import cn.pelvolor.takewithone.ui.photo.RecordReportDetailActivity
import kotlinx.coroutines.launch
import unnamed.MineRepository
import unnamed.RepositoryLocator
import unnamed.Result
import unnamed.ResourceIds as ViewIds
import cn.pelvolor.takewithone.ui.photo.RecordReportActivity.ImageSubmitClickListener.ResolvePhotoPathsTask

internal class ReportSubmitRunnable(private val task: ResolvePhotoPathsTask, private val startFormat: String, private val startValue: String, private val isStartUrl: Boolean, private val endFormat: String, private val endValue: String, private val isEndUrl: Boolean) : Runnable {
    override fun run() {
        // A missing user or venue ends run before launching anything, so hideProgressDialog is
        // never called on that path.
        val userInfo = APP.appInstance.user ?: return
        val venue = APP.appInstance.venue ?: return
        val activity = task.activity
        activity.launch() {
            // Both images go in this fixed order: start, then end.
            val objects = arrayOf(AddPhotoImageBody(startFormat, startValue, isStartUrl),
                    AddPhotoImageBody(endFormat, endValue, isEndUrl))
            // Create the repository on first use
            if (RepositoryLocator.mineRepository==null){
                RepositoryLocator.mineRepository= MineRepository()
            }

            // The note text is read from the etContent field when the coroutine runs, not when
            // this runnable was built.
            when (val result = RepositoryLocator.mineRepository!!.addContrast(AddContrastBody(activity.userId,
                    userInfo.user_id.toString(),
                    venue.id.toString(),
                    objects,
                    activity.startTime,
                    activity.endTime,
                    activity.selectedKeys.toTypedArray(),
                    activity.findViewById<EditText>(ViewIds.etContent).text.toString()))) {
                is Result.Success -> {
                    activity.hideProgressDialog()
                    Toast.makeText(activity, "上传成功", Toast.LENGTH_SHORT).show()
                    val intent = Intent(activity, RecordReportDetailActivity::class.java)
                    val extras = Bundle()
                    // The returned data string becomes the ID extra, with FROM set to CREATE.
                    extras.putString("ID", result.data)
                    extras.putString("FROM", "CREATE")
                    intent.putExtras(extras)
                    activity.startActivity(intent)
                    // Finishing removes the report screen, so going back from the detail screen
                    // skips the submitted form.
                    activity.finish()
                }
                else -> {
                    activity.hideProgressDialog()
                    Toast.makeText(activity, "上传失败", Toast.LENGTH_SHORT).show()

                }
            }
        }
    }

}
