/*
 * Serializable bundle; the no-arg constructor gives zero ids and newly built parts, including a
 * non-null Venueq.
 */
package cn.pelvolor.takewithone.data

import java.io.Serializable

data class PhysicalTestDataTO(
    val correlationData: CorrelationData,
    val curveData: CurveData,
    val now_physical_id: Int,
    val past_physical_id: Int,
    val user: Userq,
    val venue: Venueq?
):Serializable{
    constructor():this(CorrelationData(),CurveData(), 0, 0,Userq(),Venueq())
}
