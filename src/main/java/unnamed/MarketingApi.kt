/*
 * Declares, as a Retrofit interface, the HTTP calls the app makes to its coaching and venue
 * backend. The calls cover the fitness action library, training plans, venues and staff,
 * heart-rate sensors, goods, points and coupons, activities, badges, physical-test records, class
 * sessions and accounts. Retrofit builds the implementation from the annotations, so each method
 * becomes one request. Inputs travel as a converted @Body, URL query values, form fields or
 * multipart parts, and each reply is decoded into a TakeWithOneResponse around a typed payload.
 * Every method is a suspend function, so callers must run it inside a coroutine. The companion
 * object supplies the base address that paths resolve against, plus a separate WebSocket address.
 */
package unnamed

import cn.pelvolor.takewithone.data.Action
import cn.pelvolor.takewithone.data.ActionList
import cn.pelvolor.takewithone.data.ActivityBody
import cn.pelvolor.takewithone.data.ActivityData
import cn.pelvolor.takewithone.data.ActivityDataStatBody
import cn.pelvolor.takewithone.data.ActivityDataStatListBody
import cn.pelvolor.takewithone.data.ActivityDataStatListData
import cn.pelvolor.takewithone.data.ActivityListsBody
import cn.pelvolor.takewithone.data.ActivityVenueInfoBody
import cn.pelvolor.takewithone.data.ActivityVenueInfoData
import cn.pelvolor.takewithone.data.AddActionCustomBody
import cn.pelvolor.takewithone.data.AddAllRecordBody
import cn.pelvolor.takewithone.data.AddContrastBody
import cn.pelvolor.takewithone.data.AddHrSensorBody
import cn.pelvolor.takewithone.data.AddMvuBody
import cn.pelvolor.takewithone.data.AddPhotoBody
import cn.pelvolor.takewithone.data.AddPrivateSessionBody
import cn.pelvolor.takewithone.data.AddSessionBody
import cn.pelvolor.takewithone.data.AddStaffsBody
import cn.pelvolor.takewithone.data.AddStartClassPhotoBody
import cn.pelvolor.takewithone.data.AddTrainPlanBody
import cn.pelvolor.takewithone.data.AppVersionBean
import cn.pelvolor.takewithone.data.BadgeListsBody
import cn.pelvolor.takewithone.data.BadgeListsData
import cn.pelvolor.takewithone.data.BeginSessionBean
import cn.pelvolor.takewithone.data.BeginSessionBody
import cn.pelvolor.takewithone.data.BindingDevice
import cn.pelvolor.takewithone.data.CheckOrder
import cn.pelvolor.takewithone.data.CloseClassBody
import cn.pelvolor.takewithone.data.CompareRecord
import cn.pelvolor.takewithone.data.ContrastPreviewData
import cn.pelvolor.takewithone.data.CoursesBody
import cn.pelvolor.takewithone.data.CoursesListData
import cn.pelvolor.takewithone.data.CreateCoursesBody
import cn.pelvolor.takewithone.data.CustomerBenchSessionsBody
import cn.pelvolor.takewithone.data.CustomerMonthStatBean
import cn.pelvolor.takewithone.data.CustomerMonthStatBody
import cn.pelvolor.takewithone.data.DashboardBody
import cn.pelvolor.takewithone.data.DataBean
import cn.pelvolor.takewithone.data.Dataa
import cn.pelvolor.takewithone.data.DayInfo
import cn.pelvolor.takewithone.data.Del
import cn.pelvolor.takewithone.data.DelActionCustomBody
import cn.pelvolor.takewithone.data.DeleteTrainPlanBody
import cn.pelvolor.takewithone.data.DetailCourses
import cn.pelvolor.takewithone.data.EditActionCustomBody
import cn.pelvolor.takewithone.data.EditTrainPlanBody
import cn.pelvolor.takewithone.data.EndSessionBody
import cn.pelvolor.takewithone.data.GetCustomerStatBody
import cn.pelvolor.takewithone.data.GetDetailBody
import cn.pelvolor.takewithone.data.GetGoodsAddBody
import cn.pelvolor.takewithone.data.GetGoodsAddData
import cn.pelvolor.takewithone.data.GetGoodsData
import cn.pelvolor.takewithone.data.GetGoodsDeleteBody
import cn.pelvolor.takewithone.data.GetGoodsDetailBody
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
import cn.pelvolor.takewithone.data.GetMyDetailsBody
import cn.pelvolor.takewithone.data.GetMyVenuesBody
import cn.pelvolor.takewithone.data.GetPerformanceBoday
import cn.pelvolor.takewithone.data.GetPerformanceData
import cn.pelvolor.takewithone.data.GetPerformanceJiluBoday
import cn.pelvolor.takewithone.data.GetPerformanceJiluData
import cn.pelvolor.takewithone.data.GetPerformanceShiJianBoday
import cn.pelvolor.takewithone.data.GetPerformanceShiJianData
import cn.pelvolor.takewithone.data.GetPhysicalTestDataBean
import cn.pelvolor.takewithone.data.GetSessionId
import cn.pelvolor.takewithone.data.GetSmsBody
import cn.pelvolor.takewithone.data.GetStaffsBody
import cn.pelvolor.takewithone.data.GetStaffsData
import cn.pelvolor.takewithone.data.GetUserListsBody
import cn.pelvolor.takewithone.data.GetUserListsData
import cn.pelvolor.takewithone.data.GetVenueBody
import cn.pelvolor.takewithone.data.GetVenueHrsensorsBody
import cn.pelvolor.takewithone.data.GetVenueInfoBody
import cn.pelvolor.takewithone.data.GetVenueRankBody
import cn.pelvolor.takewithone.data.GetVenueStatisticsBean
import cn.pelvolor.takewithone.data.GetVenueStatisticsBody
import cn.pelvolor.takewithone.data.GetVenueStatisticsListBean
import cn.pelvolor.takewithone.data.GetVenueStatisticsListBody
import cn.pelvolor.takewithone.data.Goods
import cn.pelvolor.takewithone.data.GoodsCouponListBody
import cn.pelvolor.takewithone.data.GoodsListBody
import cn.pelvolor.takewithone.data.HeartDeviceBean
import cn.pelvolor.takewithone.data.InBindBean
import cn.pelvolor.takewithone.data.JoinInBody
import cn.pelvolor.takewithone.data.LoginBean
import cn.pelvolor.takewithone.data.LoginBody
import cn.pelvolor.takewithone.data.MaxScoreUsers
import cn.pelvolor.takewithone.data.ModifyActivityBody
import cn.pelvolor.takewithone.data.MyCouponData
import cn.pelvolor.takewithone.data.MyCouponDetailBody
import cn.pelvolor.takewithone.data.MyDevice
import cn.pelvolor.takewithone.data.MyGetDetailData
import cn.pelvolor.takewithone.data.MyVenueBean
import cn.pelvolor.takewithone.data.MyVerifyCouponListData
import cn.pelvolor.takewithone.data.NewStudentUpdateInfo
import cn.pelvolor.takewithone.data.OffCoursesBody
import cn.pelvolor.takewithone.data.PayAndroidBody
import cn.pelvolor.takewithone.data.PayOrder
import cn.pelvolor.takewithone.data.PhoneAuthLoginBody
import cn.pelvolor.takewithone.data.Photo
import cn.pelvolor.takewithone.data.PhysicalTestDataTO
import cn.pelvolor.takewithone.data.QrCode
import cn.pelvolor.takewithone.data.QueryCustomerSessionBody
import cn.pelvolor.takewithone.data.QueryVenueBean
import cn.pelvolor.takewithone.data.QueryVenueBody
import cn.pelvolor.takewithone.data.RankBean
import cn.pelvolor.takewithone.data.RankValueBean
import cn.pelvolor.takewithone.data.ReBackBean
import cn.pelvolor.takewithone.data.RebindCustomerBody
import cn.pelvolor.takewithone.data.RecordBean
import cn.pelvolor.takewithone.data.RecordHisList
import cn.pelvolor.takewithone.data.RecordItems
import cn.pelvolor.takewithone.data.RecordVipBean
import cn.pelvolor.takewithone.data.RegisterBean
import cn.pelvolor.takewithone.data.RemoveStaffBody
import cn.pelvolor.takewithone.data.RoomID
import cn.pelvolor.takewithone.data.SessionId
import cn.pelvolor.takewithone.data.SetActivityBody
import cn.pelvolor.takewithone.data.SetCustomerBean
import cn.pelvolor.takewithone.data.SetCustomerBody
import cn.pelvolor.takewithone.data.SetHrSensorBody
import cn.pelvolor.takewithone.data.SetStaffsBody
import cn.pelvolor.takewithone.data.SetVenueBody
import cn.pelvolor.takewithone.data.SetVenueInfoBody
import cn.pelvolor.takewithone.data.SetVenueModuleBody
import cn.pelvolor.takewithone.data.SignupRBBody
import cn.pelvolor.takewithone.data.SmsBean
import cn.pelvolor.takewithone.data.StateActivityBody
import cn.pelvolor.takewithone.data.StateData
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.data.StudentHeartRateBean
import cn.pelvolor.takewithone.data.SummaryReport
import cn.pelvolor.takewithone.data.TakeWithOneResponse
import cn.pelvolor.takewithone.data.TimelineBody
import cn.pelvolor.takewithone.data.TimelineData
import cn.pelvolor.takewithone.data.TrainPlan
import cn.pelvolor.takewithone.data.TrainPlanDetail
import cn.pelvolor.takewithone.data.TrainPlanListSortBody
import cn.pelvolor.takewithone.data.UserB
import cn.pelvolor.takewithone.data.UserBean
import cn.pelvolor.takewithone.data.VenueActivityDataStatBody
import cn.pelvolor.takewithone.data.VenueActivityDataStatData
import cn.pelvolor.takewithone.data.VenueBean
import cn.pelvolor.takewithone.data.VenueCount
import cn.pelvolor.takewithone.data.VenueDynamicBody
import cn.pelvolor.takewithone.data.VenueOldData
import cn.pelvolor.takewithone.data.VerifyCouponBody
import cn.pelvolor.takewithone.data.VerifyCouponData
import cn.pelvolor.takewithone.data.VerifyCouponListBody
import cn.pelvolor.takewithone.data.XunZhangDetailBody
import cn.pelvolor.takewithone.data.XunZhangDetailData
import cn.pelvolor.takewithone.data.XunZhangSaveBody
import cn.pelvolor.takewithone.data.addPhysicalTestDataBody
import cn.pelvolor.takewithone.data.bindingDeviceResult
import cn.pelvolor.takewithone.data.delPhysicalTestCorrelationDataBody
import cn.pelvolor.takewithone.data.getActiveBean
import cn.pelvolor.takewithone.data.getCustomerBean
import cn.pelvolor.takewithone.data.getCustomerBody
import cn.pelvolor.takewithone.data.getListData
import cn.pelvolor.takewithone.data.getPhotoLibraryByTimeBody
import cn.pelvolor.takewithone.data.getPhysicalTestDataBody
import cn.pelvolor.takewithone.data.getPhysicalTestDatasBody
import cn.pelvolor.takewithone.data.mActivity
import cn.pelvolor.takewithone.data.venueDynamicdata

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Retrofit's create() turns this interface into a stateless proxy, so one instance can be shared
 * by all callers. Paths that begin with a slash resolve from the host root and drop any path the
 * base address carries. Paths without one are appended to that path: with a base path segment
 * api/, pt/Venue/setVenue lands under api/ but /pt/plan/endClass does not. Some paths are shared
 * by several methods that send different body types, such as /ptpro/venue/verifyCouponList (three
 * methods) and /ptpro/goods/state, pt/Run/addSession and /ptpro/badge/getUserPerformance (two
 * each). A non-2xx reply throws HttpException rather than returning a wrapper.
 */
