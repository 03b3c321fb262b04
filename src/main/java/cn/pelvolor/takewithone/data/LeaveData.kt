/*
 * Holds one nullable user_id string that can be reassigned after construction.
 */
package cn.pelvolor.takewithone.data

data class LeaveData constructor(

    var user_id: String?
)
