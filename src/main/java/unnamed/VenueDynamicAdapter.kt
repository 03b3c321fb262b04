/*
 * Fills one venue feed row with the author name, title, a time line and a circular avatar. The
 * avatar comes from user_icon, with a sex-based bundled picture as placeholder and error image
 * (female for sex 1, male otherwise). If starting the load throws, that picture is loaded directly
 * instead.
 */
package unnamed

import android.widget.ImageView
import android.widget.TextView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.venueDynamicListdata
import com.squareup.picasso.Picasso

class VenueDynamicAdapter(layouts: Array<Int>, var items: List<venueDynamicListdata>) : BaseListAdapter<venueDynamicListdata>(layouts,items,null){
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun bindView(holder: ViewHolder, t: venueDynamicListdata, position: Int, itemViewType: Int) {

        val author = holder.itemView.findViewById<TextView>(R.id.author)
        val headIcon = holder.itemView.findViewById<ImageView>(R.id.head)
        val time = holder.itemView.findViewById<TextView>(R.id.time)
        val title = holder.itemView.findViewById<TextView>(R.id.dynamicTitle)
        author.setText(t.user_name)
        // Appends the last five characters of created_dt after two spaces, so a created_dt of 16
        // characters contributes characters 11 to 15.
        time.setText(t.time + "  " + t.created_dt!!.substring(t.created_dt.length - 5))
        title.setText(t.title)
        if ((t.user_icon?.length ?: 0) > 0 && t.user_icon==null&&t.user_icon=="") {
            if (t.sex == 1) {
                Picasso.get().load(R.drawable.member_female).transform(CircleTransform()).into(holder.itemView.findViewById<ImageView>(R.id.head))
            } else {
                Picasso.get().load(R.drawable.member_male).transform(CircleTransform()).into(holder.itemView.findViewById<ImageView>(R.id.head))
            }
        } else {
            if (t.sex == 1) {
                // Picasso rejects an empty path by throwing, so an empty user_icon lands in the
                // catch below and the bundled female picture is shown.
                try {
                    Picasso.get()
                            .load(t.user_icon)
                            .placeholder(R.drawable.member_female)
                            .error(R.drawable.member_female)
                            .transform(CircleTransform())
                            .into(headIcon)
                } catch (e: Exception) {
                    // Loading a resource id skips the URL, so placeholder and error only act as
                    // fallbacks here.
                    Picasso.get()
                            .load(R.drawable.member_female)
                            .placeholder(R.drawable.member_female)
                            .error(R.drawable.member_female)
                            .transform(CircleTransform())
                            .into(headIcon)
                }

            } else {
                // The male picture is handled the same way: a failed URL shows it through error,
                // and a thrown exception shows it through the catch.
                try {
                    Picasso.get().load(t.user_icon)
                            .placeholder(R.drawable.member_male)
                            .error(R.drawable.member_male)
                            .transform(CircleTransform())
                            .into(headIcon)
                } catch (e: Exception) {
                    Picasso.get().load(R.drawable.member_male)
                            .placeholder(R.drawable.member_male)
                            .error(R.drawable.member_male)
                            .transform(CircleTransform())
                            .into(headIcon)
                }

            }
        }
    }
}