interface MarketingApi {
    //获取展示的健身动作
    @GET("/pt/actionlib/lists")
    suspend fun getActionLists(
        @Query("user_id") userId: String
    ): TakeWithOneResponse<List<ActionList>>

    //删除用户自定义运动项目
    @POST("/pt/actionlib/delAction")
    suspend fun delAction(@Body body: DelActionCustomBody): TakeWithOneResponse<String>

    //下课
    @POST("/pt/plan/endClass")
    suspend fun endClass(@Body body: CloseClassBody): TakeWithOneResponse<String>

    //新增训练场所
    @POST("pt/Venue/setVenue")
    suspend fun setVenue(@Body body: SetVenueBody): TakeWithOneResponse<InBindBean>

    //获取场馆心率感应器
    @POST("pt/Venue/getVenueHrsensors")
    suspend fun getVenueHrsensorList(@Body body: GetVenueHrsensorsBody): TakeWithOneResponse<List<HeartDeviceBean>>

    //保存场馆运营模块
    @POST("/ptpro/venue/setVenueModule")
    suspend fun setVenueModule(@Body body: SetVenueModuleBody): TakeWithOneResponse<String>

    //获取积分重置时间
    @POST("/ptpro/goods/getIntegralResetTime")
    suspend fun getIntegralResetTime(@Body body: GetIntegralResetTimeBody): TakeWithOneResponse<GetIntegralResetTimeBean>

