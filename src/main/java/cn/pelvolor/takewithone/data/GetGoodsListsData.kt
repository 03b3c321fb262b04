/*
 * Wraps a nullable list of GetGoodsLists entries, where null and empty are distinct cases.
 */
package cn.pelvolor.takewithone.data

data class GetGoodsListsData(val list: List<GetGoodsLists>?)
