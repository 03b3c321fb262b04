/*
 * On the UI thread, replaces the adapter's goods with the freshly fetched list and notifies it,
 * only when rst is zero.
 */
package unnamed

import cn.pelvolor.takewithone.data.GetGoodsListsData
import cn.pelvolor.takewithone.data.TakeWithOneResponse

class RefreshListRunnable(var coroutine: UpdateStockCoroutine, var response: TakeWithOneResponse<*>) : Runnable {

    override fun run() {
        if (response.rst == 0) {
            coroutine.listener.adapter.getGoodsList().clear()
            // Expects GetGoodsListsData here; a null list leaves the adapter empty after the
            // clear.
            val list = (response.data as GetGoodsListsData).list
            if (list != null) {
                for (lists in list) {
                    coroutine.listener.adapter.getGoodsList().add(lists)
                }
            }
            coroutine.listener.adapter.notifyDataSetChanged()
        }
    }

}
