/*
 * Shows a RecyclerView list that mixes month header rows with session rows. getItemViewType sorts
 * each element by its runtime type: a String gives 0 and anything else gives 1. onCreateViewHolder
 * inflates a layout from that code, and onBindViewHolder casts both the holder and the element
 * back using the same code, so every element must be either a String or a Data. Session rows pass
 * taps to clickListener with their adapter position. The showCoach flag and the app-wide venue
 * decide which optional texts appear.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.Data

class SessionAdapter(private val items: List<Any>, private val showCoach: Boolean) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Receives the adapter position of a tapped session row, and null means taps do nothing. The
     * position indexes items with header rows counted, so a caller should read items at that index
     * instead of counting sessions only.
     */
    var clickListener: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Code 0 is a header and any other code gets the session layout, so these codes must match
        // the ones getItemViewType returns.
        if (viewType == 0) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_session_header, parent, false)
            return HeaderViewHolder(view)
        } else {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_session, parent, false)
            return SessionViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The casts below hold only while getItemViewType agrees with the element's type, and an
        // element that is neither String nor Data throws ClassCastException.
        if (getItemViewType(position) == 0) {
            val headerViewHolder = holder as HeaderViewHolder
            val item = items[position] as String
            // The header text is the element with 月 appended, so "3" shows as "3月".
            headerViewHolder.itemView.findViewById<TextView>(R.id.text_month).text = "${item}月"
        } else {
            val sessionViewHolder = holder as SessionViewHolder
            val data = items[position] as Data
            sessionViewHolder.itemView.findViewById<TextView>(R.id.text_day).text =
                DateFormatter.format(data.session_create_dt, "MM月dd日").toString()
            sessionViewHolder.itemView.findViewById<TextView>(R.id.text_time).text =
                    "${DateFormatter.format(data.create_dt, "HH:mm")} - ${DateFormatter.format(data.end_dt, "HH:mm")}"
            // duration is widened to Long milliseconds and shown as whole minutes.
            sessionViewHolder.itemView.findViewById<TextView>(R.id.text_minute).text = "${data.duration * 1L / 60000L}min"

            sessionViewHolder.itemView.findViewById<TextView>(R.id.text_kcal).text = "${data.cle}kcal"
            sessionViewHolder.itemView.findViewById<TextView>(R.id.text_ck).text = "${data.ck}C.K"

            // The lambda keeps the position passed to this bind and reads clickListener only when
            // tapped, so a listener set after binding still gets taps.
            sessionViewHolder.itemView.setOnClickListener {
                clickListener?.invoke(position)
            }

            sessionViewHolder.itemView.findViewById<TextView>(R.id.text_title).text =
                data.session_kind_name

            // 教练
            if (showCoach) {
                sessionViewHolder.itemView.findViewById<TextView>(R.id.text_name).apply {
                    visibility = View.VISIBLE
                    text =  data.coach_name.toString()
                }
            } else {
                // INVISIBLE rather than GONE keeps the name's space in the layout, so rows keep
                // the same shape whichever way showCoach is set.
                sessionViewHolder.itemView.findViewById<TextView>(R.id.text_name).visibility = View.INVISIBLE
            }

            // 有效训练时间
            if (data.effect_time.isNullOrEmpty()) {
                // The text is cleared on purpose because a recycled view still holds the text of
                // the row it showed before.
                sessionViewHolder.itemView.findViewById<TextView>(R.id.text_effect_time).text = ""
            } else {
                val venue = APP.getInstance().venue
                venue?.let {
                    // Effective time is shown when user_is_admin equals 1 or rules_no has at least
                    // one entry, and a null rules_no counts as size 0.
                    if (venue.user_is_admin==1 || (venue.rules_no?.size ?: 0) > 0) {
                        sessionViewHolder.itemView.findViewById<TextView>(R.id.text_effect_time).text = "有效训练时间:${data.effect_time}"
                    } else {
                        sessionViewHolder.itemView.findViewById<TextView>(R.id.text_effect_time).text = ""
                    }
                }
            }

            // Maps session_kind_no to an icon, and some kinds share one drawable: private and
            // pt_private, group and pt_group, pt_pro_private and pt_pro_public. For any other kind
            // the else branch sets no image.
            when (data.session_kind_no) {
                "private" -> sessionViewHolder.itemView.findViewById<ImageView>(R.id.img_header)
                    .setImageResource(R.drawable.ic_kind_private)
                "group" -> sessionViewHolder.itemView.findViewById<ImageView>(R.id.img_header)
                    .setImageResource(R.drawable.ic_kind_class)
                "fixed" -> sessionViewHolder.itemView.findViewById<ImageView>(R.id.img_header)
                    .setImageResource(R.drawable.ic_kind_coaching)
                "pt_running" -> sessionViewHolder.itemView.findViewById<ImageView>(R.id.img_header)
                    .setImageResource(R.drawable.ic_kind_pt_running)
                "pt_bench" -> sessionViewHolder.itemView.findViewById<ImageView>(R.id.img_header)
                    .setImageResource(R.drawable.ic_kind_pt_bench)
                "clubmixed" -> sessionViewHolder.itemView.findViewById<ImageView>(R.id.img_header)
                    .setImageResource(R.drawable.ic_kind_sport)
                "freestyle" -> sessionViewHolder.itemView.findViewById<ImageView>(R.id.img_header)
                    .setImageResource(R.drawable.ic_kind_freestyle)
                "pt_group" -> sessionViewHolder.itemView.findViewById<ImageView>(R.id.img_header)
                    .setImageResource(R.drawable.ic_kind_class)
                "pt_self" -> sessionViewHolder.itemView.findViewById<ImageView>(R.id.img_header)
                    .setImageResource(R.drawable.ic_kind_pt_self)
                "pk" -> sessionViewHolder.itemView.findViewById<ImageView>(R.id.img_header)
                    .setImageResource(R.drawable.ic_kind_pk)
                "pt_private" -> {
                    sessionViewHolder.itemView.findViewById<ImageView>(R.id.img_header)
                        .setImageResource(R.drawable.ic_kind_private)
                }
                "pt_pro_private"-> {
                    sessionViewHolder.itemView.findViewById<ImageView>(R.id.img_header)
                        .setImageResource(R.drawable.ic_kind_pt_pro)
                }
                "pt_pro_public"-> {
                    sessionViewHolder.itemView.findViewById<ImageView>(R.id.img_header)
                        .setImageResource(R.drawable.ic_kind_pt_pro)
                }
                else -> {
                }
            }


        }
    }


    /**
     * Separate holder classes let onBindViewHolder check the layout kind by cast. Neither class
     * keeps view references, so each bind looks views up again with findViewById.
     */
    class HeaderViewHolder(view: View) : ViewHolder(view)

    class SessionViewHolder(view: View) : ViewHolder(view)

    /**
     * Classifies by runtime type alone, so a String always becomes a header and anything else is
     * treated as a session.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position] is String) {
            0
        } else {
            1
        }
    }

    /**
     * The count includes header rows, matching the positions that clickListener receives.
     */
    override fun getItemCount(): Int {
        return items.size
    }
}
