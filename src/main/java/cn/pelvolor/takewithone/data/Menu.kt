/*
 * Holds one menu entry; every field may be null, and param holds a deviceInfo.
 */
package cn.pelvolor.takewithone.data

data class Menu (
    val label: String?,
    val icon: String?,
    val path: String?,
    val param: deviceInfo?,
    val to : String?,
    val module_key : String?
                          )
