// Stand-in for zloading (not served by Maven Central): only the members this app calls.
package com.zyao89.view.zloading

/** Kind of loading animation; this app uses only the single spinning circle. */
enum class Z_TYPE {
    SINGLE_CIRCLE
}
