/*
 * Bundles a custom action's name, integer tag id and metering type.
 */
package cn.pelvolor.takewithone.data

data class AddActionCustomBody(
    val name: String?,
    val tag_id: Int,
    val metering_type: String?
)