    //获取我的详情
    @POST("pt/Prelead/getMyDetails")
    suspend fun getMyDetails(@Body body: GetMyDetailsBody): TakeWithOneResponse<UserBean>

    //获取勋章详情
    @POST("/ptpro/user.badge/detail")
    suspend fun getBadgeDetail(@Body body: XunZhangDetailBody): TakeWithOneResponse<XunZhangDetailData>

    //获取训练计划列表
    @GET("/pt/plan/planList")
    suspend fun getTrainPlanList(
        @Query("user_id") userId: String,
        @Query("venue_id") venueId: String,
        @Query("page_size") pageSize: String,
        @Query("page_ix") pageIx: String,
        @Query("is_index") isIndex: Boolean,
        @Query("coach_id") coachId: String
    ): TakeWithOneResponse<TrainPlan>

    //编辑训练计划
    @POST("/pt/plan/editPlan")
    suspend fun editTrainPlan(@Body body: EditTrainPlanBody): TakeWithOneResponse<String>

    //获取月历
    @GET("/pt/physical/calendar")
    suspend fun getVenueCalendar(
        @Query("venue_id") venueId: String,
        @Query("user_id") userId: String,
        @Query("year_month") yearMonth: String
    ): TakeWithOneResponse<Map<String, DayInfo>>

    //绑定心率感应器
    @POST("pt/Hrsensor/bind")
    suspend fun bindHrSensor(@Body body: BindingDevice): TakeWithOneResponse<bindingDeviceResult>

    //添加场馆员工
    @POST("/ptpro/venue/addStaff")
    suspend fun addStaff(@Body body: AddStaffsBody): TakeWithOneResponse<String>

    //获取会员积分列表
    @POST("/ptpro/user.point/lists")
    suspend fun getUserPointLists(@Body body: GetUserListsBody): TakeWithOneResponse<GetUserListsData>

    //编辑自定义动作
    @POST("/pt/actionlib/edit")
    suspend fun editAction(@Body body: EditActionCustomBody): TakeWithOneResponse<String>

    //获取Android应用商店商品列表
    @GET("/pt/Vip/android_goods_list")
    suspend fun getAndroidGoodsList(): TakeWithOneResponse<Goods>

