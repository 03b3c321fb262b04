/*
 * Shows staff records as list rows with a name, a circular avatar, role badges and a collapsible
 * edit/delete pair. Edit opens AddYuanGonActivity with the staff's fields as extras. Delete opens
 * a confirmation dialog. Its confirm button removes the staff member in a coroutine, then fetches
 * the current venue's staff again. On success it refills the adapter's staffs list in place on the
 * UI thread and notifies the adapter. The list is refilled, not replaced, so any holder of the
 * same list reference sees the reloaded rows.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.GetStaffsData
import cn.pelvolor.takewithone.ui.marketing.AddYuanGonActivity
import com.squareup.picasso.Picasso
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class StaffListAdapter(integers: Array<Int>, val staffs: MutableList<GetStaffsData>, val context: Context) :
    BaseListAdapter<GetStaffsData>(integers, staffs, null) {

    /**
     * The confirm button gets a DeleteStaffListener bound to this record and dialog. Cancel only
     * closes the dialog.
     */
    fun showDeleteDialog(data: GetStaffsData) {
        val dialog = Dialog(context, R.style.deleteDialog)
        dialog.setContentView(R.layout.delete_member_dialog)
        dialog.findViewById<TextView>(R.id.txtNote).text = "删除后该员工将失去所有权限"
        dialog.findViewById<TextView>(R.id.btnSure).setOnClickListener(DeleteStaffListener(data,dialog))
        dialog.findViewById<TextView>(R.id.btnCancel).setOnClickListener(CancelDialogListener(dialog))
        dialog.show()
    }

    /**
     * Only sex 0 gives "女". Every other value, such as 1 or an unexpected 2, falls through to "男".
     */
    fun getSexLabel(data: GetStaffsData): String {
        var sex:String="男"
        if(data.sex == 0)
            sex="女"
        return sex
    }

    /**
     * A row is shown again through this method when it is reused. So every per-item view state is
     * set here, and click listeners are replaced each time so they capture the current item.
     */
    override fun bindView(holder: ViewHolder, item: GetStaffsData, position: Int, viewType: Int) {
        val txtName = holder.getView(R.id.txtName) as TextView
        val imgAvatar = holder.getView(R.id.imgAvatar) as ImageView
        val adminImg = holder.getView(R.id.adminImg) as ImageView
        val coachImg = holder.getView(R.id.coachImg) as ImageView
        val employImg = holder.getView(R.id.employImg) as ImageView
        val managerImg = holder.getView(R.id.managerImg) as ImageView
        val btnEdit = holder.getView(R.id.btnEdit) as TextView
        val btnDelete = holder.getView(R.id.btnDelete) as TextView
        val btnMore = holder.getView(R.id.btnMore) as LinearLayout
        val llMore = holder.getView(R.id.llMore) as LinearLayout

        txtName.text = item.name.toString()

        // With no icon_url, a bundled drawable is chosen by sex. With a URL, the same drawable is
        // the placeholder and the error fallback. sex 1 means male here, and any other value means
        // female.
        if (item.icon_url.isNullOrEmpty()) {
            if (item.sex == 1)
                Picasso.get()
                    .load(R.drawable.ic_male).transform(CircleTransform())
                    .into(holder.getView(R.id.imgAvatar) as ImageView)
            else
                Picasso.get()
                    .load(R.drawable.ic_female).transform(CircleTransform())
                    .into(holder.getView(R.id.imgAvatar) as ImageView)
        } else {
            if (item.sex == 1)
                Picasso.get()
                    .load(item.icon_url).placeholder(R.drawable.ic_male).error(R.drawable.ic_male)
                    .transform(CircleTransform()).into(imgAvatar)
            else
                Picasso.get()
                    .load(item.icon_url).placeholder(R.drawable.ic_female)
                    .error(R.drawable.ic_female)
                    .transform(CircleTransform()).into(imgAvatar)
        }

        // All four badges are hidden first and then turned on per item, so a reused row keeps no
        // badge from its previous record.
        adminImg.visibility = View.GONE
        coachImg.visibility = View.GONE
        employImg.visibility = View.GONE
        managerImg.visibility = View.GONE

        if (item.user_is_admin == 1) {
            adminImg.visibility = View.VISIBLE
        }

        // rules_no must not be null, or the !! throws. Each check is a substring match, so several
        // badges can show at once, e.g. "manager,coach" shows two.
        if (item.rules_no!!.contains("manager")) {
            managerImg.visibility = View.VISIBLE
        }

        if (item.rules_no!!.contains("verifier")) {
            employImg.visibility = View.VISIBLE
        }

        if (item.rules_no!!.contains("coach")) {
            coachImg.visibility = View.VISIBLE
        }

        // Sex is sent as the text label from getSexLabel, not the numeric code. Both action
        // buttons are hidden after the activity starts.
        btnEdit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(holder.itemView.context, AddYuanGonActivity::class.java)
                intent.putExtra("USERID", item.id)
                intent.putExtra("Sex", getSexLabel(item))
                intent.putExtra("tvUserName", item.name)
                intent.putExtra("Phone", item.phone_no)
                intent.putExtra("rules_no", item.rules_no)
                intent.putExtra("TITLE","修改")
                holder.itemView.context.startActivity(intent)
                btnEdit.visibility = View.GONE
                btnDelete.visibility = View.GONE
            }
        })

        btnDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showDeleteDialog(item)
                btnEdit.visibility = View.GONE
                btnDelete.visibility = View.GONE
            }
        })

        // The listener toggles between the edit/delete buttons and llMore based on the buttons'
        // current visibility.
        btnMore.setOnClickListener(ToggleVisibilityListener(btnEdit, btnDelete,llMore))
    }

    /**
     * Every row uses view type 0.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    inner class DeleteStaffListener(private val data: GetStaffsData, private val dialog: Dialog): View.OnClickListener{
        override fun onClick(v: View?) {
            GlobalScope.launch {
                // The repository cached in RepositoryLocator is reused, or a new one is made and
                // stored for later calls.
                val marketingRepository = RepositoryLocator.marketingRepository ?: MarketingRepository()
                RepositoryLocator.marketingRepository = marketingRepository
                val result = marketingRepository.removeStaff(data.user_id, APP.instance.venue!!.id.toString())
                // Only rst 0 counts as success. On any other value nothing changes and no message
                // is shown.
                if (result.rst == 0) {
                    // reload the staff list once the permission has been removed
                    val staffs = marketingRepository.getGetStaffs(APP.instance.venue!!.id.toString())
                    if (staffs.rst == 0) {
                        (context as Activity).runOnUiThread {
                            this@StaffListAdapter.staffs.clear()
                            for (staff in staffs.data!!)
                                this@StaffListAdapter.staffs.add(staff)
                            notifyDataSetChanged()
                        }
                    }
                }
            }
            // The dialog closes at once, before the coroutine's remove and reload calls finish.
            dialog.cancel()
        }
    }

    class CancelDialogListener(private val dialog: Dialog): View.OnClickListener{
        override fun onClick(v: View?) {
            dialog.cancel()
        }
    }

    /**
     * Only the case where both buttons are visible hides them and shows actionsLayout. Any other
     * mix, such as one hidden, shows both buttons and hides actionsLayout.
     */
    class ToggleVisibilityListener(private val editText: TextView, private val deleteText: TextView, private val actionsLayout: LinearLayout): View.OnClickListener{
        override fun onClick(v: View) {
            if (editText.visibility == View.VISIBLE && deleteText.visibility == View.VISIBLE) {
                editText.visibility = View.GONE
                deleteText.visibility = View.GONE
                actionsLayout.visibility = View.VISIBLE
            } else {
                editText.visibility = View.VISIBLE
                deleteText.visibility = View.VISIBLE
                actionsLayout.visibility = View.GONE
            }
        }
    }
}
