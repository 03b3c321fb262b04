/*
 * Binds one ranked row of JiluData into a list item. The row's position gives its rank. The user's
 * name, num and maxOverday fill three text views, a badge image appears only at rank 1, and
 * Picasso loads a circle-cropped avatar. All rows report view type 0.
 */
package unnamed

import cn.pelvolor.takewithone.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.pelvolor.takewithone.data.JiluData
import com.squareup.picasso.Picasso

class JiluAdapter(integers: Array<Int>,val data:List<JiluData>) : BaseListAdapter<JiluData>(integers,data,null) {
    override fun bindView(holder: BaseViewHolder,   item: JiluData,position: Int,viewType: Int) {
        val rankText=holder.getView(R.id.behavior) as TextView
        val avatar=holder.getView(R.id.yenxwei) as ImageView
        val nameText=holder.getView(R.id.order) as TextView
        val countText=holder.getView(R.id.name) as TextView
        val firstBadge=holder.getView(R.id.gpic) as ImageView
        val overDayText=holder.getView(R.id.yd) as TextView
        // Position is zero-based, so the first row (position 0) is shown as rank 1.
        val rank=position+1
        rankText.text="${rank}"
        nameText.text=item.user?.name
        countText.text="${item.num}"
        overDayText.text="${item.maxOverday}"
        // only the first-ranked entry shows the badge
        if(rank==1){
            // Both branches set the visibility, so the badge never keeps whatever state the view
            // held before.
            firstBadge.visibility=View.VISIBLE
        }else firstBadge.visibility=View.GONE
        // Without an icon URL, a bundled icon is chosen by sex. A value of 1 gives the male icon;
        // any other value, or a null user, gives the female one.
        if(item?.user?.icon_url==null|| "${item.user?.icon_url}".isNullOrEmpty()){
            if(item.user?.sex==1) Picasso.get().load(R.mipmap.icon_male).transform(CircleTransformation()).into(avatar)
            else Picasso.get().load(R.mipmap.icon_female).transform(CircleTransformation()).into(avatar)
        }else{
            // With a URL, the same sex rule picks the icon Picasso shows while loading and on
            // error.
            if(item.user?.sex==1) Picasso.get().load(item.user?.icon_url)
                .placeholder(R.mipmap.icon_male)
                .error(R.mipmap.icon_male)
                .transform(CircleTransformation()).into(avatar)
            else Picasso.get().load(item.user?.icon_url)
                .placeholder(R.mipmap.icon_female)
                .error(R.mipmap.icon_female)
                .transform(CircleTransformation()).into(avatar)
        }

    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }
}
