/*
 * Waits 1.5 s without blocking the thread, then clears the layout's refreshing flag.
 */
package cn.pelvolor.takewithone.ui.train

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.coroutines.delay

//延迟1.5秒后结束刷新动画的协程方法
internal suspend fun TrainActivity.refreshDelay(swipe_refresh: SwipeRefreshLayout) {
    delay(1500)
    swipe_refresh.isRefreshing = false
}
