package unnamed

import cn.pelvolor.takewithone.data.ActivityBody
import cn.pelvolor.takewithone.data.ActivityData
import cn.pelvolor.takewithone.data.ActivityDataStatBody
import cn.pelvolor.takewithone.data.ActivityDataStatListBody
import cn.pelvolor.takewithone.data.ActivityDataStatListData
import cn.pelvolor.takewithone.data.ActivityListsBody
import cn.pelvolor.takewithone.data.ActivityVenueInfoBody
import cn.pelvolor.takewithone.data.ActivityVenueInfoData
import cn.pelvolor.takewithone.data.AddStaffsBody
import cn.pelvolor.takewithone.data.BadgeListsBody
import cn.pelvolor.takewithone.data.BadgeListsData
import cn.pelvolor.takewithone.data.DashboardBody
import cn.pelvolor.takewithone.data.DataBean
import cn.pelvolor.takewithone.data.GetGoodsAddData
import cn.pelvolor.takewithone.data.GetGoodsData
import cn.pelvolor.takewithone.data.GetGoodsDeleteBody
import cn.pelvolor.takewithone.data.GetGoodsEditBody
import cn.pelvolor.takewithone.data.GetGoodsListsBody
import cn.pelvolor.takewithone.data.GetGoodsListsData
import cn.pelvolor.takewithone.data.GetGoodsOperateLogList
import cn.pelvolor.takewithone.data.GetGoodsOperateLogListBody
import cn.pelvolor.takewithone.data.GetGoodsXiajiaBody
import cn.pelvolor.takewithone.data.GetGoodsstateBody
import cn.pelvolor.takewithone.data.GetIntegralResetTimeBean
import cn.pelvolor.takewithone.data.GetIntegralResetTimeBody
import cn.pelvolor.takewithone.data.GetIsNewCustomerInVenueBody
import cn.pelvolor.takewithone.data.GetPerformanceBoday
import cn.pelvolor.takewithone.data.GetPerformanceData
import cn.pelvolor.takewithone.data.GetPerformanceJiluBoday
import cn.pelvolor.takewithone.data.GetPerformanceJiluData
import cn.pelvolor.takewithone.data.GetPerformanceShiJianBoday
import cn.pelvolor.takewithone.data.GetPerformanceShiJianData
import cn.pelvolor.takewithone.data.GetStaffsBody
import cn.pelvolor.takewithone.data.GetStaffsData
import cn.pelvolor.takewithone.data.GetUserListsBody
import cn.pelvolor.takewithone.data.GetUserListsData
import cn.pelvolor.takewithone.data.GoodsCouponListBody
import cn.pelvolor.takewithone.data.MaxScoreUsers
import cn.pelvolor.takewithone.data.MyCouponData
import cn.pelvolor.takewithone.data.MyCouponDetailBody
import cn.pelvolor.takewithone.data.MyGetDetailData
import cn.pelvolor.takewithone.data.MyVerifyCouponListData
import cn.pelvolor.takewithone.data.SetActivityBody
import cn.pelvolor.takewithone.data.SetStaffsBody
import cn.pelvolor.takewithone.data.SetVenueInfoBody
import cn.pelvolor.takewithone.data.StateActivityBody
import cn.pelvolor.takewithone.data.StateData
import cn.pelvolor.takewithone.data.TakeWithOneResponse
import cn.pelvolor.takewithone.data.TimelineData
import cn.pelvolor.takewithone.data.VenueActivityDataStatBody
import cn.pelvolor.takewithone.data.VenueActivityDataStatData
import cn.pelvolor.takewithone.data.VerifyCouponData
import cn.pelvolor.takewithone.data.XunZhangDetailBody
import cn.pelvolor.takewithone.data.XunZhangDetailData
import cn.pelvolor.takewithone.data.mActivity
import cn.pelvolor.takewithone.data.venueDynamicdata
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import java.util.ArrayList

/**
 * Every method runs its request inside withContext(Dispatchers.IO), so callers may call from the
 * main thread and suspend until the reply arrives. Each method returns a TakeWithOneResponse and
 * does not unwrap or check it here.
 */
