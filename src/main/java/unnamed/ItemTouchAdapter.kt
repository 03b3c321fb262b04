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
     * RecyclerView 拖动结束
     */
    fun onItemClear()
}
