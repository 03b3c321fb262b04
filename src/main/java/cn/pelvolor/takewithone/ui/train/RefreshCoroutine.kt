/*
 * Suspends for one and a half seconds, then stops the given swipe-refresh spinner.
 */
package cn.pelvolor.takewithone.ui.train

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.coroutines.delay

suspend fun refreshCoroutine(layout: SwipeRefreshLayout) {
    delay(1500)
    layout.isRefreshing = false
}
