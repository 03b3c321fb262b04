/*
 * Opens the goods detail activity for a tapped list item. It copies the goods fields, the first
 * image URL and the qrcode's wxapp value into intent extras.
 */
package unnamed

import android.content.Intent
import android.view.View
import cn.pelvolor.takewithone.data.GetGoodsLists
import cn.pelvolor.takewithone.ui.marketing.Integral.IntegralDiletActivity

class IntegralNavigateClickListener(
    private val holder: BaseViewHolder,
    private val goodsLists: GetGoodsLists
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The item view's context is used both to build the intent and to start it.
        val intent = Intent(holder.itemView.context, IntegralDiletActivity::class.java)
        intent.putExtra("url", goodsLists.url)
        intent.putExtra("goodsID", goodsLists.goods_id)
        intent.putExtra("textData", goodsLists.goods_name)
        // Points are sent as a string, so 120 becomes "120".
        intent.putExtra("Jifeng", goodsLists.points.toString() + "")
        intent.putExtra("Jiazhi", goodsLists.goods_price)
        val images = goodsLists.images
        // A missing or empty image list only skips both image extras.
        if (!images.isNullOrEmpty()) {
            intent.putExtra("imageData", goodsLists.images?.get(0)?.url)
            // Both image extras carry the same first image URL.
            intent.putExtra("imageData1", goodsLists.images?.get(0)?.url)
        }
        // A null qrcode still adds this extra, with a null value, rather than skipping it.
        intent.putExtra("QrcodeWxapp", goodsLists.qrcode?.wxapp)

        holder.itemView.context.startActivity(intent)
    }
}
