/*
 * Shows a list of PointLog entries in a RecyclerView, inflating one item_point_log row per entry
 * and filling in its title, time and signed value. setItems replaces the backing list,
 * onBindViewHolder reads from it by position, and getItemCount reports its size.
 */
package unnamed

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.pelvolor.takewithone.data.PointLog

import cn.pelvolor.takewithone.R

class PointLogAdapter(val activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val pointLogs: MutableList<PointLog> = mutableListOf()

    /**
     * Clears the list and then copies the new items into it, so later changes to the caller's list
     * do not show up here.
     */
    fun setItems(list: List<PointLog>) {
        pointLogs.clear()
        pointLogs.addAll(list)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(activity).inflate(R.layout.item_point_log, viewGroup, false)
        return PointLogViewHolder(v)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val pointLogViewHolder = viewHolder as PointLogViewHolder
        pointLogViewHolder.titleView.text = pointLogs[position].title
        pointLogViewHolder.timeView.text = pointLogs[position].time
        // The value string is parsed with toInt, so a null value throws through !! and a
        // non-numeric one throws NumberFormatException. Negative values already carry their minus
        // sign, while zero and positive values get a plus: "-3" shows "-3", "0" shows "+0" and "5"
        // shows "+5".
        if (pointLogs[position].value!!.toInt() < 0){
            pointLogViewHolder.valueView.text = pointLogs[position].value
        }
        if (pointLogs[position].value!!.toInt() >= 0){
            pointLogViewHolder.valueView.text = "+${pointLogs[position].value}"
        }
    }

    override fun getItemCount(): Int {
        return pointLogs.size
    }

    /**
     * Looks up the three text views once, when the row is created, so binding does no further
     * lookups.
     */
    class PointLogViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val titleView: TextView = itemView.findViewById(R.id.title)
        val timeView: TextView = itemView.findViewById(R.id.time)
        val valueView: TextView = itemView.findViewById(R.id.value)

    }
}
