/*
 * Displays point logs grouped by title as alternating rows: even positions show a group title and
 * odd positions host a nested list of that group's logs. updateData replaces both the titles and
 * the map; the title list sets group order, and each title is looked up in the map when its
 * content row binds.
 */
package unnamed

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.PointLog
import cn.pelvolor.takewithone.widget.MyGridLayoutManager

class PointLogAdapter2(private val activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val groupedLogs = mutableMapOf<String, List<PointLog>>()

    fun updateData(logs: Map<String, List<PointLog>>, titles: List<String>,) {
        groupedLogs.clear()
        groupTitles.clear()

        groupedLogs.putAll(logs)
        groupTitles.addAll(titles)

    }

    private val groupTitles = mutableListOf<String>()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        lateinit var vh: RecyclerView.ViewHolder
        // View types come from getItemViewType and are only 0 or 1.
        when (viewType) {
            0 -> {
                val view = View.inflate(activity, R.layout.item_group_header, null)
                vh = TextHolder(view)
            }

            1 -> {
                val view = View.inflate(activity, R.layout.item_list_point_bytime, null)
                vh = GridHolder(view)
            }
        }
        return vh
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TextHolder) {
            // Header position 4 is the third group, so it shows groupTitles[2].
            holder.textView.text = groupTitles[position / 2]
        }
        if (holder is GridHolder) {
            // A fresh layout manager and child adapter are made on every bind, so a recycled
            // holder never keeps the previous group's items.
            holder.recyclerView.layoutManager = MyGridLayoutManager(activity, 1)
            val pointAdapter = PointLogAdapter(activity)
            holder.recyclerView.adapter = pointAdapter
            // Odd position 5 maps to (5-1)/2 = 2, the same group as header 4; every title needs a
            // map entry or the non-null assertion throws.
            val find = groupedLogs[groupTitles[(position -1)/ 2]]!!
            pointAdapter.setItems(find)
            pointAdapter.notifyDataSetChanged()
        }
    }

    override fun getItemViewType(position: Int): Int {
        var x = position % 2
        return x // 偶数为头部，奇数为内容
    }

    override fun getItemCount(): Int {
        return groupTitles.size * 2 // 每组包含一个标题和一个列表
    }

    class TextHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = itemView.findViewById(R.id.tv_total)
    }

    class GridHolder(view: View) : RecyclerView.ViewHolder(view) {
        val recyclerView: RecyclerView = itemView.findViewById(R.id.rv_child)
    }
}
