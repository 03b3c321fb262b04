/*
 * Suspends without blocking the thread, then turns off the pull-to-refresh indicator on the given
 * layout.
 */
package cn.pelvolor.takewithone.ui.marketing

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.coroutines.delay

// 辅助方法 - 延时停止刷新
private suspend fun delayedRefreshStop(layout: SwipeRefreshLayout) {
    delay(1500) // 1.5秒后停止刷新
    layout.isRefreshing = false
}
