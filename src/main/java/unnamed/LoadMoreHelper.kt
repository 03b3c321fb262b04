/*
 * Adds load-more and refresh handling to a RecyclerView. A scroll listener records the last
 * visible position on each scroll and checks it only when scrolling stops, calling onLoadMore when
 * the last item shows and no refresh is running. A direct SwipeRefreshLayout parent also gets
 * colours and sends pulls to onRefresh.
 */
package unnamed

import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

fun  RecyclerView.setupLoadMore(listener: LoadMoreListener) {

    // 1. 添加加载更多逻辑
    this.setOnScrollListener(object : RecyclerView.OnScrollListener() {
        private var lastVisiblePosition = 0
        // The parent is read once, when the listener is created, and reused on every idle check.
        private val parent = this@setupLoadMore.parent

        override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(view, dx, dy)
            // 记录最后可见项的位置
            val layoutManager = view.layoutManager as LinearLayoutManager
            // The cast throws if the layout manager is missing or is not a LinearLayoutManager.
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
        }

        override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
            super.onScrollStateChanged(view, newState)
            // 2. 检查是否到达底部
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val visibleCount = lastVisiblePosition + 1
                val totalCount = view.adapter?.itemCount

                // Example: with 20 items and last visible index 19, 20 == 20 triggers; a null
                // adapter gives null, which never matches.
                if (visibleCount == totalCount) {

                    // 3. 关键检查：如果是下拉刷新时，不触发加载更多
                    val isRefreshing = if (parent is SwipeRefreshLayout) {
                        parent.isRefreshing
                    } else {
                        false
                    }
                    if (!isRefreshing) {
                        listener.onLoadMore()
                    }
                }
            }
        }
    })
    // 如果使用 SwipeRefreshLayout
    val parent = parent
    if (parent is SwipeRefreshLayout) {
        parent.setColorSchemeColors(
            Color.RED,
            Color.BLUE,
            Color.MAGENTA,
            Color.YELLOW,
            Color.GREEN,
            Color.CYAN,
            Color.RED
        )
        parent.setOnRefreshListener {
            listener.onRefresh(parent)
        }
    }

}
