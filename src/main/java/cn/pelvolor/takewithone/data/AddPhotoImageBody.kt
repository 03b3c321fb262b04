/*
 * Describes one image by its type, base64 content, and whether it came from an album.
 */
package cn.pelvolor.takewithone.data

data class AddPhotoImageBody(
    val type: String?,
    val base64_content: String?,
    val is_from_album: Boolean
) {}
