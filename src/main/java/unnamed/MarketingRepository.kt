/*
 * Sends marketing requests for coupons, activities, staff, venues, badges, points, performance and
 * goods to the remote service, and hands back its TakeWithOneResponse wrapper. Each suspend
 * function packs its arguments into a request body, calls an endpoint on ApiServiceProvider and
 * runs that call through callWithContext from BaseRepository. Most functions first switch to
 * Dispatchers.IO with withContext, and several hand the work to a helper object that receives the
 * repository itself. The class keeps no fields, so the calls need no set order. Near the end, a
 * second group reaches many of the same endpoints either without the IO switch or through
 * getService() instead of getService2().
 */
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
 * Every method here either calls the inherited callWithContext directly or builds a helper with
 * this instance and runs it in the same expression, so nothing is kept between calls.
 */
class MarketingRepository : BaseRepository() {
    /**
     * Returns MyVerifyCouponListData for one venue and scene, one page at a time. page and
     * pageSize are forwarded unchanged, with no check for zero or negative values.
     */
    suspend fun getVerifyCouponList(
        venueId: String,
        scene: Int,
        page: Int,
        pageSize: Int
    ): TakeWithOneResponse<MyVerifyCouponListData> {
        // this@MarketingRepository is needed because inside the withContext block the receiver is
        // the CoroutineScope. The helper is invoked with () at once, and its result becomes the
        // return value after the IO work finishes.
        return withContext(Dispatchers.IO) { VerifyCouponListLambda(this@MarketingRepository, venueId, scene, page, pageSize)() }
    }

    /**
     * The verification code comes first and venueId second, the reverse of most methods here. Both
     * are Strings, so swapping them at a call site still compiles.
     */
    suspend fun verifyCoupon(
        verificationCode: String,
        venueId: String
    ): TakeWithOneResponse<VerifyCouponData> {
        return withContext(Dispatchers.IO) { VerifyCouponLambda(this@MarketingRepository, verificationCode, venueId)() }
    }

    suspend fun getVenueDynamic(
        venueId: String,
        page: Int,
        pageSize: Int
    ): TakeWithOneResponse<venueDynamicdata> {
        // Same pattern as getVerifyCouponList, but without a scene argument.
        return withContext(Dispatchers.IO) { VenueDynamicLambda(this@MarketingRepository, venueId, page, pageSize)() }
    }


    /**
     * Returns venue-wide statistics. getActivityDataStat below returns the same payload type for a
     * single activity, keyed by an Int id.
     */
    suspend fun getVenueActivityDataStat(venueId: String): TakeWithOneResponse<VenueActivityDataStatData> =
        withContext(Dispatchers.IO) {
            callWithContext {
                ApiServiceProvider.getService2().getVenueActivityDataStat(VenueActivityDataStatBody(venueId))
            }
        }

    /**
     * legalEntity is a list and longLogoUrl a single string, and both go into SetVenueInfoBody
     * after venueId. getSetVenue further down fills the same body type through getService().
     */
    suspend fun setVenue(
        venueId: String,
        legalEntity: List<String>,
        longLogoUrl: String
    ): TakeWithOneResponse<String> {
        return withContext(Dispatchers.IO) { callWithContext { ApiServiceProvider.getService2().setVenueInfo(SetVenueInfoBody(venueId, legalEntity, longLogoUrl)) } }
    }

    /**
     * Takes an id as its first argument, followed by the same six fields addStaff sends, in the
     * same order.
     */
    suspend fun setStaff(
        id: Int,
        no: String,
        phoneNo: String,
        name: String,
        sex: Int,
        rulesNo: String?,
        venueId: String
    ): TakeWithOneResponse<String> {
        // rulesNo is the only nullable argument. A null value is handed on unchanged to the
        // helper.
        return withContext(Dispatchers.IO) { callWithContext { ApiServiceProvider.getService2().setStaff(SetStaffsBody(id, no, phoneNo, name, sex, rulesNo, venueId)) } }
    }

    /**
     * Posts to the getActivityState endpoint, the same one getActivityState below uses. The only
     * difference is that state arrives here as an Int.
     */
    suspend fun setActivity(
        activityId: Int,
        state: Int
    ): TakeWithOneResponse<StateData> {
        return withContext(Dispatchers.IO) { callWithContext { ApiServiceProvider.getService2().getActivityState(StateActivityBody(activityId, state)) } }
    }