class MarketingRepository : BaseRepository() {
    suspend fun getVerifyCouponList(
        venueId: String,
        page: Int,
        pageSize: Int,
        staffId: Int
    ): TakeWithOneResponse<MyVerifyCouponListData> {
        // The helper object is built and then invoked at once with (), so every call gets a new
        // instance holding that call's arguments. The repository is passed in so the helper can
        // use members from BaseRepository.
        return withContext(Dispatchers.IO) { VerifyCouponListLambda(this@MarketingRepository, venueId, page, pageSize, staffId)() }
    }

    suspend fun verifyCoupon(
        verificationCode: String,
        verificationAccount: String
    ): TakeWithOneResponse<VerifyCouponData> {
        return withContext(Dispatchers.IO) { VerifyCouponLambda(this@MarketingRepository, verificationCode, verificationAccount)() }
    }

    suspend fun getVenueDynamic(
        venueId: String,
        page: Int,
        type: Int
    ): TakeWithOneResponse<venueDynamicdata> {
        return withContext(Dispatchers.IO) { VenueDynamicLambda(this@MarketingRepository, venueId, page, type)() }
    }


    /**
     * The inline form wraps a single service call in callWithContext from BaseRepository. The
     * other methods hand the same kind of work to a per-call helper object instead.
     */
    suspend fun getVenueActivityDataStat(venueId: String): TakeWithOneResponse<VenueActivityDataStatData> =
        withContext(Dispatchers.IO) {
            callWithContext {
                // The request body holds only venueId. Use a new body type if more fields are
                // needed, rather than changing this shared one.
                ApiServiceProvider.getService2().getVenueActivityDataStat(VenueActivityDataStatBody(venueId))
            }
        }

    suspend fun setVenue(
        venueId: String,
        legalEntity: List<String>,
        longLogoUrl: String
    ): TakeWithOneResponse<String> {
        // The legalEntity list is passed to the helper as given. An empty list is forwarded, not
        // rejected here.
        return withContext(Dispatchers.IO) { callWithContext { ApiServiceProvider.getService2().setVenueInfo(SetVenueInfoBody(venueId, legalEntity, longLogoUrl)) } }
    }

    suspend fun setStaff(
        staffId: Int,
        staffName: String,
        staffRole: String,
        admin: String,
        infoRole: Int,
        phoneNumber: String?,
        userId: String
    ): TakeWithOneResponse<String> {
        // phoneNumber is the only nullable argument. A null value is handed on unchanged to the
        // helper.
        return withContext(Dispatchers.IO) { callWithContext { ApiServiceProvider.getService2().setStaff(SetStaffsBody(staffId, staffName, staffRole, admin, infoRole, phoneNumber, userId)) } }
    }

    suspend fun setActivity(
        activityId: Int,
        state: Int
    ): TakeWithOneResponse<StateData> {
        return withContext(Dispatchers.IO) { callWithContext { ApiServiceProvider.getService2().getActivityState(StateActivityBody(activityId, state)) } }
    }

    suspend fun getActivityState(
        id: Int,
        state: String
    ): TakeWithOneResponse<StateData> {
        return withContext(Dispatchers.IO) { callWithContext { ApiServiceProvider.getService2().getActivityState(StateActivityBody(id, state.toInt())) } }
    }

    suspend fun getMyCouponDetail(orderId: String): TakeWithOneResponse<MyCouponData> =
        withContext(Dispatchers.IO) {
            callWithContext {
                ApiServiceProvider.getService2().getMyCouponDetail(MyCouponDetailBody(orderId))
            }
        }

    suspend fun modifyActivity(
        activityId: Int,
        content: String,
        venueId: String,
        venueLogo: String,
        activityCover: String,
        mode: String,
        activityName: String,
        address: String,
        startTime: String,
        endTime: String,
        state: Int
    ): TakeWithOneResponse<StateData> {
        // The argument order here must match the helper's constructor exactly. Most arguments are
        // Strings, so swapping two of them still compiles but sends wrong data. state is passed
        // last.
        return withContext(Dispatchers.IO) { ModifyActivityLambda(this@MarketingRepository, activityId, content, venueId, venueLogo, activityCover, mode, activityName, address, startTime, endTime,state)() }
    }

    suspend fun getIntegralResetTime(eventId: Int): TakeWithOneResponse<GetIntegralResetTimeBean> =
        withContext(Dispatchers.IO) {
            callWithContext {
                ApiServiceProvider.getService2().getIntegralResetTime(GetIntegralResetTimeBody(eventId))
            }
        }

