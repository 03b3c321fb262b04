/*
 * A single process-wide holder for payment settings; token and appKey start empty and keep
 * whatever was last written until the process ends.
 */
package unnamed

/**
 * The WeChat settings that the payment code reads. wxAppId is the app id registered with WeChat's
 * open platform; this build holds no real id. token and appKey are the order being paid: the
 * out_trade_no and the goods id of the last prepaid order, kept by PayActivity for
 * WXPayEntryActivity's order check.
 */
object AppConfig {
    const val wxAppId = "WECHAT_APP_ID"
    var token = ""
    var appKey = ""
}