    /**
     * state is parsed with toInt() while the body is built inside the callWithContext block. "2"
     * is sent as 2, while non-numeric text such as "a" throws NumberFormatException there.
     */
    suspend fun getActivityState(
        id: Int,
        state: String
    ): TakeWithOneResponse<StateData> {
        return withContext(Dispatchers.IO) { callWithContext { ApiServiceProvider.getService2().getActivityState(StateActivityBody(id, state.toInt())) } }
    }

    /**
     * Looks up one coupon by its order id, passed as a String.
     */
    suspend fun getMyCouponDetail(orderId: String): TakeWithOneResponse<MyCouponData> =
        withContext(Dispatchers.IO) {
            callWithContext {
                ApiServiceProvider.getService2().getMyCouponDetail(MyCouponDetailBody(orderId))
            }
        }

    /**
     * Takes addActivity's nine fields in the same order, with activityId in front. Prices and
     * dates travel as strings, so no numeric or date check happens in this method.
     */
    suspend fun modifyActivity(
        activityId: Int,
        activityName: String,
        expireDay: String,
        newName: String,
        newReducePrice: String,
        referrerName: String,
        referrerReducePrice: String,
        describe: String,
        venueId: String,
        phone: String,
        status: Int
    ): TakeWithOneResponse<StateData> {
        // The argument order here must match the helper's constructor exactly. Most arguments are
        // Strings, so swapping two of them still compiles but sends wrong data. status is passed
        // last.
        return withContext(Dispatchers.IO) { ModifyActivityLambda(this@MarketingRepository, activityId, activityName, expireDay, newName, newReducePrice, referrerName, referrerReducePrice, describe, venueId, phone,status)() }
    }

    /**
     * eventId is the only argument and goes into GetIntegralResetTimeBody as is.
     */
    suspend fun getIntegralResetTime(eventId: Int): TakeWithOneResponse<GetIntegralResetTimeBean> =
        withContext(Dispatchers.IO) {
            callWithContext {
                ApiServiceProvider.getService2().getIntegralResetTime(GetIntegralResetTimeBody(eventId))
            }
        }

    /**
     * Runs through a helper rather than inline. The caller gets the service's String payload back
     * inside TakeWithOneResponse.
     */
    suspend fun removeStaff(
        staffId: Int,
        venueId: String
    ): TakeWithOneResponse<String> {
        // The staff member's id and the venue go into RemoveStaffBody.
        return withContext(Dispatchers.IO) { RemoveStaffLambda(this@MarketingRepository, staffId, venueId)() }
    }

    /**
     * status is a String here but an Int in getGoodsLists. The payload type is the same
     * MyVerifyCouponListData that getVerifyCouponList returns.
     */
    suspend fun goodsList(
        status: String,
        pageNum: Int,
        actionName: Int,
        id: Int,
        venueId: Int
    ): TakeWithOneResponse<MyVerifyCouponListData> {
        return withContext(Dispatchers.IO) { callWithContext { ApiServiceProvider.getService2().getGoodsCouponList(GoodsCouponListBody(status, pageNum, actionName, id, venueId)) } }
    }

    /**
     * Unlike most venue calls in this class, venueId and userId are Ints here.
     */
    suspend fun getTimeline(
        venueId: Int,
        userId: Int,
        page: Int,
        platform: String
    ): TakeWithOneResponse<TimelineData> {
        // The arguments go to TimelineFetch in this order: venueId, userId, page, platform.
        return withContext(Dispatchers.IO) { TimelineFetch(this@MarketingRepository, venueId, userId, page, platform).fetch() }
    }

    /**
     * The parameter is named staffId and is placed into GetStaffsBody unchanged. The payload is a
     * List rather than a paged wrapper.
     */
    suspend fun getGetStaffs(staffId: String): TakeWithOneResponse<List<GetStaffsData>> =
        withContext(Dispatchers.IO) {
            callWithContext {
                ApiServiceProvider.getService2().getStaffs(GetStaffsBody(staffId))
            }
        }

    /**
     * Returns a Boolean payload. The single String argument goes into the body as is.
     */
    suspend fun getGetIsNewCustomerInVenue(staffId: String): TakeWithOneResponse<Boolean> =
        withContext(Dispatchers.IO) {
            callWithContext {
                ApiServiceProvider.getService2().getIsNewCustomerInVenue(GetIsNewCustomerInVenueBody(staffId))
            }
        }

