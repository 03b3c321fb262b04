/*
 * Groups four nullable strings with an optional list of getDeviceListData entries, which may be
 * null rather than empty.
 */
package cn.pelvolor.takewithone.data

data class getListData(val name:String?,val brand:String?,val value:String?,val icon:String?,val sub_devices: List<getDeviceListData>?)
