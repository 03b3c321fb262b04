package unnamed

/**
 * RecyclerView 适配器监听
 */
interface ItemTouchAdapter {
    /**
     * 触发 RecyclerView 移动操作
     */
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean

    /**
     * 触发 RecyclerView 滑动删除操作
     */
    fun onItemClear()
}
