/*
 * Wraps a nullable Lists value in a single field named list.
 */
package cn.pelvolor.takewithone.data

data class Data1(
    val list: Lists?
)
