/*
 * Fetches one training plan's details for a student and user, stores the plan id, then turns each
 * action group into an ActionParent with one ActionChild per entry. It appends these to the
 * activity's list and refreshes its adapter, and any non-success result only shows a short failure
 * toast.
 */
package cn.pelvolor.takewithone.ui.trainplan

import android.widget.Toast
import cn.pelvolor.takewithone.data.ActionChild
import cn.pelvolor.takewithone.data.ActionParent
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.data.UserBean
import unnamed.Result
import unnamed.RepositoryLocator
import unnamed.TrainplanRepository

suspend fun StartClassActivity.loadTrainPlanDetail(classID: String, student: StudentBean, us: UserBean){
    val tempId = classID

    // Reuses the locator's repository, creating and registering one only if none is set yet.
    val repository = RepositoryLocator.trainplanRepository
        ?: TrainplanRepository()
            .also { RepositoryLocator.trainplanRepository = it }

    val result = repository.getTrainPlanDetail(tempId, student.id.toString(), us.user_id.toString())

    when (result) {
        is Result.Success -> {
            val dataList = result.data
            //存当前训练id
            setTempId(dataList.id.toString())
            for (aP in dataList.action) {
                val aC = mutableListOf<ActionChild>()
                // Ends as the last child's action_id, or 0 when the group has no children, and
                // becomes the parent's id.
                var id = 0
                for (l in aP.action) {
                    id = l.action_id

                    // A null or empty strength counts as 0f.
                    val str = if (l.strength.isNullOrEmpty()) {
                        0f
                    } else {
                        l.strength.toString().toFloat()
                    }
                    aC.add(ActionChild(aP.metering_type, aP.tag_id, l.num, str, l.type, l.time))
                }
                getActionParents().add(ActionParent(id, aP.name, aP.metering_type, aC))
            }
            adapter.notifyDataSetChanged()
        }
        else -> {
            Toast.makeText(this, "训练详情获取失败", Toast.LENGTH_SHORT).show()
        }
    }

}
