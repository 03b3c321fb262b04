/*
 * Groups a non-null list of PhotoItem entries under one nullable date.
 */
package cn.pelvolor.takewithone.data

data class Photo(
    val date: String?,
    val list: List<PhotoItem>
)