    //移除心率感应器
    @GET("/hrsensor/Index/removeHrSensor")
    suspend fun removeHrSensor(@Query("id") id: Int): TakeWithOneResponse<String>

    //员工中心数据
    @POST("/ptpro/badge/getUserPerformance")
    suspend fun getUserPerformanceByTime(@Body body: GetPerformanceShiJianBoday): TakeWithOneResponse<GetPerformanceShiJianData>

    //场馆课程统计
    @POST("ptpro/venue/getVenueStatistics")
    suspend fun getVenueStatistics(@Body body: GetVenueStatisticsBody): TakeWithOneResponse<GetVenueStatisticsBean>

    //用户最新记录
    @GET("/pt/Physical/getLatestRecord")
    suspend fun getLatestRecord(@Query("user_id") userId: String, @Query("venue_id") venueId: String): TakeWithOneResponse<NewStudentUpdateInfo>

    //场馆统计列表
    @POST("ptpro/venue/getVenueStatisticsList")
    suspend fun getVenueStatisticsList(@Body body: GetVenueStatisticsListBody): TakeWithOneResponse<GetVenueStatisticsListBean>

    //分页查询私教课程列表
    @POST("/ptpro/Tas/CoursesList")
    suspend fun getCoursesList(@Body body: CoursesBody): TakeWithOneResponse<CoursesListData>

    //查看单人情况
    @POST("pt/Statis/getCustomerStat")
    suspend fun getCustomerStat(@Body body: GetCustomerStatBody): TakeWithOneResponse<RecordBean>

    //手机号授权登录
    @POST("pt/Prelead/getPhoneAuthLoginByAndroid")
    suspend fun phoneAuthLoginByAndroid(@Body body: PhoneAuthLoginBody): TakeWithOneResponse<LoginBean>

    //删除训练计划
    @POST("/pt/plan/deletePlan")
    suspend fun deleteTrainPlan(@Body body: DeleteTrainPlanBody): TakeWithOneResponse<String>

    //获取客户月度统计
    @POST("pt/Statis/getCustomerMonthStat")
    suspend fun getCustomerMonthStat(@Body body: CustomerMonthStatBody): TakeWithOneResponse<CustomerMonthStatBean>

    //获取勋章时间线
    @POST("/ptpro/user.badge/timeline")
    suspend fun getBadgeTimeline(@Body body: TimelineBody): TakeWithOneResponse<TimelineData>

    //获取最大积分的有效会员
    @POST("/ptpro/user.point/dashboard")
    suspend fun getPointDashboard(@Body body: DashboardBody): TakeWithOneResponse<MaxScoreUsers>

    //获取场馆员工
    @POST("/ptpro/venue/getStaffs")
    suspend fun getStaffs(@Body body: GetStaffsBody): TakeWithOneResponse<List<GetStaffsData>>

    //私教Android预下单
    @POST("/pt/vip/pre_pay_android")
    suspend fun prePayAndroid(@Body body: PayAndroidBody): TakeWithOneResponse<PayOrder>

    //获取优惠券核销列表
    @POST("/ptpro/venue/verifyCouponList")
    suspend fun getGoodsCouponList(@Body body: GoodsCouponListBody): TakeWithOneResponse<MyVerifyCouponListData>

    //获取场馆二维码
    @GET("/pt/Vip/getVenueQRcode")
    suspend fun getVenueQrCode(@Query("venue_id") venueId: String): TakeWithOneResponse<QrCode>

    //私教下多人课
    @POST("/ptpro/Tas/offCourses")
    suspend fun offCourses(@Body body: OffCoursesBody): TakeWithOneResponse<RoomID>

    //学员商品详情
    @POST("/ptpro/coupon.my/detail")
    suspend fun getMyCouponDetail(@Body body: MyCouponDetailBody): TakeWithOneResponse<MyCouponData>

    //获取Android版本信息
    @POST("guest/Config/androidPt")
    suspend fun getAndroidAppVersion(): TakeWithOneResponse<AppVersionBean>

    //获取支持的第三方心率感应器
    @POST("pt/Hrsensor/getSupportThirdHrsensor")
    suspend fun getSupportThirdHrsensor(): TakeWithOneResponse<List<getListData>>

    //获取指定用户指定商品的核销列表
    @POST("/ptpro/venue/verifyCouponList")
    suspend fun getGoodsListVerifyCoupons(@Body body: GoodsListBody): TakeWithOneResponse<MyVerifyCouponListData>

    //用户进房间
    @POST("/ptpro/Tas/joinIn")
    suspend fun joinIn(@Body body: JoinInBody): TakeWithOneResponse<GetSessionId>

    //获取场馆小程序动态
    @POST("/ptpro/venue/venueDynamic")
    suspend fun getVenueDynamic(@Body body: VenueDynamicBody): TakeWithOneResponse<venueDynamicdata>

    //公共商品类型
    @POST("/ptpro/goods/state")
    suspend fun getGoodsstate(@Body body: GetGoodsstateBody): TakeWithOneResponse<List<String>>

    //复制训练计划
    @POST("/pt/plan/copyPlan")
    suspend fun copyPlan(@Body body: DeleteTrainPlanBody): TakeWithOneResponse<String>

