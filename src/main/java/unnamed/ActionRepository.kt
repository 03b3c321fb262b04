package unnamed

import cn.pelvolor.takewithone.data.Action
import cn.pelvolor.takewithone.data.ActionList
import cn.pelvolor.takewithone.data.AddActionCustomBody
import cn.pelvolor.takewithone.data.DelActionCustomBody
import cn.pelvolor.takewithone.data.EditActionCustomBody
import kotlinx.coroutines.withContext

/**
 * Each call below hops to the IO dispatcher before touching the network, so callers may invoke
 * these from the main thread; failures come back inside Result rather than being thrown.
 */
class ActionRepository : BaseRepository() {


    suspend fun getActions(actionType: String): Result<List<ActionList>> =
        withContext(CoroutineDispatchers.io()) {
            safeApiCall(
                call = {
                    val response = ApiServiceProvider.getService2().getActionLists(actionType)
                    response.handleResponse()
                },
                errorMessage = "获取失败!"
            )
        }

    suspend fun editCustomAction(
        actionId: Int,
        actionName: String,
        actionType: Int,
        actionContent: String
    ): Result<String> =
        withContext(CoroutineDispatchers.io()) {
            // The error text reads as a fetch failure even though this is an edit; callers that
            // surface errorMessage will show that wording.
            safeApiCall(
                call = {
                    val editActionCustomBody =
                        EditActionCustomBody(actionId, actionName, actionType, actionContent)
                    val response = ApiServiceProvider.getService2().editAction(editActionCustomBody)
                    response.handleResponse()
                },
                errorMessage = "获取失败!"
            )
        }

    suspend fun delCustomAction(
        actionId: Int,
        actionType: Int
    ): Result<String> =
        withContext(CoroutineDispatchers.io()) {
            // Deletion needs both the id and the type, so an id alone does not identify the action
            // to remove.
            safeApiCall(
                call = {
                    val delActionCustomBody =
                        DelActionCustomBody(actionId, actionType)
                    val response = ApiServiceProvider.getService2().delAction(delActionCustomBody)
                    response.handleResponse()
                },
                errorMessage = "删除失败!"
            )
        }

    suspend fun addCustomAction(
        actionName: String,
        actionType: Int,
        actionContent: String
    ): Result<Action> =
        withContext(CoroutineDispatchers.io()) {
            // Unlike edit and delete, this returns the created Action, so callers can learn the
            // server-assigned id from it.
            safeApiCall(
                call = {
                    val addActionCustomBody =
                        AddActionCustomBody(actionName, actionType, actionContent)
                    val response = ApiServiceProvider.getService2().addAction(addActionCustomBody)
                    response.handleResponse()
                },
                errorMessage = "获取失败!"
            )
        }

}
