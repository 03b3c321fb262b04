/*
 * Holds one non-nullable integer venue_id, unlike the nullable string venue_id in
 * CustomerMonthStatBody.
 */
package cn.pelvolor.takewithone.data

data class DashboardBody(
    val venue_id: Int
)
