/*
 * Pairs a venue id string with an OkHttp multipart file part.
 */
package cn.pelvolor.takewithone.data

import okhttp3.MultipartBody

data class UploadBody(
        val venue_id: String,
        val file: MultipartBody.Part
)