    //获取私教训练计划详情
    @GET("/pt/plan/planInfo")
    suspend fun getTrainPlanInfo(
        @Query("id") id: String,
        @Query("user_id") userId: String,
        @Query("coach_id") coachId: String
    ): TakeWithOneResponse<TrainPlanDetail>

    //添加对比
    @POST("/pt/physical/addContrast")
    suspend fun addContrast(@Body body: AddContrastBody): TakeWithOneResponse<String>

    //开始上课
    @POST("/ptpro/Tas/beginSession")
    suspend fun beginSession(@Body body: BeginSessionBody): TakeWithOneResponse<BeginSessionBean>

    //获取我的场馆
    @POST("pt/Prelead/getMyVenues")
    suspend fun getMyVenues(@Body body: GetMyVenuesBody): TakeWithOneResponse<MyVenueBean>

    //会员训练计划上课照片提交
    @POST("/pt/plan/addPlanPhoto")
    suspend fun addPlanPhoto(@Body body: AddStartClassPhotoBody): TakeWithOneResponse<String>

    //创建多人课
    @POST("/ptpro/Tas/createCourses")
    suspend fun createCourses(@Body body: CreateCoursesBody): TakeWithOneResponse<RoomID>

    //结束上课
    @POST("/ptpro/Tas/endSession")
    suspend fun endSession(@Body body: EndSessionBody): TakeWithOneResponse<ReBackBean>

    //查看用户场馆排名
    @POST("pt/Statis/getUserVenueRank")
    suspend fun getUserVenueRank(@Body body: GetCustomerStatBody): TakeWithOneResponse<RankValueBean>

    //提交照片
    @POST("/pt/physical/addPhoto")
    suspend fun addPhoto(@Body body: AddPhotoBody): TakeWithOneResponse<String>

    //查询客户上课记录
    @POST("pt/Statis/queryCustomerSession")
    suspend fun queryCustomerSession(@Body body: QueryCustomerSessionBody): TakeWithOneResponse<RecordItems>

    //保存勋章(印章)设置
    @POST("/ptpro/badge/save")
    suspend fun saveBadge(@Body body: XunZhangSaveBody): TakeWithOneResponse<List<DataBean>>

    //登陆
    @POST("pt/Prelead/checkSignin")
    suspend fun checkSignin(@Body body: LoginBody): TakeWithOneResponse<LoginBean>

    //商品设置
    @POST("/ptpro/goods/edit")
    suspend fun editGoods(@Body body: GetGoodsEditBody): TakeWithOneResponse<List<String>>

    //添加商品
    @POST("/ptpro/goods/add")
    suspend fun addGoods(@Body body: GetGoodsAddBody): TakeWithOneResponse<GetGoodsAddData>

    //设置场馆信息
    @POST("ptpro/venue/setVenue")
    suspend fun setVenueInfo(@Body body: SetVenueInfoBody): TakeWithOneResponse<String>

    //获取用户勋章列表
    @POST("/ptpro/user.badge/lists")
    suspend fun getBadgeLists(@Body body: BadgeListsBody): TakeWithOneResponse<BadgeListsData>

    //请求数据对比预览
    @GET("/pt/physical/contrastPreview")
    suspend fun getContrastPreview(
        @Query("venue_id") venueId: String,
        @Query("user_id") userId: String,
        @Query("coach_id") coachId: String,
        @Query("start_dt") startDt: String,
        @Query("end_dt") endDt: String
    ): TakeWithOneResponse<ContrastPreviewData>

    //获取体测记录列表
    @GET("/pt/Physical/recordList")
    suspend fun getRecordList(@Query("venue_id") venueId: String, @Query("user_id") userId: String): TakeWithOneResponse<List<RecordHisList>>

    //获取私教客户列表
    @GET("/pt/Venue/getVenueCustomers")
    suspend fun getVenueCustomersByKeyword(
        @Query("venue_id") venueId: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("key_word") keyWord: String
    ): TakeWithOneResponse<List<StudentBean>>

    //解绑客户
    @POST("pt/Run/unbindCustomer")
    suspend fun unbindCustomer(@Body body: RebindCustomerBody): TakeWithOneResponse<Int>

    //核销
    @POST("/ptpro/Coupon/VerifyCoupon")
    suspend fun verifyCoupon(@Body body: VerifyCouponBody): TakeWithOneResponse<VerifyCouponData>

    //获取场馆客户列表
    @POST("pt/Venue/getVenueCustomers")
    suspend fun getVenueCustomers(@Body body: GetVenueHrsensorsBody): TakeWithOneResponse<List<StudentBean>>

    //获取场馆信息
    @POST("pt/Venue/getVenueInfo")
    suspend fun getVenueInfo(@Body body: GetVenueInfoBody): TakeWithOneResponse<VenueBean>

    //获取用户照片列表
    @GET("/pt/Physical/userPhotoList")
    suspend fun getUserPhotoList(
        @Query("venue_id") venueId: String,
        @Query("user_id") userId: String,
        @Query("coach_id") coachId: String
    ): TakeWithOneResponse<List<Photo>>

    //获取活动
    @POST("/ptpro/Common/Activity")
    suspend fun getActivity(@Body body: ActivityBody): TakeWithOneResponse<ActivityData>

