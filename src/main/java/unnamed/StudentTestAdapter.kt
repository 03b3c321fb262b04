/*
 * Binds a mixed list in which StudentBean items are member rows and StudentHeartRateBean items are
 * record rows. A row tap counts taps per member id in idCounts. An odd count adds the id to
 * studentRows and hands the member and its current position to the item listener, which loads the
 * records. An even count deletes that member's records here. The screen sees both studentRows and
 * idCounts, so open and closed state lives in them, not in the rows.
 */
package unnamed

import android.widget.ImageView
import android.widget.TextView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.data.StudentHeartRateBean

/**
 * The step test's member list: a member row (view type 0) with a start button, and under a tapped
 * member the member's earlier step tests (view type 1) that the screen inserts into items. Tapping
 * an open member again takes the records away.
 */
class StudentTestAdapter(layouts: Array<Int>, private val items: MutableList<Any>) :
    BaseListAdapter<Any>(layouts, items, null) {

    /** The members whose records are open under their row. */
    val studentRows = mutableSetOf<Int>()
    /** Taps on each member's row (the screen sets 0 for every member it shows). */
    var idCounts: MutableMap<Int, Int> = mutableMapOf()
    private var onItem: ((Int, StudentBean) -> Unit)? = null
    private var onStart: ((StudentBean) -> Unit)? = null

    fun setOnItemListener(listener: (Int, StudentBean) -> Unit) {
        onItem = listener
    }

    fun setOnStartListener(listener: (StudentBean) -> Unit) {
        onStart = listener
    }

    fun refresh() = notifyDataSetChanged()

    /**
     * Any item that is not a StudentBean is drawn as a record row, type 1.
     */
    override fun getItemViewType(position: Int): Int = if (items[position] is StudentBean) 0 else 1

    override fun bindView(holder: ViewHolder, item: Any, position: Int, viewType: Int) {
        if (item is StudentBean) {
            holder.getView<TextView>(R.id.tvName).text = item.name
            holder.getView<TextView>(R.id.tvPhone).text = item.phone_no ?: ""
            holder.getView<ImageView>(R.id.ivHeader).loadMemberAvatar(item.icon_url, item.sex)
            holder.getView<TextView>(R.id.tvStart).setOnClickListener { onStart?.invoke(item) }
            // The position is read as adapterPosition at tap time, not the bound position, because
            // inserting or removing records shifts rows after binding.
            holder.itemView.setOnClickListener { toggle(item, holder.adapterPosition) }
        } else if (item is StudentHeartRateBean) {
            holder.getView<TextView>(R.id.tvRecordTime).text =
                DateFormatter.formatTimestamp(item.session_create_dt, "yyyy-MM-dd HH:mm") + "  " + item.cp_function
            holder.getView<TextView>(R.id.tvRecordHr).text =
                "平均心率 ${item.avg_hr}  最高心率 ${item.max_hr}  恢复心率 ${item.recover_hr}"
        }
    }

    /** An odd tap opens the member's records (the screen loads them), an even one takes them away. */
    private fun toggle(student: StudentBean, position: Int) {
        // A missing count counts as 0, so taps 1 and 3 open the records and taps 2 and 4 close
        // them.
        val taps = (idCounts[student.id] ?: 0) + 1
        idCounts[student.id] = taps
        if (taps % 2 == 1) {
            studentRows.add(student.id)
            onItem?.invoke(position, student)
        } else {
            studentRows.remove(student.id)
            // Removes every record row whose user_id is this member's id, wherever it sits, then
            // redraws the whole list.
            items.removeAll { it is StudentHeartRateBean && it.user_id == student.id }
            notifyDataSetChanged()
        }
    }
}
