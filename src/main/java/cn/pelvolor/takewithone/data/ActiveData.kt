/*
 * Read-only record holding four String fields and a nested config value.
 */
package cn.pelvolor.takewithone.data

data class ActiveData(
        val id: String,
        val create_time: String,
        val active_time: String,
        val firmwareUpdate: String,
        val config: config
) {
}