    /**
     * platform defaults to "android", so most callers leave it out. Pass it only to override that
     * value.
     */
    suspend fun getDetail(
        activityId: Int,
        platform: String = "android"
    ): TakeWithOneResponse<MyGetDetailData> {
        // activityId and platform are forwarded unchanged to DetailFetch.
        return withContext(Dispatchers.IO) { DetailFetch(this@MarketingRepository, activityId, platform).fetch() }
    }

    /**
     * Runs through a helper on Dispatchers.IO. getGetBadgeLists further down reaches the
     * getBadgeLists endpoint directly with the same three Ints and no dispatcher switch.
     */
    suspend fun getBadgeLists(
        venueId: Int,
        userId: Int,
        subjectId: Int
    ): TakeWithOneResponse<BadgeListsData> {
        return withContext(Dispatchers.IO) { GetBadgeListsCoroutine(this@MarketingRepository, venueId, userId, subjectId).fetch() }
    }

    /**
     * id is a String here, while several other activity calls in this class take Int ids.
     */
    suspend fun getGetActivity(id: String): TakeWithOneResponse<ActivityData> =
        withContext(Dispatchers.IO) {
            callWithContext {
                ApiServiceProvider.getService2().getActivity(ActivityBody(id))
            }
        }

    /**
     * rulesNo is non-null here, whereas setStaff accepts null for it. getAddStaff further down
     * sends the same body to the same endpoint.
     */
    suspend fun addStaff(
        no: String,
        phoneNo: String,
        name: String,
        sex: Int,
        rulesNo: String,
        venueId: String
    ): TakeWithOneResponse<String> {
        return withContext(Dispatchers.IO) { callWithContext { ApiServiceProvider.getService2().addStaff(AddStaffsBody(no, phoneNo, name, sex, rulesNo, venueId)) } }
    }

    /**
     * Creates an activity. modifyActivity sends the same nine fields plus an id and a status
     * through a helper instead.
     */
    suspend fun addActivity(
        activityName: String,
        expireDay: String,
        newName: String,
        newReducePrice: String,
        referrerName: String,
        referrerReducePrice: String,
        describe: String,
        venueId: String,
        phone: String
    ): TakeWithOneResponse<StateData> {
        return withContext(Dispatchers.IO) { callWithContext { ApiServiceProvider.getService2().addActivity(SetActivityBody(activityName, expireDay, newName, newReducePrice, referrerName, referrerReducePrice, describe, venueId, phone)) } }
    }

    /**
     * Posts to the getCouponVenueInfo endpoint with a body that holds only the venue id.
     */
    suspend fun getActivityVenueInfo(venueId: String): TakeWithOneResponse<ActivityVenueInfoData> =
        withContext(Dispatchers.IO) {
            callWithContext {
                ApiServiceProvider.getService2().getCouponVenueInfo(ActivityVenueInfoBody(venueId))
            }
        }

    /**
     * Returns the payload type mActivity, used here as named.
     */
    suspend fun getActivityLists(venueId: String): TakeWithOneResponse<mActivity> =
        withContext(Dispatchers.IO) {
            callWithContext {
                ApiServiceProvider.getService2().getActivityLists(ActivityListsBody(venueId))
            }
        }

    /**
     * Overloaded with the String version further down. Kotlin picks this one when Int arguments
     * are passed, for example getActivityDataStatList(7, 1, 1, 2).
     */
    suspend fun getActivityDataStatList(
        activityId: Int,
        dataType: Int,
        page: Int,
        dataField: Int

    ): TakeWithOneResponse<ActivityDataStatListData> {
        // All four values are Ints here; the String overload below converts each with toInt().
        return withContext(Dispatchers.IO) { ActivityDataStatListFetcher(this@MarketingRepository, activityId, dataType, page, dataField)() }
    }

    /**
     * Per-activity counterpart of getVenueActivityDataStat, sharing its payload type.
     */
    suspend fun getActivityDataStat(activityId: Int): TakeWithOneResponse<VenueActivityDataStatData> =
        withContext(Dispatchers.IO) {
            callWithContext {
                ApiServiceProvider.getService2().getActivityDataStat(ActivityDataStatBody(activityId))
            }
        }

    /**
     * module and status are Strings while venueId is an Int. All three go to the helper in that
     * order.
     */
    suspend fun setVenueModule(
        venueId: Int,
        module: String,
        status: String
    ): TakeWithOneResponse<String> {
        return withContext(Dispatchers.IO) { SetVenueModuleFetcher(this@MarketingRepository, venueId, module, status)() }
    }


