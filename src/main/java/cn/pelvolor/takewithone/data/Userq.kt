/*
 * Holds a serializable user summary of icon, id, name and sex.
 */
package cn.pelvolor.takewithone.data

import java.io.Serializable

data class Userq(
    val icon_url: String?,
    val id: Int,
    val name: String?,
    val sex: Int
) : Serializable {
    /**
     * The no-argument form sets both strings to "" and both ints to 0.
     */
    constructor() : this("", 0, "", 0)
}
