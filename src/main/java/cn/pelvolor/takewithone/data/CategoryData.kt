/*
 * Holds one category: a nullable name, with the other five fields non-null Ints.
 */
package cn.pelvolor.takewithone.data

data class CategoryData(
    val category_id: Int,
    val name: String?,
    val parent_id: Int,
    val status: Int,
    val sort: Int,
    val venue_id: Int
)