    /**
     * overDay is an Int passed unchanged, and badgeId is a String even though venueId and userId
     * are Ints.
     */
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

    /**
     * GetXunZhangDetail below builds the same body and calls the same endpoint, also on
     * Dispatchers.IO, but its return type is inferred.
     */
    suspend fun getBadgeDetail(
        venueId: Int,
        userId: Int,
        badgeId: String
    ): TakeWithOneResponse<XunZhangDetailData> {
        // Both venueId and userId are forwarded as separate arguments. Neither one is derived
        // from the other here.
        return withContext(Dispatchers.IO) { callWithContext { ApiServiceProvider.getService2().getBadgeDetail(XunZhangDetailBody(venueId, userId, badgeId)) } }
    }

    /**
     * page defaults to 1, so getUserPointLists(venueId, 0, 100, orderBy) requests the first page.
     * rangeMin and rangeMax are sent as given, with no check that rangeMin is not above rangeMax.
     */
    suspend fun getUserPointLists(
        venueId: Int,
        rangeMin: Int,
        rangeMax: Int,
        orderBy: String,
        page: Int = 1
    ): TakeWithOneResponse<GetUserListsData> {
        return withContext(Dispatchers.IO) { callWithContext { ApiServiceProvider.getService2().getUserPointLists(GetUserListsBody(venueId, rangeMin, rangeMax, orderBy, page)) } }
    }

    /**
     * ConsumptionType starts with a capital letter but is an ordinary Int argument. It is the
     * first of five values placed positionally into GetPerformanceShiJianBoday.
     */
    suspend fun getPerformanceRecords(
        ConsumptionType: Int,
        keyword: String,
        pageNum: Int,
        venueName:String,
        startTime:String
    ): TakeWithOneResponse<GetPerformanceShiJianData> {
        return withContext(Dispatchers.IO) { callWithContext { ApiServiceProvider.getService2().getUserPerformanceByTime(GetPerformanceShiJianBoday(ConsumptionType, keyword, pageNum,venueName,startTime)) } }
    }

    /**
     * GetPerformanceJilu near the end posts the same body type to the same endpoint, built from
     * its own four arguments.
     */
    suspend fun getPerformanceJilu(
        venueId: Int,
        badgeId: String,
        pageNum: Int,
        field:String
    ): TakeWithOneResponse<GetPerformanceJiluData> {
        return withContext(Dispatchers.IO) { callWithContext { ApiServiceProvider.getService2().getUserPerformanceRecords(GetPerformanceJiluBoday(venueId, badgeId, pageNum,field)) } }
    }

    /**
     * Only venueId goes into the body.
     */
    suspend fun GetPerformance(venueId: Int): TakeWithOneResponse<GetPerformanceData> =
        withContext(Dispatchers.IO) {
            callWithContext {
                ApiServiceProvider.getService2().getPerformance(GetPerformanceBoday(venueId))
            }
        }

    /**
     * Returns a List<String> payload, as getGoodsXiaJia, getGoodsEdit and GetGoodsDelete also do.
     */
    suspend fun getGoodsState(
        goodsId: Int,
        state: Int,
        button: String
    ): TakeWithOneResponse<List<String>> {
        // button is sent as a String, while goodsId and state are Ints.
        return withContext(Dispatchers.IO) { callWithContext { ApiServiceProvider.getService2().getGoodsstate(GetGoodsstateBody(goodsId, state, button)) } }
    }
    
    /**
     * Posts to getGoodsStateXiajia, a different endpoint from the one getGoodsState uses, with a
     * two-field body.
     */
    suspend fun getGoodsXiaJia(
        goodsId: Int,
        state: Int
    ): TakeWithOneResponse<List<String>> {
        // Only goodsId and state are sent.
        return withContext(Dispatchers.IO) { callWithContext { ApiServiceProvider.getService2().getGoodsStateXiajia(GetGoodsXiajiaBody(goodsId, state)) } }
    }

    /**
     * getGoodsOperateLogList further down posts the same body type to the same endpoint without
     * switching to Dispatchers.IO.
     */
    suspend fun getGoodsOperateLog(
        goodsId: Int,
        page: Int,
        pageSize: Int
    ): TakeWithOneResponse<GetGoodsOperateLogList> {
        return withContext(Dispatchers.IO) { callWithContext { ApiServiceProvider.getService2().getGoodsOperateLogList(GetGoodsOperateLogListBody(goodsId, page, pageSize)) } }
    }

