/*
 * Shows one row per score range, with the range bounds, the number of users in it and up to three
 * user avatars. bindView takes the avatar users from item.users and passes each user to
 * loadAvatar. loadAvatar uses Picasso to load the user's icon_url, or a bundled default chosen by
 * sex. Every avatar is cropped to a circle through CircleTransform.
 */
package unnamed

import cn.pelvolor.takewithone.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.pelvolor.takewithone.data.MaxScoreUsersData
import cn.pelvolor.takewithone.data.ScoreUsersData
import cn.pelvolor.takewithone.data.UserPointRangeData
import com.squareup.picasso.Picasso

class UserPointRangeAdapter(
    layouts: Array<Int>,
    var ranges: List<UserPointRangeData>) : BaseListAdapter<UserPointRangeData>(layouts, ranges, null) {

    /**
     * Every row uses the same view type, 0.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun bindView(holder: ViewHolder, item: UserPointRangeData, position: Int, viewType: Int) {
        val textView = holder.itemView.findViewById<TextView>(R.id.text)
        val numberText = holder.itemView.findViewById<TextView>(R.id.numberText)
        val emptyImage = holder.itemView.findViewById<ImageView>(R.id.emptyImage)
        val image1 = holder.itemView.findViewById<ImageView>(R.id.image1)
        val image2 = holder.itemView.findViewById<ImageView>(R.id.image2)
        val image3 = holder.itemView.findViewById<ImageView>(R.id.image3)
        // Example: min 60 and max 80 display as "60-80".
        textView.text = "${item.min}-${item.max}"
        numberText.text = item.num.toString()

        //设置头像
        val userData: List<MaxScoreUsersData> ?=  item.users
        // This throws if users is null. The nesting shows image1, then image2, then image3 only as
        // far as the list is long; image2 and image3 are hidden first, so a recycled row does not
        // keep an avatar from an earlier item.
        if(userData?.size!! > 0) {
            emptyImage.visibility = View.GONE
            image1.visibility = View.VISIBLE
            image2.visibility = View.GONE
            image3.visibility = View.GONE
            loadAvatar(userData?.get(0)!!.user,image1)
            if(userData?.size!! > 1) {
                emptyImage.visibility = View.GONE
                image2.visibility = View.VISIBLE
                loadAvatar(userData?.get(1)!!.user,image2)
                if(userData?.size!! > 2) {
                    emptyImage.visibility = View.VISIBLE
                    image3.visibility = View.VISIBLE
                    loadAvatar(userData?.get(2)!!.user,image3)
                }
            }
        } else {
            emptyImage.visibility = View.GONE
            image1.visibility = View.GONE
            image2.visibility = View.GONE
            image3.visibility = View.GONE
        }

    }

    /**
     * Example: null data, or an empty icon_url with sex 1, loads the girl image; any other sex,
     * including null data, loads the boy image. When icon_url is present, the default for that sex
     * serves as the placeholder while loading and as the image if loading fails.
     */
    fun loadAvatar(data: ScoreUsersData?, view: ImageView) {
        if (data?.icon_url.isNullOrEmpty()) {
            if (data?.sex == 1) {
                val request = Picasso.get().load(R.mipmap.ic_girl_trans)//加载女生头像
                request.transform(CircleTransform())
                request.into(view)
            } else {
                val request = Picasso.get().load(R.mipmap.ic_boy_trans)//加载男生头像
                request.transform(CircleTransform())
                request.into(view)
            }
        } else {
            if (data?.sex == 1) {
                val request = Picasso.get().load(data?.icon_url)//加载女生头像
                request.placeholder(R.mipmap.ic_girl_trans)
                    .error(R.mipmap.ic_girl_trans)
                    .transform(CircleTransform())
                    .into(view)
            } else {
                val request = Picasso.get().load(data?.icon_url)//加载男生头像
                request.placeholder(R.mipmap.ic_boy_trans)
                    .error(R.mipmap.ic_boy_trans)
                    .transform(CircleTransform())
                    .into(view)
            }
        }
    }
}