    suspend fun removeStaff(
        staffId: Int,
        venueId: String
    ): TakeWithOneResponse<String> {
        // The staff member's id and the venue go into RemoveStaffBody.
        return withContext(Dispatchers.IO) { RemoveStaffLambda(this@MarketingRepository, staffId, venueId)() }
    }

    suspend fun goodsList(
        status: String,
        pageNum: Int,
        actionName: Int,
        id: Int,
        venueId: Int
    ): TakeWithOneResponse<MyVerifyCouponListData> {
        // The response type is MyVerifyCouponListData, the same as getVerifyCouponList and
        // removeStaff.
        return withContext(Dispatchers.IO) { callWithContext { ApiServiceProvider.getService2().getGoodsCouponList(GoodsCouponListBody(status, pageNum, actionName, id, venueId)) } }
    }

    suspend fun getTimeline(
        pageSize: Int,
        pageNum: Int,
        venueId2: Int,
        state: String
    ): TakeWithOneResponse<TimelineData> {
        // The arguments go to TimelineFetch in this order: pageSize, pageNum, venueId2, state.
        return withContext(Dispatchers.IO) { TimelineFetch(this@MarketingRepository, pageSize, pageNum, venueId2, state).fetch() }
    }

    suspend fun getGetStaffs(staffId: String): TakeWithOneResponse<List<GetStaffsData>> =
        withContext(Dispatchers.IO) {
            callWithContext {
                ApiServiceProvider.getService2().getStaffs(GetStaffsBody(staffId))
            }
        }

    suspend fun getGetIsNewCustomerInVenue(staffId: String): TakeWithOneResponse<Boolean> =
        withContext(Dispatchers.IO) {
            callWithContext {
                ApiServiceProvider.getService2().getIsNewCustomerInVenue(GetIsNewCustomerInVenueBody(staffId))
            }
        }

    /**
     * os defaults to "android", so most callers leave it out. Pass it only to override that value.
     */
    suspend fun getDetail(
        ConsumeId: Int,
        os: String = "android"
    ): TakeWithOneResponse<MyGetDetailData> {
        // ConsumeId and os are forwarded unchanged to DetailFetch.
        return withContext(Dispatchers.IO) { DetailFetch(this@MarketingRepository, ConsumeId, os).fetch() }
    }

    suspend fun getBadgeLists(
        venueId2: Int,
        page: Int,
        actionname: Int
    ): TakeWithOneResponse<BadgeListsData> {
        return withContext(Dispatchers.IO) { GetBadgeListsCoroutine(this@MarketingRepository, venueId2, page, actionname).fetch() }
    }

    suspend fun getGetActivity(id: String): TakeWithOneResponse<ActivityData> =
        withContext(Dispatchers.IO) {
            callWithContext {
                ApiServiceProvider.getService2().getActivity(ActivityBody(id))
            }
        }

    suspend fun addStaff(
        staffName: String,
        userName: String,
        staffRole: String,
        infoRole: Int,
        staffId3: String,
        venueId2: String
    ): TakeWithOneResponse<String> {
        return withContext(Dispatchers.IO) { callWithContext { ApiServiceProvider.getService2().addStaff(AddStaffsBody(staffName, userName, staffRole, infoRole, staffId3, venueId2)) } }
    }

    suspend fun addActivity(
        content: String,
        venueId: String,
        venueLogo: String,
        activityCover: String,
        mode: String,
        activityName: String,
        address: String,
        startTime: String,
        endTime: String
    ): TakeWithOneResponse<StateData> {
        return withContext(Dispatchers.IO) { callWithContext { ApiServiceProvider.getService2().addActivity(SetActivityBody(content, venueId, venueLogo, activityCover, mode, activityName, address, startTime, endTime)) } }
    }

    suspend fun getActivityVenueInfo(venueId: String): TakeWithOneResponse<ActivityVenueInfoData> =
        withContext(Dispatchers.IO) {
            callWithContext {
                ApiServiceProvider.getService2().getCouponVenueInfo(ActivityVenueInfoBody(venueId))
            }
        }

