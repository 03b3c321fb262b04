/*
 * Shows one student's training plans in a list that always ends with one placeholder entry, under
 * a header with the student's name and a circular avatar. The student arrives through the
 * launching intent. Adapter callbacks open other screens or run delete, copy and reorder requests
 * in coroutines. Each request first creates the shared repository in RepositoryLocator if it is
 * null. The list is rebuilt by loadPlans on every resume, after a successful copy and after a
 * successful reorder, so the placeholder is kept as the last item.
 */
package cn.pelvolor.takewithone.ui.trainplan

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.DeleteTrainPlanBody
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.data.TrainPlanItem
import cn.pelvolor.takewithone.data.TrainPlanListSortBody
import unnamed.TrainplanRepository
import cn.pelvolor.takewithone.ui.action.ActionsActivity
import unnamed.FadeSwipeCallback as EditTrainItemTouchHelperCallback
import cn.pelvolor.takewithone.ui.trainplan.adapter.TrainPlanAdapter
import com.squareup.picasso.Picasso
import kotlinx.coroutines.launch
import unnamed.CircleTransformation
import unnamed.RepositoryLocator
import unnamed.Result

class TrainPlanActivity : BaseActivity() {

    /**
     * Set from the "VALUE" extra in initData. Every later use still goes through a null check, and
     * each action silently does nothing while it is null.
     */
    private var student: StudentBean? = null
    /**
     * Passed to the adapter when the adapter is built and only ever changed in place, so each
     * change here is followed by a notify call on the adapter.
     */
    private var planItems: MutableList<TrainPlanItem> = mutableListOf()

    /**
     * Built on first use, which is the first callback setup in initData. The two layouts are for
     * plan rows and the add entry.
     */
    private val adapter: TrainPlanAdapter by lazy {
        // item layout resources
        TrainPlanAdapter(arrayOf(R.layout.item_train_plan, R.layout.item_add_plan), planItems)
    }

    /**
     * Built on the adapter so that swipe and drag gestures reach it. It is attached to the
     * RecyclerView in initData through itemTouchHelper.
     */
    private val callback: EditTrainItemTouchHelperCallback by lazy {
        EditTrainItemTouchHelperCallback(adapter)
    }

    private val itemTouchHelper: ItemTouchHelper by lazy {
        ItemTouchHelper(callback)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_train_plan
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The non-null cast throws if the extra is missing or is not a StudentBean, so this screen
        // must be started with that extra.
        student = intent.getSerializableExtra("VALUE") as StudentBean
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }

        student?.let { st ->
            findViewById<TextView>(R.id.tvName).text = st.name
            // A null or empty icon_url skips the network load and falls through to the run block,
            // which loads a bundled drawable instead.
            st.icon_url.takeIf { !it.isNullOrEmpty() }?.let {
                // sex == 1 picks the boy drawable and any other value picks the girl drawable. The
                // same drawable serves as placeholder and error image.
                if (st.sex == 1) {
                    Picasso.get().load(it).placeholder(R.drawable.ic_student_boy).error(R.drawable.ic_student_boy)
                            .transform(CircleTransformation()).into(findViewById<ImageView>(R.id.ivHeader))
                } else {
                    Picasso.get().load(it).placeholder(R.drawable.ic_student_girl).error(R.drawable.ic_student_girl)
                            .transform(CircleTransformation()).into(findViewById<ImageView>(R.id.ivHeader))
                }
            } ?: run {
                if (st.sex == 1) {
                    Picasso.get().load(R.drawable.ic_student_boy).transform(CircleTransformation()).into(findViewById<ImageView>(R.id.ivHeader))
                } else {
                    Picasso.get().load(R.drawable.ic_student_girl).transform(CircleTransformation()).into(findViewById<ImageView>(R.id.ivHeader))
                }
            }
        }

