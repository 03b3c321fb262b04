/*
 * Wraps one getCoursesList call for a GetCoursesListSuspendLambda.
 */
package unnamed

import cn.pelvolor.takewithone.data.CoursesBody

/**
 * 用外层参数构造 CoursesBody 并调用 getCoursesList 接口
 */
internal class CoursesListBodyLambda(
    private val outer: GetCoursesListSuspendLambda
) {
    /**
     * The outer first and second go into CoursesBody in that positional order.
     */
    suspend operator fun invoke() = ApiManager.getMarketingApi().getCoursesList(
        CoursesBody(
            outer.first,
            outer.second
        )
    )
}