    suspend fun getActivityLists(venueId: String): TakeWithOneResponse<mActivity> =
        withContext(Dispatchers.IO) {
            callWithContext {
                ApiServiceProvider.getService2().getActivityLists(ActivityListsBody(venueId))
            }
        }

    suspend fun getActivityDataStatList(
        startTime: Int,
        endTime: Int,
        type: Int,
        activityId: Int

    ): TakeWithOneResponse<ActivityDataStatListData> {
        // The times here are Ints, unlike the String times used by addActivity and modifyActivity.
        // The two formats must not be mixed.
        return withContext(Dispatchers.IO) { ActivityDataStatListFetcher(this@MarketingRepository, startTime, endTime, type, activityId)() }
    }

    suspend fun getActivityDataStat(activityId: Int): TakeWithOneResponse<VenueActivityDataStatData> =
        withContext(Dispatchers.IO) {
            callWithContext {
                ApiServiceProvider.getService2().getActivityDataStat(ActivityDataStatBody(activityId))
            }
        }

    suspend fun setVenueModule(
        module: Int,
        venueId: String,
        moduleValue: String
    ): TakeWithOneResponse<String> {
        return withContext(Dispatchers.IO) { SetVenueModuleFetcher(this@MarketingRepository, module, venueId, moduleValue)() }
    }


    suspend fun saveBadge(
        venueId: Int,
        userId: Int,
        badgeId: String,
        overDay: Int
    ): TakeWithOneResponse<List<DataBean>> {
        // The helper is XunZhangSaveFetcher (勋章 = badge). The returned payload is a plain
        // List<DataBean> with no paging wrapper.
        return withContext(Dispatchers.IO) { XunZhangSaveFetcher(this@MarketingRepository, venueId, userId, badgeId, overDay)() }
    }

    suspend fun getBadgeDetail(
        venueId: Int,
        venueId2: Int,
        badgeId: String
    ): TakeWithOneResponse<XunZhangDetailData> {
        // Both venueId and venueId2 are forwarded as separate arguments. Neither one is derived
        // from the other here.
        return withContext(Dispatchers.IO) { callWithContext { ApiServiceProvider.getService2().getBadgeDetail(XunZhangDetailBody(venueId, venueId2, badgeId)) } }
    }

    suspend fun getUserPointLists(
        venueId: Int,
        rangeMin: Int,
        rangeMax: Int,
        orderBy: String
    ): TakeWithOneResponse<GetUserListsData> {
        return withContext(Dispatchers.IO) { callWithContext { ApiServiceProvider.getService2().getUserPointLists(GetUserListsBody(venueId, rangeMin, rangeMax, orderBy)) } }
    }

    suspend fun getPerformanceRecords(
        ConsumptionType: Int,
        keyword: String,
        pageNum: Int,
        venueName:String,
        startTime:String
    ): TakeWithOneResponse<GetPerformanceShiJianData> {
        // venueName and startTime are forwarded as Strings, next to the numeric ConsumptionType
        // and pageNum.
        return withContext(Dispatchers.IO) { callWithContext { ApiServiceProvider.getService2().getUserPerformanceByTime(GetPerformanceShiJianBoday(ConsumptionType, keyword, pageNum,venueName,startTime)) } }
    }

    suspend fun getPerformanceJilu(
        venueId: Int,
        keyword: String,
        pageNum: Int,
        venueName:String
    ): TakeWithOneResponse<GetPerformanceJiluData> {
        return withContext(Dispatchers.IO) { callWithContext { ApiServiceProvider.getService2().getUserPerformanceRecords(GetPerformanceJiluBoday(venueId, keyword, pageNum,venueName)) } }
    }

    /**
     * The method name starts with a capital letter, but it is called like any other suspend
     * member. It sends GetPerformanceBoday to the badge performance endpoint.
     */
    suspend fun GetPerformance(venueId: Int): TakeWithOneResponse<GetPerformanceData> =
        withContext(Dispatchers.IO) {
            callWithContext {
                ApiServiceProvider.getService2().getPerformance(GetPerformanceBoday(venueId))
            }
        }

