package unnamed

import cn.pelvolor.takewithone.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.pelvolor.takewithone.data.JiluData
import com.squareup.picasso.Picasso

class JiluAdapter(integers: Array<Int>,val data:List<JiluData>) : BaseListAdapter<JiluData>(integers,data,null) {
    override fun bindView(holder: BaseViewHolder,   item: JiluData,position: Int,viewType: Int) {
        val beh=holder.getView(R.id.behavior) as TextView
        val yexx=holder.getView(R.id.yenxwei) as ImageView
        val xuh=holder.getView(R.id.order) as TextView
        val name=holder.getView(R.id.name) as TextView
        val g_pic=holder.getView(R.id.gpic) as ImageView
        val yd=holder.getView(R.id.yd) as TextView
        // Position is zero-based, so the first row shows rank 1.
        val usmd=position+1
        beh.text="${usmd}"
        xuh.text=item.user?.name
        name.text="${item.num}"
        yd.text="${item.maxOverday}"
        // only the first-ranked entry shows the badge
        if(usmd==1){
            g_pic.visibility=View.VISIBLE
        }else g_pic.visibility=View.GONE
        // An empty or missing icon URL falls back to a local avatar chosen by sex; sex 1 uses the
        // male icon, any other value the female one.
        if(item?.user?.icon_url==null|| "${item.user?.icon_url}".isNullOrEmpty()){
            if(item.user?.sex==1) Picasso.get().load(R.mipmap.icon_male).transform(CircleTransformation()).into(yexx)
            else Picasso.get().load(R.mipmap.icon_female).transform(CircleTransformation()).into(yexx)
        }else{
            // With a URL, the same sex-based icon serves as placeholder while loading and as the
            // image on load failure.
            if(item.user?.sex==1) Picasso.get().load(item.user?.icon_url)
                .placeholder(R.mipmap.icon_male)
                .error(R.mipmap.icon_male)
                .transform(CircleTransformation()).into(yexx)
            else Picasso.get().load(item.user?.icon_url)
                .placeholder(R.mipmap.icon_female)
                .error(R.mipmap.icon_female)
                .transform(CircleTransformation()).into(yexx)
        }

    }

    /**
     * Every row uses one layout, so the view type is always 0.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }
}
