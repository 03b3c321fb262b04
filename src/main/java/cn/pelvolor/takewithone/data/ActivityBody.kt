/*
 * Holds a single mutable venue_id string as this type's only field.
 */
package cn.pelvolor.takewithone.data

data class ActivityBody(
        var venue_id: String
) {
}
