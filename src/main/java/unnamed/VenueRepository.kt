package unnamed

import cn.pelvolor.takewithone.data.GetCustomerStatBody
import cn.pelvolor.takewithone.data.GetMyVenuesBody
import cn.pelvolor.takewithone.data.GetVenueHrsensorsBody
import cn.pelvolor.takewithone.data.GetVenueInfoBody
import cn.pelvolor.takewithone.data.HeartDeviceBean
import cn.pelvolor.takewithone.data.MyVenueBean
import cn.pelvolor.takewithone.data.QueryVenueBean
import cn.pelvolor.takewithone.data.RankBean
import cn.pelvolor.takewithone.data.RankValueBean
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.data.VenueBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * 场馆数据仓库
 * 负责管理所有场馆相关的数据操作，包括查询场馆、获取排名、查看学员等功能
 */
class VenueRepository : BaseRepository() {

    /**
     * 查询场馆列表信息
     * @param name 场馆名称
     * @param page 页码
     * @param size 每页大小
     */
    suspend fun queryVenue(name: String, page: Int, size: Int): Result<QueryVenueBean> {
        // Runs the query on the IO dispatcher so the network call and parsing never block the
        // caller's thread; the lambda object carries the repository and the arguments into that
        // context.
        return withContext(Dispatchers.IO) { QueryVenueLambda(this@VenueRepository, name, page, size).invokeSuspend() }
    }

    /**
     * 获取用户在场馆的排名列表信息
     * @param venueId 场馆ID
     * @param date 日期
     */
    suspend fun getRankList(venueId: String, date: String): Result<List<RankBean>> {
        // Same pattern as queryVenue: the rank request is moved onto the IO dispatcher and its
        // result is returned unchanged as a Result.
        return withContext(Dispatchers.IO) { VenueRankLambda(this@VenueRepository, venueId, date).invokeSuspend() }
    }

    /**
     * 获取心率设备
     * @param venueCode 场馆代码
     * @param page 页码
     * @param size 每页大小
     */
    suspend fun getHeartDevices(
        venueCode: String,
        page: Int,
        size: Int
    ): Result<List<HeartDeviceBean>> {
        // Page and size are passed through as given; no range check happens here, so the caller
        // owns valid paging values.
        return withContext(Dispatchers.IO) { HrsensorsLambda(this@VenueRepository, venueCode, page, size).invokeSuspend() }
    }

    /**
     * 获取场馆的学员列表
     * @param venueCode 场馆代码
     * @param page 页码
     * @param size 每页大小
     * @param student_name 查找的学员名称
     */
    suspend fun getFilteredStudents(
        venueCode: String,
        page: Int,
        size: Int,
        student_name: String
    ): Result<List<StudentBean>> {
        // Unlike getStudents, this keys the lookup by venue code and adds a student name filter.
        return withContext(
                Dispatchers.IO
        ) { getVenueCustomers2(venueCode, page, size, student_name) }
    }

    /**
     * 获取场馆学员列表
     * @param name 场馆名称
     * @param page 页码
     * @param size 每页大小
     */
    suspend fun getStudents(
            name: String,
            page: Int,
            size: Int
    ): Result<List<StudentBean>> {
        return withContext(Dispatchers.IO) { getVenueCustomers(name, page, size) }
    }

    /**
     * 获取用户在场馆的排名数值
     * @param venueId 场馆ID
     * @param customerId 学员ID
     * @param date 日期
     */
    suspend fun getRankValue(
        venueId: String,
        customerId: String,
        date: String
    ): Result<RankValueBean> {
        // The date string is forwarded as is.
        return withContext(
            Dispatchers.IO
        ) { getUserVenueRank(venueId, customerId, date) }
    }

    /**
     * 获取我接入的场馆
     */
    suspend fun getMyVenues(studentCode: String): Result<MyVenueBean> {
        // Failures are folded into a Result by callWithContext with the given message, so callers
        // receive no exception from the request.
        return withContext(Dispatchers.IO) {
            callWithContext(
                apiCall = {
                    handleResponse(
                        ApiServiceProvider.getService2().getMyVenues(GetMyVenuesBody(studentCode))
                    )
                },
                errorMessage = "场馆获取失败"
            )
        }
    }

    /**
     * 获取场馆信息
     * @param venueCode 场馆代码
     */
    suspend fun getMyVenueInfo(venueCode: String): Result<VenueBean> {
        // Same error handling as getMyVenues, with its own failure message.
        return withContext(Dispatchers.IO) {
            callWithContext(
                apiCall = {
                    handleResponse(
                        ApiServiceProvider.getService2().getVenueInfo(GetVenueInfoBody(venueCode))
                    )
                },
                errorMessage = "场馆信息获取失败"
            )
        }
    }

    /**
     * 加入&移除场馆
     * @param venueId 场馆ID
     * @param userId 用户ID
     */
    suspend fun joinVenue(venueId: String, userId: Int): Result<Int> {
        // The call goes through AddMvuCoroutine with the user id, so it changes venue membership
        // rather than only reading it.
        return withContext(
            Dispatchers.IO
        ) { addMvu(venueId, userId) }
    }

    // From the other VenueRepository copy

    /**
     * Keyword search passes the paging values straight through as call arguments, while
     * getVenueCustomers packs the same values into a GetVenueHrsensorsBody.
     */
    suspend fun getVenueCustomers2(venueCode: String, pageIndex: Int, pageCount: Int, keyword: String) = coroutineScope {
        callWithContext(
            apiCall = {
                val response = ApiServiceProvider.getService2().getVenueCustomersByKeyword(venueCode, pageIndex, pageCount, keyword)
                handleResponse(response)
            },
            errorMessage = "查询失败"
        )
    }

    suspend fun getVenueCustomers(venueCode: String, pageIndex: Int, pageCount: Int) = coroutineScope {
        callWithContext(
            apiCall = {
                val body = GetVenueHrsensorsBody(venueCode, pageIndex, pageCount)
                val response = ApiServiceProvider.getService2().getVenueCustomers(body)
                handleResponse(response)
            },
            errorMessage = "查询失败"
        )
    }

    /**
     * date is forwarded as a string unparsed, so its format must match what the service
     * expects.
     */
    suspend fun getUserVenueRank(venueId: String, customerId: String, date: String) = coroutineScope {
        callWithContext(
            apiCall = {
                val body = GetCustomerStatBody(venueId, customerId, date)
                val response = ApiServiceProvider.getService2().getUserVenueRank(body)
                handleResponse(response)
            },
            errorMessage = "查询失败"
        )
    }
}
