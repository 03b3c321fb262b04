/*
 * Compact user record that implements Serializable, so instances can go through Java
 * serialization.
 */
package cn.pelvolor.takewithone.data

import java.io.Serializable

data class UserB(
    val icon_url: String?,
    val id: Int,
    val name: String?,
    val sex: Int
) : Serializable{
    /**
     * No-argument constructor sets id and sex to 0 and icon_url and name to empty strings.
     */
    constructor() : this("", 0, "", 0)
}
