/*
 * Waits 1.5 seconds without blocking, then stops this layout's refresh spinner.
 */
package cn.pelvolor.takewithone.ui.train

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.coroutines.delay

suspend fun SwipeRefreshLayout.refreshCoroutine() {
    delay(1500)
    this.isRefreshing = false
}
