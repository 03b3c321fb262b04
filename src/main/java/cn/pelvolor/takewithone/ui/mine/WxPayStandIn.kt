package cn.pelvolor.takewithone.ui.mine

import cn.pelvolor.takewithone.data.WxPayInfo

/**
 * Stand-in for the WeChat Pay call (IWXAPI.sendReq with a PayReq made from the prepaid order, and
 * the errCode that WeChat hands back to WXPayEntryActivity). WeChat Pay is a billing service that
 * this build does not rebuild, so the stand-in answers unpaid: WeChat's errCode -1, and nothing is
 * bought or extended.
 */
object WxPayStandIn {
    const val UNPAID = -1

    @Suppress("UNUSED_PARAMETER")
    fun pay(order: WxPayInfo): Int = UNPAID
}
