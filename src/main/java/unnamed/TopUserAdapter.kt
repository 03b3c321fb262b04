/*
 * Fills each row of a score ranking with rank, user name, score and avatar, and reports clicks on
 * a row through listener. The avatar is a bundled default picked by sex, or the remote icon with
 * that default as its fallback.
 */
package unnamed

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.MaxScoreUsersData
import com.squareup.picasso.Picasso

class TopUserAdapter(integers: Array<Int>, list: List<MaxScoreUsersData>) : BaseListAdapter<MaxScoreUsersData>(integers, list, null) {

    /**
     * Must be assigned before any row is clicked, or reading it throws.
     */
    lateinit var listener: (String) -> Unit
    private var users: List<MaxScoreUsersData> = list
    override fun bindView(holder: ViewHolder, e: MaxScoreUsersData, position: Int, type: Int) {
        val v1rank = holder.getView(R.id.v1rank) as TextView
        val userIcon = holder.getView(R.id.user_icon) as ImageView
        val userName = holder.getView(R.id.user_name) as TextView
        val userDis = holder.getView(R.id.user_dis) as TextView
        (holder.getView(R.id.ll_user) as LinearLayout).setOnClickListener { listener(e.user!!.name!!) }
        userName.text = e.user?.name
        // The rank comes from the list position, so the first row shows "1".
        v1rank.text = (position + 1).toString()
        userDis.text = e.score
        // A null or empty icon URL, or a null user, uses a bundled image; sex 1 picks the woman
        // image, any other value the man image.
        if (e.user?.icon_url.isNullOrEmpty()) {
            if (e.user?.sex == 1) {
                Picasso.get().load(R.drawable.my_defail_woman).apply { transform(CircleTransform()) }.into(userIcon)
            } else {
                Picasso.get().load(R.drawable.my_defail_man).apply { transform(CircleTransform()) }.into(userIcon)
            }


        } else {
            if (e.user?.sex == 1) {
                // Picasso shows the default while loading and again if loading fails, and both the
                // default and the remote image go through CircleTransform.
                Picasso.get().load(e.user?.icon_url)
                        .apply {
                            placeholder(R.drawable.my_defail_woman)
                            error(R.drawable.my_defail_woman)
                            transform(CircleTransform())
                        }.into(userIcon)

            } else {
                Picasso.get().load(e.user?.icon_url)
                        .apply {
                            placeholder(R.drawable.my_defail_man)
                            error(R.drawable.my_defail_man)
                            transform(CircleTransform())
                        }.into(userIcon)
            }

        }
    }

    override fun getItemViewType(position: Int): Int = 0
}
