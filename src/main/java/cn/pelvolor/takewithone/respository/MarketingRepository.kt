package cn.pelvolor.takewithone.respository

import cn.pelvolor.takewithone.data.SetStaffsBody
import cn.pelvolor.takewithone.data.SetVenueInfoBody
import cn.pelvolor.takewithone.data.StateActivityBody
import kotlinx.coroutines.coroutineScope

/**
 * Marketing Repository，用于处理场馆、员工与活动的设置请求
 */
class MarketingRepository : BaseRepository() {
    /**
     * 传入场馆相关信息，完成发送
     */
    suspend fun getSetVenue(venueName: String, tags: List<String>, venueAddress: String) =
        coroutineScope {
            // callWithContext is inherited from BaseRepository, so the dispatcher and error
            // handling for this request come from there, not from this method.
            callWithContext {
                ApiServiceProvider.getService().setVenueInfo(SetVenueInfoBody(venueName,tags,venueAddress))
            }
        }

    /**
     * 添加与更新员工操作
     */
    suspend fun getSetStaff(id: Int, name: String, phone: String, role: String, status: Int,avatar:String,remark:String) =
        coroutineScope {
            callWithContext {
                // The same call serves both adding and updating a staff member; the id passed in
                // decides which one the server performs.
                ApiServiceProvider.getService().setStaff(
                    SetStaffsBody(id,name,phone,role, status,avatar,remark)
                )
            }
        }



    /**
     * Set activity state
     */
    suspend fun getSetActivity(activityId:Int,state:Int) = coroutineScope {
        callWithContext {
            // Only the activity id and the target state are sent.
            ApiServiceProvider.getService().getActivityState( StateActivityBody(activityId, state) )
        }
    }
}
