/*
 * Adapters for the member body-data screens. DataShowAdapter and the two comparison-table adapters
 * keep their own lists, change them only through their setters, and leave the notify call to the
 * caller. SportsAlbumAdapter copies the grouped photo map and the date order, then nests a
 * three-column photo grid in each date row. CorrelationHelper shows rows read-only with the tick
 * box hidden. CurveAdapterHelper uses the same layout with a tick box per row and flips isSelected
 * on tap, which the caller reads back through getData.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.DataB
import cn.pelvolor.takewithone.ui.student.staminaTest.CervixDetailActivity

/** The body-data records of a member: date and the main figures, one row each. */
class DataShowAdapter(private val activity: Activity, private val list: MutableList<DataB>) :
    RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * Neither replaceData nor addData notifies the adapter, so the caller must call
     * notifyDataChanged after them. A null list empties the rows in replaceData and changes
     * nothing in addData.
     */
    fun replaceData(data: List<DataB>?) {
        list.clear()
        data?.let { list.addAll(it) }
    }

    fun addData(data: List<DataB>?) {
        data?.let { list.addAll(it) }
    }

    fun notifyDataChanged() = notifyDataSetChanged()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BaseViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_data_show, parent, false))

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = list[position]
        holder.getView<TextView>(R.id.tvTime).text = item.time
        holder.getView<TextView>(R.id.tvValues).text =
            "体重 ${item.weight}  体脂 ${item.body_fat}  腰围 ${item.waistline}  BMI ${item.BMI}"
        // A record opens its detail page.
        holder.itemView.setOnClickListener {
            // putExtra accepts the record only because DataB is Parcelable or Serializable; it
            // travels under the key DataB.
            activity.startActivity(Intent(activity, CervixDetailActivity::class.java).putExtra("DataB", item))
        }
    }

    override fun getItemCount() = list.size
}

/** One row per date with the photos of that date in a grid; a photo opens the cropper (ImageAdapter2). */
class SportsAlbumAdapter(private val activity: Activity) : RecyclerView.Adapter<BaseViewHolder>() {
    private var groups: Map<String, List<String>> = emptyMap()
    private var dates: List<String> = emptyList()

    fun update(groups: Map<String, List<String>>, dates: List<String>) {
        // Copies, so later changes to the caller's map or list do not shift rows already counted.
        // dates alone sets the row order and groups is only looked up by date. The caller still
        // has to notify.
        this.groups = LinkedHashMap(groups)
        this.dates = ArrayList(dates)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BaseViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_sports_album, parent, false))

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val date = dates[position]
        holder.getView<TextView>(R.id.tvDate).text = date
        val grid = holder.getView<RecyclerView>(R.id.rvImages)
        // A new layout manager and ImageAdapter2 are made on every bind; a date with no entry in
        // groups gets an empty grid.
        grid.layoutManager = GridLayoutManager(activity, 3)
        grid.adapter = ImageAdapter2(activity, groups[date].orEmpty())
    }

    override fun getItemCount() = dates.size
}

/** A row of the comparison table: the measure, its past and present values and the change, each with its unit. */
data class CorrelationItem(
    val name: String?, val past: String?, val pastUnit: String?, val now: String?, val nowUnit: String?,
    val change: String?, val changeUnit: String?
)

/** A measure that may be added to the comparison table; isSelected when the coach ticks it. */
data class CurveItem(
    val name: String?, val past: String?, val pastUnit: String?, val now: String?, val nowUnit: String?,
    val change: String?, val changeUnit: String?, var isSelected: Boolean
)

/** The comparison table; row 0 holds the column titles. */
class CorrelationHelper(private val activity: Activity) : RecyclerView.Adapter<BaseViewHolder>() {
    private val items = mutableListOf<CorrelationItem>()

    fun setData(data: List<CorrelationItem>) {
        items.clear()
        items.addAll(data)
    }

    fun notifyData() = notifyDataSetChanged()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BaseViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_correlation, parent, false))

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = items[position]
        holder.getView<TextView>(R.id.tvName).text = item.name
        holder.getView<TextView>(R.id.tvPast).text = "${item.past.orEmpty()}${item.pastUnit.orEmpty()}"
        holder.getView<TextView>(R.id.tvNow).text = "${item.now.orEmpty()}${item.nowUnit.orEmpty()}"
        holder.getView<TextView>(R.id.tvChange).text = "${item.change.orEmpty()}${item.changeUnit.orEmpty()}"
        // The shared row layout carries a tick box, and this read-only table hides it with GONE so
        // it takes no space.
        holder.getView<CheckBox>(R.id.cbSelect).visibility = View.GONE
    }

    override fun getItemCount() = items.size
}

/** The measures that can be added to the table; a tap on a row (not the title row) ticks or unticks it. */
class CurveAdapterHelper(private val activity: Activity) : RecyclerView.Adapter<BaseViewHolder>() {
    private val items = mutableListOf<CurveItem>()

    fun setData(data: List<CurveItem>) {
        items.clear()
        items.addAll(data)
    }

    /**
     * Returns the live list, so isSelected changes made by taps show to whoever holds it.
     */
    fun getData(): List<CurveItem> = items

    fun notifyData() = notifyDataSetChanged()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BaseViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_correlation, parent, false))

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = items[position]
        holder.getView<TextView>(R.id.tvName).text = item.name
        holder.getView<TextView>(R.id.tvPast).text = "${item.past.orEmpty()}${item.pastUnit.orEmpty()}"
        holder.getView<TextView>(R.id.tvNow).text = "${item.now.orEmpty()}${item.nowUnit.orEmpty()}"
        holder.getView<TextView>(R.id.tvChange).text = "${item.change.orEmpty()}${item.changeUnit.orEmpty()}"
        val check = holder.getView<CheckBox>(R.id.cbSelect)
        // Row 0 is the title row. Its tick box is INVISIBLE so the columns stay aligned with the
        // rows below, and taps on it do nothing.
        check.visibility = if (position == 0) View.INVISIBLE else View.VISIBLE
        check.isChecked = item.isSelected
        holder.itemView.setOnClickListener {
            if (position == 0) return@setOnClickListener
            // The flag lives on the item itself, so the tick survives rebinding, and
            // notifyItemChanged redraws only this row.
            item.isSelected = !item.isSelected
            notifyItemChanged(position)
        }
    }

    override fun getItemCount() = items.size
}
