/*
 * Saves a session through the record repository. When the reply has rst 0 and the activity has a
 * selected student, it opens WebActivity for the new session. Of the parameters, only saveData and
 * activity are read. The call suspends on addSession, so it must run inside a coroutine.
 */
package cn.pelvolor.takewithone.ui.train

import android.content.Intent
import android.widget.Toast
import cn.pelvolor.takewithone.base.WebActivity
import cn.pelvolor.takewithone.data.AddSessionBody
import cn.pelvolor.takewithone.data.SessionId
import kotlin.jvm.internal.Ref
import unnamed.RepositoryLocator as RepositoryHolder

suspend fun saveSessionCoroutine(
    saveData: Ref.ObjectRef<AddSessionBody>,
    dataMap: Map<*, *>,
    sendCount: Ref.IntRef,
    targetCurve: MutableList<String>,
    curveIndex: Ref.IntRef,
    activity: MetronomeActivity
) {
    val repository = RepositoryHolder.getRecordRepository()
    val addSessionResponse = repository.addSession(saveData.element)
    if (addSessionResponse.rst == 0) {
        val bean = activity.getSelectedStudent()
        if (bean != null) {
            // The reply's data is cast to SessionId, and any other type there throws
            // ClassCastException.
            val id = (addSessionResponse.data as SessionId).session_id
            val intent = Intent(
                activity,
                WebActivity::class.java
            )
            intent.putExtra("TITLE", "台阶测试")
            intent.putExtra("SID", id)
            intent.putExtra("UID", bean.id)
            activity.startActivity(intent)
        }
    } else {
        Toast.makeText(activity, "", Toast.LENGTH_SHORT).show()
    }
}
