/*
 * Checks that the stock typed in a dialog is a number, then sends the goods record to the
 * marketing repository's edit call in a background coroutine. The record carries that new stock
 * and keeps its other fields as they are. If the edit succeeds, the goods list is fetched again
 * and loaded into the adapter on the UI thread. The dialog closes as soon as the coroutine starts,
 * without waiting for either request.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import android.widget.Toast

import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.data.GetGoodsLists

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ModifyStockClickListener(
    private val adapter: ExchangeGiftAdapter,
    private val stockInput: TextView,
    private val goods: GetGoodsLists,
    private val list: ArrayList<String>,
    private val dialog: Dialog
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Only numeric stock values are accepted
        try {
            // The parsed value is only used for the check and is thrown away; the text is parsed
            // again inside the coroutine, so blank, non-numeric or out-of-range input such as
            // 3000000000 goes to the catch.
            stockInput.text.toString().toInt()
        } catch (e: Exception) {
            Toast.makeText(adapter.context, "剩余库存仅支持设置数字，请重新输入", Toast.LENGTH_LONG)
                .show()
            return
        }
        GlobalScope.launch {
            val result = RepositoryLocator.getMarketingRepository().getGoodsEdit(
                APP.instance.venue!!.id,
                goods.goods_id,
                goods.goods_type,
                goods.goods_name,
                goods.category_id,
                goods.per_limit,
                goods.points.toString(),
                goods.goods_price,
                goods.line_price,
                stockInput.text.toString().toInt(),
                goods.selling_desc,
                goods.content,
                goods.sales_initial,
                goods.sales_actual,
                list,
                "upStock"
            )
            // Any non-zero rst stops here, and the adapter's list stays as it was.
            if (result.rst != 0) return@launch
            val result2 =
                RepositoryLocator.getMarketingRepository().getGoodsLists(APP.instance.venue!!.id, 20)
            (adapter.context as Activity).runOnUiThread {
                if (result2.rst == 0) {
                    // Clearing first replaces the whole list instead of merging into it, and a
                    // null data or list leaves it empty.
                    adapter.goodsList.clear()
                    result2.data?.list?.forEach {
                        adapter.goodsList.add(it)
                    }
                    adapter.notifyDataSetChanged()
                }
            }
        }
        dialog.cancel()
    }
}
