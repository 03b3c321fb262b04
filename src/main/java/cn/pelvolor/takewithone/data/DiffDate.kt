/*
 * Immutable value pairing an Int diff with start and end dates held as plain strings.
 */
package cn.pelvolor.takewithone.data

data class DiffDate (
    val diff: Int,
    val end_date:String,
    val start_date: String
)
