/*
 * Shows four statistic rows (report, activity, photo, badge) from one data object whose concrete
 * type is only known at runtime. The icons list sets both the row count and getItem, so the list
 * always has four rows. getView picks the matching field of the data object by position. Each row
 * view is inflated once and given a ViewHolder in its tag; later calls on a recycled view only
 * rebind the icon, title, texts and progress.
 */
package unnamed

import cn.pelvolor.takewithone.R
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import cn.pelvolor.takewithone.data.DealData
import cn.pelvolor.takewithone.data.GoToShopData
import cn.pelvolor.takewithone.data.PotentialGuestData
import cn.pelvolor.takewithone.data.VisitData

/**
 * data is typed Any so that any of the four data classes can be passed in; getView works out which
 * one it is with is checks.
 */
class StatsListAdapter(val data: Any,val activity: Activity) : BaseAdapter() {
    // One row each: report, activity, photo, badge
    val icons = arrayListOf(R.drawable.reporticon, R.drawable.activity, R.drawable.customerphoto, R.drawable.badge)
    /**
     * Returns the drawable resource id for the row, not a piece of the statistics data.
     */
    override fun getItem(position: Int): Any = icons[position]

    /**
     * The row position doubles as its id, because the rows never change order or number.
     */
    override fun getItemId(position: Int) = position.toLong()

    /**
     * Always 4, so getView only ever sees positions 0 to 3.
     */
    override fun getCount(): Int = icons.size