    //删除指定图片
    @GET("/pt/physical/delImage")
    suspend fun deletePhysicalImage(@Query("user_id") userId: String, @Query("image_id") imageId: String): TakeWithOneResponse<String>

    //查询场馆
    @POST("pt/Venue/queryVenue")
    suspend fun queryVenue(@Body body: QueryVenueBody): TakeWithOneResponse<QueryVenueBean>

    //训练计划排序
    @POST("/pt/plan/listSort")
    suspend fun sortTrainPlanList(@Body body: TrainPlanListSortBody): TakeWithOneResponse<String>

    //删除教练员工
    @POST("/ptpro/venue/removeStaff")
    suspend fun removeStaff(@Body body: RemoveStaffBody): TakeWithOneResponse<String>

    //添加会话
    @POST("pt/Run/addSession")
    suspend fun addSession(@Body body: AddSessionBody): TakeWithOneResponse<SessionId>

    //获取体测数据列表
    @POST("/ptpro/PhysicalTestData/getPhysicalTestDatas")
    suspend fun getPhysicalTestDatas(@Body body: getPhysicalTestDatasBody): TakeWithOneResponse<PhysicalTestDataTO>

    //新增体测数据
    @POST("/ptpro/PhysicalTestData/addPhysicalTestData")
    suspend fun addPhysicalTestData(@Body body: addPhysicalTestDataBody): TakeWithOneResponse<UserB>

    //删除体测关联数据
    @POST("/ptpro/PhysicalTestData/delPhysicalTestCorrelationData")
    suspend fun delPhysicalTestCorrelationData(@Body body: delPhysicalTestCorrelationDataBody): TakeWithOneResponse<Del>

    //获取课程详情
    @POST("/ptpro/Tas/detailCourses")
    suspend fun detailCourses(@Body body: OffCoursesBody): TakeWithOneResponse<DetailCourses>

    //修改活动
    @POST("ptpro/activity/modify")
    suspend fun modifyActivity(@Body body: ModifyActivityBody): TakeWithOneResponse<StateData>

    //修改活动状态
    @POST("/ptpro/activity/state")
    suspend fun getActivityState(@Body body: StateActivityBody): TakeWithOneResponse<StateData>

    //下架商品
    @POST("/ptpro/goods/state")
    suspend fun getGoodsStateXiajia(@Body body: GetGoodsXiajiaBody): TakeWithOneResponse<List<String>>

    /**
     * Sends the whole customer record as one body through the Retrofit instance's converter. The
     * relative path puts it under any path segment of the base address, like the other
     * user/Customer calls. In contrast, updateUserInfo near the end of this interface sends form
     * fields instead. There, Retrofit leaves out a field whose value is null, so a null
     * fitness_goal is simply not sent. Its pic_url list is sent as one pic_url field per element
     * in list order, and an empty list sends no pic_url field at all.
     */
    @POST("user/Customer/setCustomer")
    suspend fun setCustomer(@Body body: SetCustomerBody): TakeWithOneResponse<SetCustomerBean>

    /**
     * Unlike the relative ptpro/activity/modify and ptpro/activity/activityDataStat paths, this
     * one starts with a slash, so it resolves from the host root. The two prefixes point to the
     * same place only when the base address has no path segment. The reply carries a
     * MyGetDetailData payload. Callers get the decoded wrapper, or an HttpException on a non-2xx
     * status, as with every other method here.
     */
    @POST("/ptpro/activity/getDetail")
    suspend fun getActivityDetail(@Body body: GetDetailBody): TakeWithOneResponse<MyGetDetailData>

    @POST("user/Customer/uploadCustomerIcon")
    @Multipart
    suspend fun uploadCustomerIcon(
        @Part("id") id: RequestBody,
        @Part("to_save_db") toSaveDb: RequestBody,
        @Part file: MultipartBody.Part
    ): TakeWithOneResponse<String>

    //注销
    @POST("pt/Prelead/cancellation")
    suspend fun cancellation(
        @Query("phone") phone: String,
        @Query("code") code: String
    ): TakeWithOneResponse<String>

    //设置心率感应器
    @POST("/hrsensor/Index/setHrSensor")
    suspend fun setHrSensor(@Body body: SetHrSensorBody): TakeWithOneResponse<String>

    @POST("user/Auth/addMvu")
    suspend fun addMvu(@Body body: AddMvuBody): TakeWithOneResponse<Int>

    //解绑心率感应器
    @FormUrlEncoded
    @POST("pt/Hrsensor/unbind")
    suspend fun unbindHrSensor(@Field("serial_number") serialNumber: String): TakeWithOneResponse<Any>

    //检查订单
    @GET("/pt/vip/checkOrder")
    suspend fun checkOrder(
        @Query("out_trade_no") outTradeNo: String,
        @Query("user_id") userId: String,
        @Query("goods_id") goodsId: String
    ): TakeWithOneResponse<CheckOrder>

    //检查是否为场馆新用户
    @POST("/ptpro/customer/getIsNewCustomerInVenue")
    suspend fun getIsNewCustomerInVenue(@Body body: GetIsNewCustomerInVenueBody): TakeWithOneResponse<Boolean>

