/*
 * Suspends until the private-session upload returns, then clears the local course rows and
 * branches on the response code. On success the report user id comes from the selected student, or
 * else from the logged-in user, and the activity closes two seconds later. On failure a toast
 * appears and the page reloads after the same delay.
 */
package cn.pelvolor.takewithone.ui.train

import android.content.Intent
import android.widget.Toast
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.base.WebActivity
import cn.pelvolor.takewithone.data.AddPrivateSessionBody
import cn.pelvolor.takewithone.data.SessionId
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.data.TakeWithOneResponse
import cn.pelvolor.takewithone.data.UserBean
import cn.pelvolor.takewithone.db.RoomTakeWithOneDatabase
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus
import unnamed.RecordRepository
import unnamed.RepositoryLocator as RepositoryHolder

/**
 * Uploads the session, clears the local course table, then on success opens the report page and
 * closes the activity; paramMap is not read here.
 */
internal suspend fun saveSession(activity: TrainActivity, bodyRef: Ref.ObjectRef<AddPrivateSessionBody>, paramMap: Map<String, String?>) {
    val resp: TakeWithOneResponse<SessionId> = RepositoryHolder.getRepository<RecordRepository>().addPrivateSession(bodyRef.element)
    // This runs before rst is checked, so the course table is cleared on both outcomes.
    RoomTakeWithOneDatabase.getInstance(activity).excuteDbSql {
        RoomTakeWithOneDatabase.getInstance(activity).getCourseDao().deleteAll()
    }
    // An rst of 0 means success; any other value takes the delayed retry path.
    if (resp.rst == 0) {
        val student: StudentBean? = activity.selectedStudent
        if (student != null) {
            val intent = Intent(activity, WebActivity::class.java)
            intent.putExtra("TITLE", "运动报表分享页")
            // data is cast to SessionId without a null check, so a success response must carry it.
            intent.putExtra("SID", (resp.data as SessionId).session_id)
            intent.putExtra("UID", student.id)
            activity.startActivity(intent)
        } else {
            val trainer: UserBean? = APP.getInstance().user
            if (trainer != null) {
                val intent = Intent(activity, WebActivity::class.java)
                intent.putExtra("TITLE", "运动报表分享页")
                intent.putExtra("SID", (resp.data as SessionId).session_id)
                intent.putExtra("UID", trainer.user_id)
                activity.startActivity(intent)
                // Only the trainer branch posts the "Refresh" event.
                EventBus.getDefault().post("Refresh")
            }
        }
        // If there is neither a student nor a user, no page opens, but the activity still
        // finishes.
        activity.handler.postDelayed({ activity.finish() }, 2000)
    } else {
        // The toast and the reload both run on the handler's thread once the delay passes.
        activity.handler.postDelayed({
            Toast.makeText(activity, "记录保存失败,尝试重新保存", Toast.LENGTH_SHORT).show()
            activity.reloadPage()
        }, 2000)
    }
}
