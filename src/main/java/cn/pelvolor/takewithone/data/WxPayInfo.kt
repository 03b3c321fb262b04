/*
 * Groups nullable payment strings with a non-null integer code.
 */
package cn.pelvolor.takewithone.data

/**
 * Backticks allow the Kotlin keyword package to be used as a property name.
 */
data class WxPayInfo(val appid: String?, val mch_id: String?, val noncestr: String?,
                     val out_trade_no: String?, val `package`: String?, val prepay_id: String?,
                     val sign: String?, val timestamp: String?, val trade_type: String?, val code: Int, val venue_id: String?)
