/*
 * Holds four nullable strings, BizId, Code, Message and RequestId, any of which may be absent.
 */
package cn.pelvolor.takewithone.data

data class SmsBean (val BizId: String?, val Code: String?, val Message: String?, val RequestId: String?)