    /**
     * Binds row position to one field of data: 0 uses report, 1 activity, 2 photo and 3 badge,
     * each with a hard-coded title.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val vh: ViewHolder
        // A new view gets its ViewHolder stored in the tag right away, so the cast in the recycled
        // branch can rely on the tag being set.
        if (convertView == null) {
            view = View.inflate(activity, R.layout.stats_list_item, null)
            vh = ViewHolder(view)
            view.tag = vh
        } else {
            view = convertView
            // A recycled view already holds the child lookups, so findViewById is not repeated;
            // its old text and progress are overwritten below.
            vh = view.tag as ViewHolder
        }
        // The is check smart-casts data (a val) so report, activity, photo and badge can be read
        // directly. If data is none of the four checked types, nothing is set and the view comes
        // back as inflated or as it was when last used.
        if (data is VisitData) {
            when (position) {
                0 -> {
                    vh.icon.setImageResource(icons[position])
                    vh.title.setText("数据报告")
                    // The same percent feeds both the label and the bar. For example, percent 45
                    // and num 12 show "45%", "12" and a bar at progress 45.
                    vh.percentText.setText("${data.report.percent}%")
                    vh.countText.setText("${data.report.num}")
                    vh.progressBar.progress = data.report.percent
                }
                1 -> {
                    vh.icon.setImageResource(icons[position])
                    vh.title.setText("营销活动")
                    vh.percentText.setText("${data.activity.percent}%")
                    vh.countText.setText("${data.activity.num}")
                    vh.progressBar.progress = data.activity.percent
                }
                2 -> {
                    vh.icon.setImageResource(icons[position])
                    vh.title.setText("对比照片")
                    vh.percentText.setText("${data.photo.percent}%")
                    vh.countText.setText("${data.photo.num}")
                    vh.progressBar.progress = data.photo.percent
                }
                3 -> {
                    vh.icon.setImageResource(icons[position])
                    vh.title.setText("勋章")
                    vh.percentText.setText("${data.badge.percent}%")
                    vh.countText.setText("${data.badge.num}")
                    vh.progressBar.progress = data.badge.percent

                }
            }
        }
        // Same binding as the VisitData branch; only the smart-cast type differs, since each data
        // class declares its own fields.
        if (data is PotentialGuestData) {
            when (position) {
                0 -> {
                    vh.icon.setImageResource(icons[position])
                    vh.title.setText("数据报告")
                    vh.percentText.setText("${data.report.percent}%")
                    vh.countText.setText("${data.report.num}")
                    vh.progressBar.progress = data.report.percent
                }
                1 -> {
                    vh.icon.setImageResource(icons[position])
                    vh.title.setText("营销活动")
                    vh.percentText.setText("${data.activity.percent}%")
                    vh.countText.setText("${data.activity.num}")
                    vh.progressBar.progress = data.activity.percent
                }
                2 -> {
                    vh.icon.setImageResource(icons[position])
                    vh.title.setText("对比照片")
                    vh.percentText.setText("${data.photo.percent}%")
                    vh.countText.setText("${data.photo.num}")
                    vh.progressBar.progress = data.photo.percent
                }
                3 -> {
                    vh.icon.setImageResource(icons[position])
                    vh.title.setText("勋章")
                    vh.percentText.setText("${data.badge.percent}%")
                    vh.countText.setText("${data.badge.num}")
                    vh.progressBar.progress = data.badge.percent

                }
            }
        }
        // Same binding again, for GoToShopData.
        if (data is GoToShopData) {
            when (position) {
                0 -> {
                    vh.icon.setImageResource(icons[position])
                    vh.title.setText("数据报告")
                    vh.percentText.setText("${data.report.percent}%")
                    vh.countText.setText("${data.report.num}")
                    vh.progressBar.progress = data.report.percent
                }
                1 -> {
                    vh.icon.setImageResource(icons[position])
                    vh.title.setText("营销活动")
                    vh.percentText.setText("${data.activity.percent}%")
                    vh.countText.setText("${data.activity.num}")
                    vh.progressBar.progress = data.activity.percent
                }
                2 -> {
                    vh.icon.setImageResource(icons[position])
                    vh.title.setText("对比照片")
                    vh.percentText.setText("${data.photo.percent}%")
                    vh.countText.setText("${data.photo.num}")
                    vh.progressBar.progress = data.photo.percent
                }
                3 -> {
                    vh.icon.setImageResource(icons[position])
                    vh.title.setText("勋章")
                    vh.percentText.setText("${data.badge.percent}%")
                    vh.countText.setText("${data.badge.num}")
                    vh.progressBar.progress = data.badge.percent

                }
            }
        }
        // Same binding again, for DealData. At most one of these four blocks matches a given
        // object unless the classes are related by inheritance.
        if (data is DealData) {
            when (position) {
                0 -> {
                    vh.icon.setImageResource(icons[position])
                    vh.title.setText("数据报告")
                    vh.percentText.setText("${data.report.percent}%")
                    vh.countText.setText("${data.report.num}")
                    vh.progressBar.progress = data.report.percent
                }
                1 -> {
                    vh.icon.setImageResource(icons[position])
                    vh.title.setText("营销活动")
                    vh.percentText.setText("${data.activity.percent}%")
                    vh.countText.setText("${data.activity.num}")
                    vh.progressBar.progress = data.activity.percent
                }
                2 -> {
                    vh.icon.setImageResource(icons[position])
                    vh.title.setText("对比照片")
                    vh.percentText.setText("${data.photo.percent}%")
                    vh.countText.setText("${data.photo.num}")
                    vh.progressBar.progress = data.photo.percent
                }
                3 -> {
                    vh.icon.setImageResource(icons[position])
                    vh.title.setText("勋章")
                    vh.percentText.setText("${data.badge.percent}%")
                    vh.countText.setText("${data.badge.num}")
                    vh.progressBar.progress = data.badge.percent

                }
            }
        }
        // The same view object is returned whether it was inflated or recycled, so the list can
        // pass it back as convertView later.
        return view
    }

    /**
     * Looks up the five child views of stats_list_item once per inflated row. If an id is missing
     * or names a different widget type, the as cast throws when the holder is built.
     */
    class ViewHolder(view: View) {
        val icon: ImageView = view.findViewById(R.id.icon) as ImageView
        val title: TextView = view.findViewById(R.id.title) as TextView
        val countText: TextView = view.findViewById(R.id.countText) as TextView
        val progressBar: ProgressBar = view.findViewById(R.id.progressBar) as ProgressBar
        val percentText: TextView = view.findViewById(R.id.percentText) as TextView
    }
}
