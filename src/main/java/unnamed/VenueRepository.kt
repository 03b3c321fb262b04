package unnamed

import cn.pelvolor.takewithone.data.GetMyVenuesBody
import cn.pelvolor.takewithone.data.GetVenueInfoBody
import cn.pelvolor.takewithone.data.HeartDeviceBean
import cn.pelvolor.takewithone.data.MyVenueBean
import cn.pelvolor.takewithone.data.QueryVenueBean
import cn.pelvolor.takewithone.data.RankBean
import cn.pelvolor.takewithone.data.RankValueBean
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.data.VenueBean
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
        return withContext(CoroutineDispatchers.io(), QueryVenueLambda(this, name, page, size))
    }

    /**
     * 获取用户在场馆的排名列表信息
     * @param studentCode 学生代码/用户代码
     * @param venueCode 场馆代码
     */
    suspend fun getRankList(studentCode: String, venueCode: String): Result<List<RankBean>> {
        // Same pattern as queryVenue: the rank request is moved onto the IO dispatcher and its
        // result is returned unchanged as a Result.
        return withContext(CoroutineDispatchers.io(), VenueRankLambda(this, studentCode, venueCode))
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
        return withContext(CoroutineDispatchers.io(), HrsensorsLambda(this, venueCode, page, size))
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
                CoroutineDispatchers.io(),
                VenueCustomers2Lambda(this, venueCode, page, size, student_name)
        )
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
        return withContext(CoroutineDispatchers.io(), VenueCustomersLambda(this, name, page, size))
    }

    /**
     * 获取用户在场馆的排名数值
     * @param studentCode 学生代码
     * @param venueCode 场馆代码
     * @param rankType 排名类型
     */
    suspend fun getRankValue(
        studentCode: String,
        venueCode: String,
        rankType: String
    ): Result<RankValueBean> {
        // The rank type string is forwarded as is and only selects which rank value the request
        // asks for.
        return withContext(
            CoroutineDispatchers.io(),
            UserVenueRankCoroutine(this, studentCode, venueCode, rankType)
        )
    }

    /**
     * 获取我接入的场馆
     */
    suspend fun getMyVenues(studentCode: String): Result<MyVenueBean> {
        // Failures are folded into a Result by callWithContext with the given message, so callers
        // receive no exception from the request.
        return withContext(CoroutineDispatchers.io()) {
            callWithContext(
                apiCall = {
                    parseResponse(
                        ApiServiceProvider.service3.takeWithOneApi().getMyVenues(GetMyVenuesBody(studentCode))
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
        return withContext(CoroutineDispatchers.io()) {
            callWithContext(
                apiCall = {
                    parseResponse(
                        ApiServiceProvider.service3.takeWithOneApi().getVenueInfo(GetVenueInfoBody(venueCode))
                    )
                },
                errorMessage = "场馆信息获取失败"
            )
        }
    }

    /**
     * 加入&移除场馆
     * @param venueCode 场馆代码
     * @param slotCount 槽位数量
     */
    suspend fun getVenueSlotCount(venueCode: String, slotCount: Int): Result<Int> {
        // The name says "get", but the call goes through AddMvuCoroutine with a slot count, so it
        // can change venue membership rather than only read it.
        return withContext(
            CoroutineDispatchers.io(),
            AddMvuCoroutine(this, venueCode, slotCount)
        )
    }
}
