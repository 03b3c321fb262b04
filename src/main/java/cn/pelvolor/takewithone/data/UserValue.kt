/*
 * Holds one user's record as mutable fields; all strings may be null, while id and sex are plain
 * ints.
 */
package cn.pelvolor.takewithone.data

data class UserValue(
        var id :Int,
        var name :String?,
        var sex :Int,
        var icon_url :String?,
        var user_id :String?,
        var session_id :String?,
        var hr :String?,
        var cle :String?,
        var ck :String?,
        var intensity :String?,
        var timestamp :String?
)