        // The add entry opens ActionsActivity in selection mode for this student. The list is
        // refreshed by onResume when the user comes back.
        adapter.setOnAddClick {
            val bundle = Bundle()
            bundle.putBoolean("SelectAction", true)
            bundle.putSerializable("Student", student)
            val intent = Intent(this@TrainPlanActivity, ActionsActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        // Needs a student, a logged-in user and a venue, and does nothing if any of them is null.
        // The position is the one reported at click time.
        adapter.setOnDeleteClick { position ->
            student?.let { stu ->
                APP.appInstance.user?.let { user ->
                    APP.appInstance.venue?.let { venue ->
                        launch {
                            // This lazy creation is repeated before each request, so whichever
                            // request runs first creates the shared instance.
                            if (RepositoryLocator.trainplanRepository == null) {
                                RepositoryLocator.trainplanRepository = TrainplanRepository()
                            }
                            val repository = RepositoryLocator.trainplanRepository
                            repository?.let {
                                // The request body combines the plan id with the student, user and
                                // venue ids, all as strings.
                                when (repository.deletePlan(DeleteTrainPlanBody(planItems[position].id, stu.id.toString(),
                                        user.user_id.toString(),
                                        venue.id.toString()
                                ))) {
                                    is Result.Success -> {
                                        Toast.makeText(this@TrainPlanActivity, "删除成功", Toast.LENGTH_SHORT).show()
                                        // Removing the item and notifying locally avoids a reload.
                                        // The placeholder stays last because only a plan row can
                                        // be deleted here.
                                        planItems.removeAt(position)
                                        adapter.notifyItemRemoved(position)
                                        // Rebinds every row from the removed position on so that
                                        // their positions stay correct. For example, with four
                                        // items and position 1 deleted, the size becomes 3 and
                                        // rows from 1 for 3 items rebind.
                                        adapter.notifyItemRangeChanged(position, planItems.size)
                                    }
                                    else -> {
                                        Toast.makeText(this@TrainPlanActivity, "删除失败", Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Sends the same body type as delete. A successful copy reloads the whole list rather than
        // inserting locally, because the new plan comes from the server.
        adapter.setOnCopyClick { position ->
            student?.let { stu ->
                APP.appInstance.user?.let { user ->
                    APP.appInstance.venue?.let { venue ->
                        launch {
                            if (RepositoryLocator.trainplanRepository == null) {
                                RepositoryLocator.trainplanRepository = TrainplanRepository()
                            }
                            val repository = RepositoryLocator.trainplanRepository
                            repository?.let {
                                when (repository.copyPlan(DeleteTrainPlanBody(planItems[position].id, stu.id.toString(), user.user_id.toString(), venue.id.toString()))) {
                                    is Result.Success -> {
                                        Toast.makeText(this@TrainPlanActivity, "复制成功", Toast.LENGTH_SHORT).show()
                                        loadPlans()
                                    }
                                    else -> {
                                        Toast.makeText(this@TrainPlanActivity, "复制失败", Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
        // Opens the preview screen for the tapped plan, passing its id and session_id as strings
        // along with the student.
        adapter.setOnItemClick { planItem, _ ->
            val bundle = Bundle()
            bundle.putString("ID", planItem.id.toString())
            bundle.putString("SessionId", planItem.session_id.toString())
            bundle.putSerializable("Student", student)
            val intent = Intent(this@TrainPlanActivity, PreviewClassActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }

        adapter.setOnSortRequest {
            student?.let { stu ->
                // the last entry is the trailing placeholder and is left out
                val ids = mutableListOf<String>()
                // Reads the adapter's current, dragged order. For example, items [A, B,
                // placeholder] give ids [A.id, B.id].
                adapter.items.forEachIndexed { index, trainPlanItem ->
                    if (index != adapter.items.size - 1) {
                        ids.add(trainPlanItem.id.toString())
                    }
                }
                launch {
                    if (RepositoryLocator.trainplanRepository == null) {
                        RepositoryLocator.trainplanRepository = TrainplanRepository()
                    }
                    RepositoryLocator.trainplanRepository?.let {
                        // On success the list is reloaded from the server. On failure only a toast
                        // is shown and the rows keep their dragged order until the next load.
                        when (it.listSort(TrainPlanListSortBody(stu.id.toString(), ids.toTypedArray()))) {
                            is Result.Success -> {
                                loadPlans()
                            }
                            else -> {
                                Toast.makeText(this@TrainPlanActivity, "排序失败", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            }
        }

        findViewById<RecyclerView>(R.id.rvPlans).run {
            // Sets the fixed-size flag, a vertical layout, the adapter, and the touch helper that
            // drives the drag and swipe gestures.
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@TrainPlanActivity, RecyclerView.VERTICAL, false)
            adapter = this@TrainPlanActivity.adapter
            itemTouchHelper.attachToRecyclerView(this)
        }
        // Opens the full plan screen for this student.
        findViewById<TextView>(R.id.tvMore).setOnClickListener {
            val bundle = Bundle()
            bundle.putSerializable("Student", student)
            val intent = Intent(this@TrainPlanActivity, TrainPlanMoreActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, including back from the add, preview and more
        // screens, so changes made there appear.
        loadPlans()
    }

    /**
     * Needs a student, a venue and a user, and leaves the list untouched if any is null. The
     * request passes fixed literal arguments along with those ids.
     */
    private fun loadPlans() {
        student?.let { stu ->
            APP.appInstance.venue?.let { venue ->
                APP.appInstance.user?.let { user ->
                    launch {
                        if (RepositoryLocator.trainplanRepository == null) {
                            RepositoryLocator.trainplanRepository = TrainplanRepository()
                        }
                        RepositoryLocator.trainplanRepository?.let {
                            when (val response = it.getTrainPlan(stu.id.toString(), venue.id.toString(), "10", "1", true, user.user_id.toString())) {
                                is Result.Success -> {
                                    planItems.clear()
                                    // A null data list is treated as empty, so a student with no
                                    // plans shows only the placeholder.
                                    planItems.addAll(response.data.data ?: emptyList())
                                    // trailing placeholder entry
                                    planItems.add(TrainPlanItem("", arrayOf(), -1, -1, 0))
                                    adapter.notifyDataSetChanged()
                                }
                                else -> {
                                    // On failure the list is reset to just the placeholder, so the
                                    // add entry still shows.
                                    planItems.clear()
                                    planItems.add(TrainPlanItem("", arrayOf(), -1, -1, 0))
                                    adapter.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