    suspend fun getGoodsLists(venueId: Int, status: Int): TakeWithOneResponse<GetGoodsListsData> {
        // Only the venue and the goods status (callers pass it as the second argument) are sent;
        // there is no page size argument.
        return withContext(Dispatchers.IO) { callWithContext { ApiServiceProvider.getService2().getGoodsLists(GetGoodsListsBody(venueId, status)) } }
    }

    /**
     * Nullable strings such as goodsName and points are passed on even when null. thumb is passed
     * on as the caller's own ArrayList object.
     */
    suspend fun getGoodsEdit(
        venueId: Int,
        goodsId: Int,
        goodsType: Int,
        goodsName: String?,
        categoryId: Int,
        perLimit: Int,
        points: String?,
        goodsPrice: String?,
        linePrice: String?,
        stockTotal: Int,
        sellingDesc: String?,
        content: String?,
        salesInitial: Int,
        salesActual: Int,
        thumb: ArrayList<String>,
        button: String?
    ): TakeWithOneResponse<List<String>> {
        // Sixteen values go into GetGoodsEditBody positionally. Neighbouring ones often share a
        // type, such as the Ints categoryId and perLimit or the String? run points, goodsPrice and
        // linePrice, so swapping two of them still compiles.
        return withContext(Dispatchers.IO) { callWithContext { ApiServiceProvider.getService2().editGoods(GetGoodsEditBody(venueId, goodsId, goodsType, goodsName, categoryId, perLimit, points, goodsPrice, linePrice, stockTotal, sellingDesc, content, salesInitial, salesActual, thumb, button)) } }
    }

    /**
     * The helper runs through load() inside the IO context, receiving goodsId and then userId.
     */
    suspend fun getGoodsDetail(
        goodsId: Int,
        userId: Int
    ): TakeWithOneResponse<GetGoodsData> {
        return withContext(Dispatchers.IO) { GoodsDetailLoader(this@MarketingRepository, goodsId, userId).load() }
    }

    /**
     * The only call in this class that passes a bare Int to the service instead of a body object.
     */
    suspend fun exchangeGoods(goodsId: Int): TakeWithOneResponse<String> =
        withContext(Dispatchers.IO) {
            callWithContext { ApiServiceProvider.getService2().exchangeGoods(goodsId) }
        }

    /**
     * The parameter goodidId is used as it stands and becomes the single value of
     * GetGoodsDeleteBody.
     */
    suspend fun GetGoodsDelete(goodidId: Int): TakeWithOneResponse<List<String>> =
        withContext(Dispatchers.IO) {
            callWithContext {
                ApiServiceProvider.getService2().deleteGoods(GetGoodsDeleteBody(goodidId))
            }
        }

    /**
     * Non-null counterpart of getGoodsEdit. It goes through a helper and returns GetGoodsAddData
     * instead of a List<String>.
     */
    suspend fun addGoods(
        venueId: Int,
        goodsType: Int,
        goodsName: String,
        categoryId: Int,
        perLimit: Int,
        points: String,
        goodsPrice: String,
        linePrice: String,
        stockTotal: Int,
        sellingDesc: String,
        content: String,
        salesInitial: Int,
        salesActual: Int,
        thumb: ArrayList<String>
    ): TakeWithOneResponse<GetGoodsAddData> {
        // The parameters are getGoodsEdit's without goodsId and button, in the same order.
        // The order must match the helper's constructor.
        return withContext(Dispatchers.IO) { GoodsAddLoader(this@MarketingRepository, venueId, goodsType, goodsName, categoryId, perLimit, points, goodsPrice, linePrice, stockTotal, sellingDesc, content, salesInitial, salesActual, thumb).load() }
    }

    /**
     * Calls getPointDashboard, whose payload type is MaxScoreUsers.
     */
    suspend fun GetDashboard(venueId: Int): TakeWithOneResponse<MaxScoreUsers> =
        withContext(Dispatchers.IO) {
            callWithContext {
                ApiServiceProvider.getService2().getPointDashboard(DashboardBody(venueId))
            }
        }

    // From the other MarketingRepository copies