    //获取客户信息
    @POST("pt/customer/getCustomer")
    suspend fun getCustomer(@Body body: getCustomerBody): TakeWithOneResponse<getCustomerBean>

    //添加私教会话
    @POST("pt/Run/addSession")
    suspend fun addPrivateSession(@Body body: AddPrivateSessionBody): TakeWithOneResponse<SessionId>

    //检查是否为场馆旧版用户
    @POST("venue/index/venueIsOld")
    suspend fun isVenueOld(
        @Query("venue_id") venueId: String
    ): TakeWithOneResponse<VenueOldData>

    //获取场馆统计
    @POST("pt/Venue/getVenueStat")
    suspend fun getVenueStat(@Body body: GetVenueBody): TakeWithOneResponse<RecordVipBean>

    //获取客户上课心率数据
    @POST("pt/Statis/getCustomerBenchSessions")
    suspend fun getCustomerBenchSessions(@Body body: CustomerBenchSessionsBody): TakeWithOneResponse<List<StudentHeartRateBean>>

    //获取员工业绩
    @POST("/ptpro/badge/performance")
    suspend fun getPerformance(@Body body: GetPerformanceBoday): TakeWithOneResponse<GetPerformanceData>

    //获取场馆计数
    @GET("/pt/Physical/getVenueCount")
    suspend fun getVenueCount(@Query("venue_id") venueId: String, @Query("user_id") userId: String): TakeWithOneResponse<VenueCount>

    //按场馆获取心率感应器
    @GET("/pt/Venue/getVenueHrsensors")
    suspend fun getVenueHrsensorsByVenueId(@Query("venue_id") venueId: String): TakeWithOneResponse<List<MyDevice>>

    //获取活动数据统计
    @POST("ptpro/activity/activityDataStat")
    suspend fun getActivityDataStat(@Body body: ActivityDataStatBody): TakeWithOneResponse<VenueActivityDataStatData>

    //重新绑定客户
    @POST("pt/Run/rebindCustomer")
    suspend fun rebindCustomer(@Body body: RebindCustomerBody): TakeWithOneResponse<Int>

    //获取体测总结报告
    @GET("/pt/physical/summaryReport")
    suspend fun getSummaryReport(@Query("id") id: String): TakeWithOneResponse<SummaryReport>

    //发送验证码
    @POST("pt/Prelead/sendSms")
    suspend fun sendSms(@Body body: GetSmsBody): TakeWithOneResponse<SmsBean>

    //获取用户统计
    @GET("/pt/physical/getUserStatis")
    suspend fun getUserStatis(@Query("venue_id") venueId: String, @Query("user_id") userId: String): TakeWithOneResponse<ContrastPreviewData>

    //注册
    @POST("pt/Prelead/checkSignupRB")
    suspend fun checkSignupRB(@Body body: SignupRBBody): TakeWithOneResponse<RegisterBean>

    //获取员工业绩记录
    @POST("/ptpro/badge/getUserPerformance")
    suspend fun getUserPerformanceRecords(@Body body: GetPerformanceJiluBoday): TakeWithOneResponse<GetPerformanceJiluData>

    //获取活动数据统计列表
    @POST("/ptpro/activity/activityDataStatList")
    suspend fun getActivityDataStatList(@Body body: ActivityDataStatListBody): TakeWithOneResponse<ActivityDataStatListData>

    //获取场馆活动数据统计
    @POST("ptpro/activity/getVenueActivityDataStat")
    suspend fun getVenueActivityDataStat(@Body body: VenueActivityDataStatBody): TakeWithOneResponse<VenueActivityDataStatData>

    //获取商品操作日志
    @POST("/ptpro/goods/goodsOperateLogList")
    suspend fun getGoodsOperateLogList(@Body body: GetGoodsOperateLogListBody): TakeWithOneResponse<GetGoodsOperateLogList>

    //获取商品详情
    @POST("/ptpro/goods/detail")
    suspend fun getGoodsDetail(@Body body: GetGoodsDetailBody): TakeWithOneResponse<GetGoodsData>

    //获取商品列表
    @POST("/ptpro/goods/lists")
    suspend fun getGoodsLists(@Body body: GetGoodsListsBody): TakeWithOneResponse<GetGoodsListsData>

    //新增活动
    @POST("/ptpro/activity/add")
    suspend fun addActivity(@Body body: SetActivityBody): TakeWithOneResponse<StateData>

    //获取核销列表
    @POST("/ptpro/venue/verifyCouponList")
    suspend fun getVerifyCouponList(@Body body: VerifyCouponListBody): TakeWithOneResponse<MyVerifyCouponListData>

    //提交全部记录
    @POST("/pt/physical/addAllRecord")
    suspend fun addAllRecord(@Body body: AddAllRecordBody): TakeWithOneResponse<String>

    //获取照片对比
    @GET("/pt/Physical/photoContrast")
    suspend fun getPhotoContrast(@Query("id") id: String): TakeWithOneResponse<ContrastPreviewData>

    //按时间获取照片库
    @POST("/ptpro/PhysicalTestData/getPhotoLibraryByTime")
    suspend fun getPhotoLibraryByTime(@Body body: getPhotoLibraryByTimeBody): TakeWithOneResponse<Dataa>

