/*
 * Sends a goods edit tagged "upStock", then reloads the goods list and posts it to the UI thread
 * through RefreshListRunnable. Every goods field is sent unchanged except the integer parsed from
 * the price view and the string list.
 */
package unnamed

import android.app.Activity
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.data.TakeWithOneResponse

class UpdateStockCoroutine(var listener: ConfirmClickListener){

    suspend fun run(){
        var response: TakeWithOneResponse<*>
        // APP.instance.venue must be non-null or the !! throws; non-integer view text such as
        // "12a" makes the elvis return end run before any request.
        val subscribe = RepositoryLocator.marketingRepository.getGoodsEdit(APP.instance.venue!!.id,
            listener.goods.goods_id,
            listener.goods.goods_type,
            listener.goods.goods_name,
            listener.goods.category_id,
            listener.goods.per_limit,
            listener.goods.points.toString(),
            listener.goods.goods_price,
            listener.goods.line_price,
            listener.priceView.text.toString().toIntOrNull() ?: return,
            listener.goods.selling_desc,
            listener.goods.content,
            listener.goods.sales_initial,
            listener.goods.sales_actual,
            listener.list,
            "upStock")
        response = subscribe
        if (response.rst == 0){
            response = RepositoryLocator.marketingRepository.getGoodsLists(APP.instance.venue!!.id,
                70)

            // The adapter's context must be an Activity, since adapter changes are posted with
            // runOnUiThread.
            val context = listener.adapter.getContext()
            (context as Activity).runOnUiThread(RefreshListRunnable(this, response))
        }

    }
}
