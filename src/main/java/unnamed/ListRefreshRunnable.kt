/*
 * When the response's rst is 0, replaces the owner adapter's goods list with the response data's
 * list and redraws it.
 */
package unnamed

import cn.pelvolor.takewithone.data.GetGoodsListsData
import cn.pelvolor.takewithone.data.TakeWithOneResponse

class ListRefreshRunnable(private val owner: ConfirmClickListener.UpdateStockCoroutine, private val response: TakeWithOneResponse) : Runnable {
    override fun run() {
        // Any other rst leaves the current list and display untouched.
        if (response.rst == 0) {
            owner.adapter.getGoodsList().clear()
            //解析返回数据
            val list = (response.data as GetGoodsListsData).list
            // A null list still leaves the adapter cleared and redrawn empty.
            if (list != null) {
                for (goods in list) {
                    owner.adapter.getGoodsList().add(goods)
                }
            }
            //重新渲染
            owner.adapter.notifyDataSetChanged()
        }

    }


}
