/*
 * Serializable venue summary with address, id, logo URL and name.
 */
package cn.pelvolor.takewithone.data

import java.io.Serializable

data class Venueq(
        val address: String?,
        val id: Int,
        val logo_url: String?,
        val name: String?
) : Serializable {
    /**
     * The no-argument constructor sets id to 0 and each String field to an empty string rather
     * than null.
     */
    constructor() : this(
            "",
            0,
            "",
            ""
    )
}
