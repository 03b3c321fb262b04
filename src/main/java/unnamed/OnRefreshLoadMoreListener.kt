/*
 * Adapters that let listeners of several shapes drive RecyclerView.setupLoadMore, which always
 * takes an OnRefreshLoadMoreListener.
 */
package unnamed

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/** Pull-to-refresh and load-more of a list (see RecyclerView.setupLoadMore). */
interface OnRefreshLoadMoreListener {
    fun onLoadMore()
    /**
     * Receives the layout so the listener itself can set isRefreshing to false, as
     * RecyclerViewHelper's adapter does.
     */
    fun onRefresh(layout: SwipeRefreshLayout)
}

/** The same listener under the names some callers use. */
typealias RefreshLoadMoreListener = OnRefreshLoadMoreListener
typealias LoadMoreListener = OnRefreshLoadMoreListener

/** setupLoadMore under the names some callers use. */
object RecyclerHelper {
    /**
     * Pass-through to setupLoadMore; the listener is used unchanged.
     */
    fun setRefreshListener(recyclerView: androidx.recyclerview.widget.RecyclerView, listener: OnRefreshLoadMoreListener) {
        recyclerView.setupLoadMore(listener)
    }
}

object RecyclerViewHelper {
    interface OnLoadListener {
        fun onLoad()
    }

    /**
     * Adapts a single-callback listener: load-more goes to onLoad, and a pull-to-refresh only
     * stops the spinner, so nothing reloads.
     */
    fun setOnLoadMoreListener(recyclerView: androidx.recyclerview.widget.RecyclerView, listener: OnLoadListener) {
        recyclerView.setupLoadMore(object : OnRefreshLoadMoreListener {
            override fun onLoadMore() = listener.onLoad()
            override fun onRefresh(layout: SwipeRefreshLayout) {
                layout.isRefreshing = false
            }
        })
    }
}

/** Pull-to-refresh and load-more under the member names the step test's student picker uses. */
interface RefreshLoadListener {
    fun loadMore()
    fun refresh(layout: SwipeRefreshLayout)
}

/**
 * Wraps a RefreshLoadListener so that loadMore and refresh receive the same calls as onLoadMore
 * and onRefresh.
 */
fun androidx.recyclerview.widget.RecyclerView.setRefreshLoadListener(listener: RefreshLoadListener) =
    setupLoadMore(object : OnRefreshLoadMoreListener {
        override fun onLoadMore() = listener.loadMore()
        override fun onRefresh(layout: SwipeRefreshLayout) = listener.refresh(layout)
    })