    suspend fun getGoodsState(
        venueId: Int,
        goodsId: Int,
        state: String
    ): TakeWithOneResponse<List<String>> {
        // state is sent as a String, while getGoodsEdit sends goodsState as an Int.
        return withContext(Dispatchers.IO) { callWithContext { ApiServiceProvider.getService2().getGoodsstate(GetGoodsstateBody(venueId, goodsId, state)) } }
    }
    
    suspend fun getGoodsXiaJia(
        venueId: Int,
        goodsId: Int
    ): TakeWithOneResponse<List<String>> {
        // Only venueId and goodsId are sent. The helper takes no state argument.
        return withContext(Dispatchers.IO) { callWithContext { ApiServiceProvider.getService2().getGoodsStateXiajia(GetGoodsXiajiaBody(venueId, goodsId)) } }
    }

    suspend fun getGoodsOperateLog(
        goodsId: Int,
        venueId: Int,
        pageNum: Int
    ): TakeWithOneResponse<GetGoodsOperateLogList> {
        return withContext(Dispatchers.IO) { callWithContext { ApiServiceProvider.getService2().getGoodsOperateLogList(GetGoodsOperateLogListBody(goodsId, venueId, pageNum)) } }
    }

    suspend fun getGoodsLists(venueId: Int, pageNum: Int): TakeWithOneResponse<GetGoodsListsData> {
        // Only the venue and the goods status (callers pass it as the second argument) are sent;
        // there is no page size argument.
        return withContext(Dispatchers.IO) { callWithContext { ApiServiceProvider.getService2().getGoodsLists(GetGoodsListsBody(venueId, pageNum)) } }
    }

    suspend fun getGoodsEdit(
        venueName: Int,
        goodsId: Int,
        venueId: Int,
        goodsName: String?,
        goodsOldPrice: Int,
        goodsNewPrice: Int,
        goodsInstruction: String?,
        goodsDuration: String?,
        goodsUsageTime: String?,
        goodsPrice: Int,
        goodsAuthorityExpirationTime: String?,
        goodsExpirationTime: String?,
        goodsNumber: Int,
        goodsState: Int,
        goodsImageList: ArrayList<String>,
        goodsTime: String?
    ): TakeWithOneResponse<List<String>> {
        // There are sixteen positional arguments, many sharing a type. The order must match the
        // helper's constructor, or values land in the wrong fields without any compile error.
        return withContext(Dispatchers.IO) { callWithContext { ApiServiceProvider.getService2().editGoods(GetGoodsEditBody(venueName, goodsId, venueId, goodsName, goodsOldPrice, goodsNewPrice, goodsInstruction, goodsDuration, goodsUsageTime, goodsPrice, goodsAuthorityExpirationTime, goodsExpirationTime, goodsNumber, goodsState, goodsImageList, goodsTime)) } }
    }

    suspend fun getGoodsDetail(
        goodsId: Int,
        venueId: Int
    ): TakeWithOneResponse<GetGoodsData> {
        return withContext(Dispatchers.IO) { GoodsDetailLoader(this@MarketingRepository, goodsId, venueId).load() }
    }

    suspend fun exchangeGoods(goodsId: Int): TakeWithOneResponse<String> =
        withContext(Dispatchers.IO) {
            callWithContext { ApiServiceProvider.getService2().exchangeGoods(goodsId) }
        }

    /**
     * This call sends only the goods id. No venue id is included in the request body.
     */
    suspend fun GetGoodsDelete(goodidId: Int): TakeWithOneResponse<List<String>> =
        withContext(Dispatchers.IO) {
            callWithContext {
                ApiServiceProvider.getService2().deleteGoods(GetGoodsDeleteBody(goodidId))
            }
        }

    suspend fun addGoods(
        venueName: Int,
        goodsId: Int,
        venueId: String,
        goodsName: Int,
        goodsOldPrice: Int,
        goodsNewPrice: String,
        goodsInstruction: String,
        goodsDuration: String,
        goodsUsageTime: Int,
        goodsPrice: String,
        goodsAuthorityExpirationTime: String,
        goodsExpirationTime: Int,
        goodsNumber: Int,
        goodsImageList: ArrayList<String>
    ): TakeWithOneResponse<GetGoodsAddData> {
        // The parameter types differ from getGoodsEdit for fields with the same names, for example
        // goodsName, goodsNewPrice and goodsPrice. Callers must follow the types declared here.
        // The order must match the helper's constructor.
        return withContext(Dispatchers.IO) { GoodsAddLoader(this@MarketingRepository, venueName, goodsId, venueId, goodsName, goodsOldPrice, goodsNewPrice, goodsInstruction, goodsDuration, goodsUsageTime, goodsPrice, goodsAuthorityExpirationTime, goodsExpirationTime, goodsNumber, goodsImageList).load() }
    }

