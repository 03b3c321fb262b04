/*
 * Wraps a single Boolean, which cannot be null, in a field named data.
 */
package cn.pelvolor.takewithone.data

data class GetIsNewCustomerInVenueData(
    val data:Boolean,
)
