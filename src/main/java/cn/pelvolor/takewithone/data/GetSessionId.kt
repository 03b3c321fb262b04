/*
 * Holds a single Int session_id, declared var so it can change after construction.
 */
package cn.pelvolor.takewithone.data

data class GetSessionId(
var session_id:Int
)
