/*
 * Wraps four remote operations on actions (list, edit, delete and add) as suspend functions that
 * each return a Result. Each call switches to the IO dispatcher and builds a request body from its
 * arguments where one is needed. It then calls the service from ApiServiceProvider.getService2()
 * and passes the response to handleResponse, all inside safeApiCall with a failure message. The
 * repository keeps no state between calls, so they can run in any order.
 */
package unnamed

import cn.pelvolor.takewithone.data.Action
import cn.pelvolor.takewithone.data.ActionList
import cn.pelvolor.takewithone.data.AddActionCustomBody
import cn.pelvolor.takewithone.data.DelActionCustomBody
import cn.pelvolor.takewithone.data.EditActionCustomBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * safeApiCall and handleResponse come from BaseRepository, and every method here depends on both.
 */
class ActionRepository : BaseRepository() {


    /**
     * actionType is passed as a String here, while edit, delete and add take it as an Int inside a
     * request body.
     */
    suspend fun getActions(actionType: String): Result<List<ActionList>> =
        withContext(Dispatchers.IO) {
            safeApiCall(
                call = {
                    val response = ApiServiceProvider.getService2().getActionLists(actionType)
                    handleResponse(response)
                },
                message = "获取失败!"
            )
        }

    suspend fun editCustomAction(
        actionId: Int,
        actionName: String,
        actionType: Int,
        actionContent: String
    ): Result<String> =
        withContext(Dispatchers.IO) {
            // This shares its failure message with the list and add calls; only delete supplies a
            // different one.
            safeApiCall(
                call = {
                    val editActionCustomBody =
                        EditActionCustomBody(actionId, actionName, actionType, actionContent)
                    val response = ApiServiceProvider.getService2().editAction(editActionCustomBody)
                    handleResponse(response)
                },
                message = "获取失败!"
            )
        }

    /**
     * The action to delete is named by its id and type alone, and the call yields a String result.
     */
    suspend fun delCustomAction(
        actionId: Int,
        actionType: Int
    ): Result<String> =
        withContext(Dispatchers.IO) {
            safeApiCall(
                call = {
                    val delActionCustomBody =
                        DelActionCustomBody(actionId, actionType)
                    val response = ApiServiceProvider.getService2().delAction(delActionCustomBody)
                    handleResponse(response)
                },
                message = "删除失败!"
            )
        }

    /**
     * Unlike edit and delete, this takes no id, and it returns an Action rather than a String.
     */
    suspend fun addCustomAction(
        actionName: String,
        actionType: Int,
        actionContent: String
    ): Result<Action> =
        withContext(Dispatchers.IO) {
            safeApiCall(
                call = {
                    val addActionCustomBody =
                        AddActionCustomBody(actionName, actionType, actionContent)
                    val response = ApiServiceProvider.getService2().addAction(addActionCustomBody)
                    handleResponse(response)
                },
                message = "获取失败!"
            )
        }

}
