/*
 * Backs an expandable list in which each DataY is a date header and its customers are the child
 * rows under it. Group and child rows follow one pattern: a view is inflated only when no
 * convertView is supplied, a holder that looks up its subviews once is stored in the view's tag,
 * and recycled views are refilled through that holder. Child rows load two images with Picasso,
 * fill in the customer's name, masked phone and source, and show or hide three views depending on
 * is_receive. Every count and lookup indexes straight into groups and each group's customers, so
 * the positions passed in must be in range.
 */
package unnamed

import android.app.Activity
import android.database.DataSetObserver
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.pelvolor.takewithone.data.CustomerY
import cn.pelvolor.takewithone.data.DataY

import com.squareup.picasso.Picasso
import cn.pelvolor.takewithone.R

class RecordExpandableAdapter(val groups: List<DataY>, val activity: Activity) : ExpandableListAdapter {
    override fun registerDataSetObserver(observer: DataSetObserver?) {
    }

    /**
     * A position outside groups throws IndexOutOfBoundsException.
     */
    override fun getGroup(groupPosition: Int): DataY {
        return groups[groupPosition]
    }

    override fun getChild(groupPosition: Int, childPosition: Int): CustomerY {
        return groups[groupPosition].customers[childPosition]
    }

    override fun getChildView(
            groupPosition: Int,
            childPosition: Int,
            isLastChild: Boolean,
            convertView: View?,
            parent: ViewGroup?
    ): View {
        // The cast below only holds for views made here, since each inflated view gets its
        // ChildViewHolder as its tag before it is returned.
        val view = convertView ?: View.inflate(
                activity,
                R.layout.item_record_expandable_client,
                null
        ).also {
            val holder = ChildViewHolder(it)
            it.tag = holder
        }
        val holder = view.tag as ChildViewHolder
        val child = getChild(groupPosition, childPosition)
        // The placeholder shows while the image loads and also if loading fails, and the image
        // passes through CircleTransform on the way.
        Picasso.get().load(child.user!!.icon_url).apply {
            placeholder(R.drawable.img_placeholder)
            error(R.drawable.img_placeholder)
            transform(CircleTransform())
        }.into(holder.avatarView)
        // The status icon shows the referee's icon_url rather than the customer's, so both user
        // and referee must be non-null here or the !! throws.
        Picasso.get().load(child.user!!.referee!!.icon_url).apply {
            placeholder(R.drawable.img_placeholder)
            error(R.drawable.img_placeholder)
            transform(CircleTransform())
        }.into(holder.statusIcon)
        // user must be non-null, and for the phone field so must phone_no, whose mask is what gets
        // shown.
        holder.nameText.text = child.user!!.name
        holder.phoneText.text = child.user!!.phone_no!!.mask
        holder.sourceText.text = child.user!!.source
        // Views are recycled, so these are set back to visible for a received customer after a
        // non-received customer hid them.
        if (!child.is_receive) {
            holder.refereeAvatarView.visibility = View.GONE
            holder.sourceText.visibility = View.GONE
            holder.statusIcon.visibility = View.GONE
        } else {
            holder.refereeAvatarView.visibility = View.VISIBLE
            holder.sourceText.visibility = View.VISIBLE
            holder.statusIcon.visibility = View.VISIBLE
        }
        // Matches only the last row of a group, e.g. with 3 customers only childPosition 2 gets
        // the record_expandable_loop background.
        if (childPosition == getChildrenCount(groupPosition) - 1)
            holder.itemLayout.background = activity.resources.getDrawable(R.drawable.record_expandable_loop)
        return view
    }

    /**
     * Group ids are their positions, so group 0 has id 0L.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return groups[groupPosition].customers.size
    }


    override fun unregisterDataSetObserver(observer: DataSetObserver?) {
    }

    override fun getGroupCount(): Int {
        return groups.size
    }

    override fun onGroupCollapsed(groupPosition: Int) {
    }

    /**
     * Child ids are positions within their group, so the first child of every group has id 0L.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun areAllItemsEnabled(): Boolean {
        return false
    }

    override fun getGroupView(
            groupPosition: Int,
            isExpanded: Boolean,
            convertView: View?,
            parent: ViewGroup?
    ): View {
        // Same inflate-once pattern as getChildView, using the date layout and a GroupViewHolder.
        val view = convertView ?: View.inflate(
                activity,
                R.layout.item_record_expandable_date,
                null
        ).also {
            val holder = GroupViewHolder(it)
            it.tag = holder
        }
        val holder = view.tag as GroupViewHolder
        val group = getGroup(groupPosition)
        holder.dayText.text = group.day
        return view
    }

    override fun onGroupExpanded(groupPosition: Int) {
    }

    override fun getCombinedChildId(groupId: Long, childId: Long): Long {
        return 0L

    }

    override fun isEmpty(): Boolean {
        return false
    }

    override fun hasStableIds(): Boolean {
        return true

    }

    override fun getCombinedGroupId(groupId: Long): Long {
        return 0L

    }

    /**
     * Subviews are looked up once per inflated row, and each !! throws right away if the layout
     * lacks that id.
     */
    class ChildViewHolder(view: View) {
        val avatarView = view.findViewById<ImageView>(R.id.icon)
        val refereeAvatarView = view.findViewById<ImageView>(R.id.icon_dynamic_referee)!!
        val statusIcon = view.findViewById<ImageView>(R.id.icon_record_client_status)!!
        val nameText = view.findViewById<TextView>(R.id.text_record_client_name)!!
        val phoneText = view.findViewById<TextView>(R.id.text_record_client_tel)!!
        val sourceText = view.findViewById<TextView>(R.id.text_record_client_source)!!
        val itemLayout=view.findViewById<ConstraintLayout>(R.id.layout_record_client_item)
    }

    class GroupViewHolder(view: View) {
        val dayText = view.findViewById<TextView>(R.id.text_record_date)!!
    }

}