    suspend fun getGetBadgeLists(venueId: Int, userId: Int, subjectId: Int):TakeWithOneResponse<BadgeListsData>{
        // This method does not switch to Dispatchers.IO. getBadgeLists reaches the same endpoint
        // through a helper on the IO dispatcher.
        return callWithContext { ApiServiceProvider.getService2().getBadgeLists(BadgeListsBody(venueId,userId,subjectId)) }

    }
    /**
     * The return type is inferred from callWithContext. The body and endpoint match addStaff, but
     * this method does not switch to Dispatchers.IO itself.
     */
    suspend fun getAddStaff(no: String,phoneNo: String,name: String,sex: Int,rulesNo:String,venueId:String)
            = callWithContext { ApiServiceProvider.getService2().addStaff(  AddStaffsBody(no,phoneNo,name,sex,rulesNo,venueId) ) }

    /**
     * Parameters map positionally into SetActivityBody; every field is a plain string, so its
     * format is not checked here.
     */
    suspend fun getAddActivity(activityName: String,expireDay: String,newName: String,newReducePrice: String,referrerName: String,referrerReducePrice: String,describe: String,venueId: String ,phone: String)
            = callWithContext { ApiServiceProvider.getService2().addActivity(  SetActivityBody(activityName,expireDay,newName,newReducePrice,referrerName,referrerReducePrice,describe,venueId,phone) ) }

    /**
     * Each String is converted with toInt() inside the callWithContext block, so "3" becomes 3 and
     * non-numeric text throws NumberFormatException there. This method does not switch to
     * Dispatchers.IO.
     */
    suspend fun getActivityDataStatList(activityId: String,dataType: String,page: String,dataField: String)
            = callWithContext { ApiServiceProvider.getService2().getActivityDataStatList(  ActivityDataStatListBody(activityId.toInt(),dataType.toInt(),page.toInt(),dataField.toInt()) ) }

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
            // coroutineScope does not change the dispatcher, so unlike setVenue this runs on the
            // caller's context. It also uses getService() rather than getService2().
            callWithContext {
                ApiServiceProvider.getService().setVenueInfo(SetVenueInfoBody(venueName,tags,venueAddress))
            }
        }

    /**
     * 添加与更新员工操作
     */
    suspend fun getSetStaff(id: Int, no: String, phoneNo: String, name: String, sex: Int,rulesNo:String,venueId:String) =
        coroutineScope {
            // Uses the same body type as setStaff, but rulesNo must be non-null here. The request
            // goes through getService() inside coroutineScope, with no switch to Dispatchers.IO.
            callWithContext {
                ApiServiceProvider.getService().setStaff(
                    SetStaffsBody(id,no,phoneNo,name, sex,rulesNo,venueId)
                )
            }
        }



    /**
     * Set activity state
     */
    suspend fun getSetActivity(activityId:Int,state:Int) = coroutineScope {
        // Counterpart of setActivity, using getService() and coroutineScope in place of
        // getService2() and Dispatchers.IO.
        callWithContext {
            ApiServiceProvider.getService().getActivityState( StateActivityBody(activityId, state) )
        }
    }

    /**
     * Uses the same endpoint and body as getBadgeDetail. The return type is inferred from the
     * withContext block.
     */
    suspend fun GetXunZhangDetail(venueId: Int,
                                  userId: Int,
                                  badgeId: String) = withContext(Dispatchers.IO) {
        callWithContext { ApiServiceProvider.getService2().getBadgeDetail(XunZhangDetailBody(venueId, userId, badgeId)) }
    }

    /**
     * No page is passed here, unlike getUserPointLists, which sends page and defaults it to 1.
     */
    suspend fun GetUserLists(venueId: Int,
                             rangeMin: Int,
                             rangeMax: Int,
                             orderBy: String) = withContext(Dispatchers.IO) {
        // rangeMax and orderBy go into a request body rather than the URL, so orderBy needs no
        // query escaping here.
        callWithContext { ApiServiceProvider.getService2().getUserPointLists(GetUserListsBody(venueId, rangeMin, rangeMax, orderBy)) }
    }

    /**
     * Five values go positionally into the same body type that getPerformanceRecords builds. Here
     * they are tab, month, year, start_date and end_date.
     */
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
     * GetPerformanceJiluBoday gets tab, month, y and order, in that order. getPerformanceJilu
     * builds the same body from venueId, badgeId, pageNum and field.
     */
    suspend fun GetPerformanceJilu(tab: Int,
                                   month: String,
                                   y: Int,
                                   order: String) = withContext(Dispatchers.IO) {
        callWithContext { ApiServiceProvider.getService2().getUserPerformanceRecords(GetPerformanceJiluBoday(tab, month, y, order)) }
    }

}
