/*
 * RecyclerView adapter that shows statistics rows, each with a name and three pairs of numberText
 * and dwText values from ItemData. updateItems replaces the backing list in place and leaves
 * notifying the RecyclerView to the caller. onBindViewHolder reads the row at each position. Rows
 * whose name contains BMI also get a category icon beside their first two values.
 */
package unnamed

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class StatsAdapter(val activity: Activity) : RecyclerView.Adapter<StatsAdapter.RowHolder>() {

    var items = mutableListOf<ItemData>()

    /**
     * Caches the seven TextViews once per inflated row: text1 holds the name, and the pairs are
     * text2/text3, text4/text5 and text6/text7.
     */
    class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text1: TextView = itemView.findViewById(R.id.drugName)
        val text2: TextView = itemView.findViewById(R.id.count)
        val text3: TextView = itemView.findViewById(R.id.days)
        val text4: TextView = itemView.findViewById(R.id.count2)
        val text5: TextView = itemView.findViewById(R.id.days2)
        val text6: TextView = itemView.findViewById(R.id.count3)
        val text7: TextView = itemView.findViewById(R.id.days3)

    }

    fun updateItems(list: List<ItemData>) {
        items.clear()
        items.addAll(list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        // Inflated with no parent, so the row is built without the RecyclerView's layout
        // parameters.
        val rowHolder = View.inflate(activity, R.layout.stats_item_layout, null)
        return RowHolder(rowHolder)
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        holder.text1.text = items[position].startText
        holder.text2.text = items[position].numberText
        holder.text3.text = items[position].dwText
        holder.text4.text = items[position].numberText2
        holder.text5.text = items[position].dwText2
        holder.text6.text = items[position].numberText3
        holder.text7.text = items[position].dwText3


        // BMI rows get a category icon next to each value
        if(items[position].startText.contains("BMI")){
            // The icon starts as bmi_under, and each later range that matches overrides it. For
            // example, 22.5 matches only 18.4..23.9 and ends as bmi_normal, 26.0 gives bmi_over,
            // and 30 gives bmi_fat.
            var drawable = activity.resources.getDrawable(R.drawable.bmi_under)
            // A numberText that does not parse as a float throws NumberFormatException here and
            // fails the bind.
            if (items[position].numberText.toFloat() <= 18.4f) {
                drawable = activity.resources.getDrawable(R.drawable.bmi_under)
            }
            if (items[position].numberText.toFloat().toDouble() in 18.4..23.9) {
                drawable = activity.resources.getDrawable(R.drawable.bmi_normal)
            }
            if (items[position].numberText.toFloat().toDouble() in 24.0..27.9) {
                drawable = activity.resources.getDrawable(R.drawable.bmi_over)
            }
            if (items[position].numberText.toFloat().toDouble() >= 28f) {
                drawable = activity.resources.getDrawable(R.drawable.bmi_fat)
            }
            // setCompoundDrawables needs explicit bounds, so the icon is sized to its minimum
            // width and height.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
            holder.text3.setCompoundDrawables(drawable, null, null, null);
            holder.text3.alpha = 1f

            // Same classification for numberText2, shown beside text5.
            var drawable2 = activity.resources.getDrawable(R.drawable.bmi_under)
            if (items[position].numberText2.toFloat() <= 18.4f) {
                drawable2 = activity.resources.getDrawable(R.drawable.bmi_under)
            }
            if (items[position].numberText2.toFloat().toDouble() in 18.4..23.9) {
                drawable2 = activity.resources.getDrawable(R.drawable.bmi_normal)
            }
            if (items[position].numberText2.toFloat().toDouble() in 24.0..27.9) {
                drawable2 = activity.resources.getDrawable(R.drawable.bmi_over)
            }
            if (items[position].numberText2.toFloat().toDouble() >= 28f) {
                drawable2 = activity.resources.getDrawable(R.drawable.bmi_fat)
            }
            drawable2.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
            holder.text5.setCompoundDrawables(drawable2, null, null, null);
            holder.text5.alpha = 1f
        } else {
            // Holders are recycled, so non-BMI rows clear any icons left by a previous BMI row.
            holder.text3.setCompoundDrawables(null, null, null, null)
            holder.text5.setCompoundDrawables(null, null, null, null)
        }

    }


    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The id equals the position, so an item's id changes whenever the list is reordered or
     * replaced.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