    //获取对比列表
    @GET("/pt/Physical/contrastList")
    suspend fun getContrastList(
        @Query("venue_id") venueId: String,
        @Query("user_id") userId: String,
        @Query("coach_id") coachId: String
    ): TakeWithOneResponse<List<CompareRecord>>

    //新增自定义动作
    @POST("/pt/actionlib/add")
    suspend fun addAction(@Body body: AddActionCustomBody): TakeWithOneResponse<Action>

    //用户出房间
    @POST("/ptpro/Tas/joinOut")
    suspend fun joinOut(@Body body: JoinInBody): TakeWithOneResponse<getActiveBean>

    //获取场馆排名
    @POST("pt/Statis/getVenueRank")
    suspend fun getVenueRank(@Body body: GetVenueRankBody): TakeWithOneResponse<List<RankBean>>

    //添加心率感应器
    @POST("/hrsensor/Index/addHrSensor")
    suspend fun addHrSensor(@Body body: AddHrSensorBody): TakeWithOneResponse<String>

    //获取活动列表
    @POST("/ptpro/activity/lists")
    suspend fun getActivityLists(@Body body: ActivityListsBody): TakeWithOneResponse<mActivity>

    //获取体测数据
    @POST("/ptpro/PhysicalTestData/getPhysicalTestData")
    suspend fun getPhysicalTestData(@Body body: getPhysicalTestDataBody): TakeWithOneResponse<GetPhysicalTestDataBean>

    //获取优惠券场馆信息
    @POST("/ptpro/coupon/getVenueInfo")
    suspend fun getCouponVenueInfo(@Body body: ActivityVenueInfoBody): TakeWithOneResponse<ActivityVenueInfoData>

    //新增训练计划
    @POST("/pt/plan/addPlan")
    suspend fun addTrainPlan(@Body body: AddTrainPlanBody): TakeWithOneResponse<String>

    //删除商品
    //兑换商品
    @FormUrlEncoded
    @POST("/ptpro/goods/exchange")
    suspend fun exchangeGoods(@Field("goods_id") goodsId: Int): TakeWithOneResponse<String>

    /**
     * Sends GetGoodsDeleteBody to the goods delete endpoint from the host root, because of the
     * leading slash. Like editGoods and getGoodsStateXiajia, it returns a list of strings inside
     * the wrapper, so callers of all three goods mutations read the same payload shape.
     * exchangeGoods just above is the other form-encoded goods call: it sends a single goods_id
     * field instead of a converted body.
     */
    @POST("/ptpro/goods/delete")
    suspend fun deleteGoods(@Body body: GetGoodsDeleteBody): TakeWithOneResponse<List<String>>

    //设置场馆员工
    @POST("/ptpro/venue/setStaff")
    suspend fun setStaff(@Body body: SetStaffsBody): TakeWithOneResponse<String>

    //获取分享地址 (inferred: no declared endpoint fits MineRepository.getShareUrl)
    @GET("/pt/physical/shareUrl")
    suspend fun getShareUrl(@Query("date") date: String, @Query("token") token: String): TakeWithOneResponse<String>

    //获取训练照片库 (inferred: no declared endpoint fits TrainplanRepository.getData)
    @GET("/ptpro/PhysicalTestData/getPhotoLibrary")
    suspend fun getPhotoLibrary(@Query("venue_id") venueId: String, @Query("session_id") sessionId: String): TakeWithOneResponse<Dataa>

    //更新用户资料 (inferred: no declared endpoint fits TrainplanRepository.updateUserInfo)
    @FormUrlEncoded
    @POST("user/Customer/updateUserInfo")
    suspend fun updateUserInfo(
        @Field("venue_id") venueId: Int,
        @Field("sex") sex: Int,
        @Field("name") name: String,
        @Field("avatar_url") avatarUrl: String,
        @Field("birthday") birthday: String,
        @Field("height") height: String,
        @Field("weight") weight: String,
        @Field("fitness_goal") fitnessGoal: String?,
        @Field("favorite_sport") favoriteSport: String,
        @Field("self_intro") selfIntro: String,
        @Field("sport_record") sportRecord: String,
        @Field("training_intensity") trainingIntensity: String,
        @Field("medical_history") medicalHistory: String,
        @Field("pic_url") picUrl: ArrayList<String>
    ): TakeWithOneResponse<String>

    /**
     * Both functions compute their value on every call, so the addresses are not cached here.
     * baseUrl() reads the system property on each call, so the property must be set before the
     * caller reads it when building Retrofit. Only an unset property, which returns null, falls
     * back to the built-in address; a property that is set but empty is returned as is. Retrofit's
     * builder rejects a base address whose path does not end in a slash. Any property value
     * therefore needs the trailing slash that the default already has. webSocketUrl() uses the
     * secure wss scheme and is separate from the HTTP base.
     */
    companion object {
        //WebSocket地址
        fun webSocketUrl(): String = "wss://websocket.saas.example/websocket"

        //接口基础地址: the system property "takewithone.baseUrl" when set, else the code's own address
        fun baseUrl(): String = System.getProperty("takewithone.baseUrl") ?: "https://saas.example/"
    }
}
