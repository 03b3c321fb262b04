/*
 * Aliases and two forwarders to setupLoadMore, so screens can write PagingHelper.attach(list,
 * listener) or list.attach(listener).
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView

/** RecyclerView.setupLoadMore and its listener under the names the body-data screens use. */
typealias PagingListener = OnRefreshLoadMoreListener
typealias PullRefreshListener = OnRefreshLoadMoreListener

object PagingHelper {
    fun attach(recyclerView: RecyclerView, listener: OnRefreshLoadMoreListener) = recyclerView.setupLoadMore(listener)
}

fun RecyclerView.attach(listener: OnRefreshLoadMoreListener) = setupLoadMore(listener)
