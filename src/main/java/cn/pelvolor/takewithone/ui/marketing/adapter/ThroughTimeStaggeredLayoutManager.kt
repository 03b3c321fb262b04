/*
 * A staggered grid layout manager that always reports it cannot scroll vertically, so its list
 * never scrolls vertically.
 */
package cn.pelvolor.takewithone.ui.marketing.adapter

import androidx.recyclerview.widget.StaggeredGridLayoutManager

class ThroughTimeStaggeredLayoutManager protected constructor() :
    StaggeredGridLayoutManager(null, null, 0, 0) {
    override fun canScrollVertically(): Boolean {
        return false
    }
}
