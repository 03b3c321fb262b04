/*
 * Holds two flags, has_class and has_test, and an integer test_id; test_id is a plain Int, so it
 * holds a value even when has_test is false.
 */
package cn.pelvolor.takewithone.data

data class DayInfo(
    val has_class: Boolean,
    val has_test: Boolean,
    val test_id: Int
)
