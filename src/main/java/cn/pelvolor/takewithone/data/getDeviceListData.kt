/*
 * Carries six nullable String fields, so any of them may be null and readers must check before
 * use.
 */
package cn.pelvolor.takewithone.data

data class getDeviceListData(val name:String?,val model:String?,val icon:String?,val config_img:String?,val regex:String?,val sort:String?)
