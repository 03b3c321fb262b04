/*
 * Wraps a single nullable TimelineList.
 */
package cn.pelvolor.takewithone.data

/**
 * Callers must null-check list before reading its page fields or entries.
 */
data class TimelineData(
        val list:TimelineList?
)