    /**
     * The name is capitalised like GetPerformance. The request goes to the point dashboard
     * endpoint, and the reply is parsed as MaxScoreUsers.
     */
    suspend fun GetDashboard(venueId: Int): TakeWithOneResponse<MaxScoreUsers> =
        withContext(Dispatchers.IO) {
            callWithContext {
                ApiServiceProvider.getService2().getPointDashboard(DashboardBody(venueId))
            }
        }

    // From the other MarketingRepository copies

    suspend fun getGetBadgeLists(i: Int, j: Int, k: Int):TakeWithOneResponse<BadgeListsData>{
        return callWithContext { ApiServiceProvider.getService2().getBadgeLists(BadgeListsBody(i,j,k)) }

    }
    /**
     * Arguments are passed to AddStaffsBody in this exact order, so reordering parameters changes
     * which body field each value fills.
     */
    suspend fun getAddStaff(name: String,wechat: String,phone: String,isWechatPublic: Int,dingTakerId:String,workerId:String)
            = callWithContext { ApiServiceProvider.getService2().addStaff(  AddStaffsBody(name,wechat,phone,isWechatPublic,dingTakerId,workerId) ) }

    /**
     * Parameters map positionally into SetActivityBody; start and end times are plain strings, so
     * their format is not checked here.
     */
    suspend fun getAddActivity(actitifyname: String,shopId: String,isanyone: String,status: String,caption: String,bannerUrl: String,iconUrl: String,startTime: String ,entTime: String)
            = callWithContext { ApiServiceProvider.getService2().addActivity(  SetActivityBody(actitifyname,shopId,isanyone,status,caption,bannerUrl,iconUrl,startTime,entTime) ) }

    suspend fun getActivityDataStatList(startDate: String,endDate: String,shopId: String,id: String)
            = callWithContext { ApiServiceProvider.getService2().getActivityDataStatList(  ActivityDataStatListBody(startDate.toInt(),endDate.toInt(),shopId.toInt(),id.toInt()) ) }

    /**
     * 获取商品操作记录明细
     */
    suspend fun getGoodsOperateLogList(shop_id: Int, page: Int, page_size: Int) = callWithContext {
        // The list is requested by shop id with explicit page and page_size.
        ApiServiceProvider.getService2().getGoodsOperateLogList(GetGoodsOperateLogListBody(shop_id, page, page_size))
    }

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

    suspend fun GetXunZhangDetail(badge_id: Int,
                                  random: Int,
                                  uuid: String) = withContext(Dispatchers.IO) {
        callWithContext { ApiServiceProvider.getService2().getBadgeDetail(XunZhangDetailBody(badge_id, random, uuid)) }
    }

    suspend fun GetUserLists(brand_id: Int,
                             page: Int,
                             key: Int,
                             word: String) = withContext(Dispatchers.IO) {
        // key and word go into a request body rather than the URL, so word needs no query escaping
        // here.
        callWithContext { ApiServiceProvider.getService2().getUserPointLists(GetUserListsBody(brand_id, page, key, word)) }
    }

    suspend fun GetPerformanceShiJian(tab: Int,
                                      month: String,
                                      year: Int,
                                      start_date: String,
                                      end_date: String) = withContext(Dispatchers.IO) {
        callWithContext {
            ApiServiceProvider.getService2().getUserPerformanceByTime(
                GetPerformanceShiJianBoday(tab, month, year, start_date, end_date))
        }
    }

    /**
     * Unlike GetPerformanceShiJian, this takes no date range, only tab, month, year and sort
     * order.
     */
    suspend fun GetPerformanceJilu(tab: Int,
                                   month: String,
                                   y: Int,
                                   order: String) = withContext(Dispatchers.IO) {
        callWithContext { ApiServiceProvider.getService2().getUserPerformanceRecords(GetPerformanceJiluBoday(tab, month, y, order)) }
    }

}
