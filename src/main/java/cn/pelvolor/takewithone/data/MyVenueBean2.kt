/*
 * Wraps a MyVenueData, which may be null, alongside an integer rst.
 */
package cn.pelvolor.takewithone.data

data class MyVenueBean2(
    val rst: Int,
    val data: MyVenueData?
)
