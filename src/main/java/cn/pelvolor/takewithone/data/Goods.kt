/*
 * Wraps a nullable list of GoodInfo, so a null list and an empty list are distinct states.
 */
package cn.pelvolor.takewithone.data

data class Goods(
    val goods: List<GoodInfo>?
)
