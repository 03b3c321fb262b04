package unnamed

import cn.pelvolor.takewithone.data.ActivityDataStatListBody
import cn.pelvolor.takewithone.data.AddStaffsBody
import cn.pelvolor.takewithone.data.SetActivityBody

/**
 * Repository whose calls all go through callWithContext on the service from
 * ApiServiceProvider.instance3.getService2(), so each request is suspended and returned as a
 * Result.
 */
class MarketingRepository:BaseRepository() {

    suspend fun getGetBadgeLists(i: Int, j: Int, k: Int):Result<RespInfo>{
        return callWithContext { ApiServiceProvider.instance3.getService2().getBadgeLists(i,j,k) }

    }
    /**
     * Arguments are passed to AddStaffsBody in this exact order, so reordering parameters changes
     * which body field each value fills.
     */
    suspend fun getAddStaff(name: String,wechat: String,phone: String,isWechatPublic: Int,dingTakerId:String,workerId:String)
            = callWithContext { ApiServiceProvider.instance3.getService2().addStaff(  AddStaffsBody(name,wechat,phone,isWechatPublic,dingTakerId,workerId) ) }

    /**
     * Parameters map positionally into SetActivityBody; start and end times are plain strings, so
     * their format is not checked here.
     */
    suspend fun getAddActivity(actitifyname: String,shopId: String,isanyone: String,status: String,caption: String,bannerUrl: String,iconUrl: String,startTime: String ,entTime: String)
            = callWithContext { ApiServiceProvider.instance3.getService2().addActivity(  SetActivityBody(actitifyname,shopId,isanyone,status,caption,bannerUrl,iconUrl,startTime,entTime) ) }

    suspend fun getActivityDataStatList(startDate: String,endDate: String,shopId: String,id: String)
            = callWithContext { ApiServiceProvider.instance3.getService2().getActivityDataStatList(  ActivityDataStatListBody(startDate,endDate,shopId,id) ) }

}
