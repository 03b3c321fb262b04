/*
 * Shows a training record list in which month headers and session entries share one flat list.
 * Each String in items becomes a header row, and every other element is cast to Data and shown as
 * a session row, so items may hold only those two kinds. A session row shows date, start time,
 * duration, kcal, C.K, effective time, and session and coach names. It picks an icon from
 * session_kind_no and reports taps through onSessionClickListener with the item's index.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.pelvolor.takewithone.R
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.data.Data

/**
 * 训练档案适配器
 */
class SessionAdapter2(val items: List<Any>) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Receives the index in items of the tapped session row; header rows get no click listener.
     */
    var onSessionClickListener: ((Int) -> Unit)? = null

    /**
     * 0 means header and 1 means session; both onCreateViewHolder and onBindViewHolder branch on
     * this value.
     */
    override fun getItemViewType(position: Int): Int {// year month, item
        return if (items[position] is String) {
            0
        } else {
            1
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        if (viewType == 0) {
            val headerView =
                LayoutInflater.from(parent.context).inflate(R.layout.item_header, parent, false);
            return HeaderHolder(headerView)
        } else {
            val sessionView =
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_exercise_record_list,
                    parent,
                    false
                );
            return SessionHolder(sessionView)
        }

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The casts below rely on this type matching the holder that onCreateViewHolder built for
        // the same position. A header item such as "3" is shown as "3月".
        if (getItemViewType(position) == 0) {
            (holder as HeaderHolder).itemView.findViewById<TextView>(R.id.month).text =
                "${items[position] as String}月"
        } else {
            with(holder as SessionHolder) {
                val data = items[position] as Data;

                // Date and time both come from session_create_dt through DateFormatter, with a
                // month/day pattern here and an hours:minutes pattern below.
                itemView.findViewById<TextView>(R.id.date).text =
                    "${DateFormatter.format(data.session_create_dt, "MM月dd日").toString()}"

                itemView.findViewById<TextView>(R.id.cc).text =
                    DateFormatter.format(data.session_create_dt, "HH:mm").toString()

                // Multiplying by 1L widens duration to Long for formatDuration.
                itemView.findViewById<TextView>(R.id.ct).text = "${DateFormatter.formatDuration(
                    data.duration * 1L
                ).toString()}"

                itemView.findViewById<TextView>(R.id.cle).text = "${data.cle}kcal"

                itemView.findViewById<TextView>(R.id.ck).text =
                    "${NumberFormatter.format(data.ck)}C.K"

                // The position captured at bind time is passed to the listener unchanged.
                itemView.setOnClickListener(object : View.OnClickListener {

                    override fun onClick(v: View?) {
                        onSessionClickListener?.invoke(position)
                    }
                })

                itemView.findViewById<TextView>(R.id.effectTime).text =
                    "有效训练时间:${data.effect_time}"
                // The name is set before the kind switch because the pt_self case clears it
                // afterwards.
                itemView.findViewById<TextView>(R.id.sessionName).text =
                    "${data.session_kind_name}  教练:${data.coach_name}"
                // Maps each known session_kind_no string to its icon resource by exact,
                // case-sensitive string match.
                when (data.session_kind_no) {
                    "private" -> {
                        itemView.findViewById<ImageView>(R.id.trianType)
                            .setImageResource(R.mipmap.icon_private)
                    }
                    "clubmixed" -> {
                        itemView.findViewById<ImageView>(R.id.trianType)
                            .setImageResource(R.mipmap.icon_clubmixed)
                    }
                    "freestyle" -> {
                        itemView.findViewById<ImageView>(R.id.trianType)
                            .setImageResource(R.mipmap.icon_freestyle)
                    }
                    "group" -> {
                        itemView.findViewById<ImageView>(R.id.trianType)
                            .setImageResource(R.mipmap.icon_group)
                    }
                    "pk" -> {
                        itemView.findViewById<ImageView>(R.id.trianType)
                            .setImageResource(R.mipmap.icon_pk)
                    }
                    "pt_private" -> {
                        itemView.findViewById<ImageView>(R.id.trianType)
                            .setImageResource(R.mipmap.icon_pt_private)
                    }
                    "pt_self" -> {
                        itemView.findViewById<ImageView>(R.id.trianType)
                            .setImageResource(R.mipmap.icon_pt_self)
                        // pt_self rows show no session or coach name.
                        itemView.findViewById<TextView>(R.id.sessionName).text = ""
                    }
                    "pt_group" -> {
                        itemView.findViewById<ImageView>(R.id.trianType)
                            .setImageResource(R.mipmap.icon_pt_group)
                    }
                }
            }
        }
    }

    class HeaderHolder(view: View) : ViewHolder(view)

    class SessionHolder(view: View) : ViewHolder(view)
}
