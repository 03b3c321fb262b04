/*
 * Waits 1.5 seconds in the coroutine, then hides the layout's refresh spinner.
 */
package cn.pelvolor.takewithone.ui.marketing.BreakThrough

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.coroutines.delay

internal suspend fun refreshStop(layout: SwipeRefreshLayout) {
    delay(1500)
    layout.isRefreshing = false
}
