/*
 * Wraps one bindHrSensor call whose request values come from a BindSuspendLambda.
 */
package unnamed

import cn.pelvolor.takewithone.data.BindingDevice

/**
 * 用外层参数构造 BindingDevice 并调用 bindHrSensor 接口
 */
internal class BindDeviceLambda(
    private val outer: BindSuspendLambda
) {
    /**
     * Passes outer.name, outer.first and outer.second positionally, read each time invoke runs.
     */
    suspend operator fun invoke() = ApiManager.getMarketingApi().bindHrSensor(
        BindingDevice(
            outer.name,
            outer.first,
            outer.second
        )
    )
}
