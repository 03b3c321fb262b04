/*
 * Builds or edits a student's training plan as a list of ActionParent groups, each holding
 * ActionChild rows, shown in a RecyclerView. Groups come from the launching intent's "ACTIONS"
 * extra, from a saved plan loaded by its "ID" extra, or from actions picked in ActionsActivity.
 * The list parentLists is shared with the adapter, so every change to it is followed by
 * notifyDataSetChanged. On save, the groups are turned into ActionEdit lists and sent to
 * TrainplanRepository, as an edit when "ID" is present and as a new plan otherwise. A sort toggle
 * attaches the touch helper and collapses the items while hiding the add and save buttons.
 */
package cn.pelvolor.takewithone.ui.trainplan

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.Action
import cn.pelvolor.takewithone.data.ActionChild
import cn.pelvolor.takewithone.data.ActionEdit
import cn.pelvolor.takewithone.data.ActionParent
import cn.pelvolor.takewithone.data.AddTrainPlanBody
import cn.pelvolor.takewithone.data.EditTrainPlanBody
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.ui.action.ActionsActivity
import kotlinx.android.synthetic.main.activity_addtrain.*
import kotlinx.coroutines.launch
import unnamed.FadeSwipeCallback as EditTrainItemTouchHelperCallback
import unnamed.ActionListAdapter2 as EditTrainPlanAdapter
import unnamed.RepositoryLocator as RepositoryHolder
import unnamed.Result
import unnamed.TrainplanRepository

class AddTrainPlanActivity : BaseActivity() {
    // R.layout.item_trainplan_parent: item layout of the adapter
    private val adapter: EditTrainPlanAdapter by lazy { EditTrainPlanAdapter(arrayOf(R.layout.item_trainplan_parent), parentLists) }
    /**
     * The callback wraps the same adapter, so setSwipeEnabled here controls touch handling for the
     * list that the adapter shows.
     */
    private val callback: EditTrainItemTouchHelperCallback by lazy {
        EditTrainItemTouchHelperCallback(adapter)
    }
    /**
     * This is created on first use and is only attached to rvTrains the first time sort mode is
     * entered.
     */
    private val itemTouchHelper by lazy { ItemTouchHelper(callback) }
    override fun getLayoutId() = R.layout.activity_addtrain

    /**
     * The adapter gets this list object when it is first created, so change it in place; assigning
     * a new list would leave the adapter showing the old one.
     */
    private var parentLists: MutableList<ActionParent> = mutableListOf()
    /**
     * Both branches of the sort toggle flip this, so it stays false while the button reads "排序"
     * and true while it reads "保存".
     */
    private var isSortMode = false
    /**
     * This is read from the "Student" extra in initData; loading and saving return silently while
     * it is null.
     */
    private var selectedStudent: StudentBean? = null

    /**
     * Confirming removes the whole group at parentPos and redraws the full list; cancelling only
     * closes the dialog.
     */
    private fun showDeleteDialog(parentPos: Int) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("提是")
        builder.setMessage("确认删除后动作下所有的内容将被删除,确定此操作吗?")
        builder.setPositiveButton("确定") { dialog, which ->
            dialog?.cancel()
            parentLists.removeAt(parentPos)
            adapter.notifyDataSetChanged()
        }
        builder.setNegativeButton("取消") { dialog, which ->
            dialog?.cancel()
        }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * This needs both the selected student and a logged-in user, and otherwise does nothing.
     * Loaded groups are appended after any entries already in parentLists, not put in their place.
     */
    private fun loadPlanDetail(id: String) {
        val student = selectedStudent ?: return
        val coach = APP.appInstance.user ?: return
        launch {
            val result = RepositoryHolder.getRepository<TrainplanRepository>().getTrainPlanDetail(id, student.id.toString(), coach.user_id.toString())
            if (result is Result.Success) {
                //解析列表内容,显示至recyleview中
                result.data.action.forEach { childParent ->
                    // the parent takes the action id of its last child
                    var actionParentId = 0
                    val childs = mutableListOf<ActionChild>()
                    childParent.action.forEach { child ->
                        actionParentId = child.action_id
                        val strength = child.strength
                        // A null or empty strength becomes 0f, so "12.5" gives 12.5f and "" gives
                        // 0f.
                        childs.add(ActionChild(childParent.metering_type, childParent.tag_id, child.num, if (strength.isNullOrEmpty()) 0f else strength.toFloat(), child.type, child.time))
                    }
                    val parent = ActionParent(actionParentId, childParent.name, childParent.metering_type, childs)
                    parentLists.add(parent)
                }
                adapter.notifyDataSetChanged()
            } else {
                Toast.makeText(this@AddTrainPlanActivity, "训练详情获取失败", Toast.LENGTH_SHORT).show()
            }

        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        ivBack.setOnClickListener { finish() }
        // This is read before anything else is set up because the loading and saving code below
        // reads selectedStudent.
        selectedStudent = intent.getSerializableExtra("Student") as StudentBean

        tvAddPlan.setOnClickListener {
            //添加新动作
            val bundle = Bundle()
            bundle.putBoolean("SelectAction", true) //标记为选择动作界面.
            bundle.putBoolean("FromAddTrain", true) //从课程训练过来
            // Request code 200 is matched in onActivityResult, which also expects result code 200
            // back.
            startActivityForResult(Intent(this, ActionsActivity::class.java).apply { putExtras(bundle) }, 200)
        }

        rvTrains.setHasFixedSize(true)
        rvTrains.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvTrains.itemAnimator = DefaultItemAnimator()
        rvTrains.adapter = adapter

        // "ACTIONS" is checked first, so an intent carrying both extras starts a new list and
        // never loads the saved plan. Each action becomes a group with one all-zero child.
        if (intent.hasExtra("ACTIONS")) {
            val actionList = intent.getSerializableExtra("ACTIONS") as MutableList<Action>
            actionList.forEach { action ->
                parentLists.add(ActionParent(action.id, action.name, action.metering_type, mutableListOf(ActionChild(action.metering_type, action.parentId, 0, 0f, 0, 0))))
            }
            adapter.notifyDataSetChanged()
        } else if (intent.hasExtra("ID")) {
            //编辑课程列表
            loadPlanDetail(intent.getStringExtra("ID").toString())
            tvTitle.text = "课前准备"
        }

        //保存训练内容
        tvSave.setOnClickListener {
            // There is one inner list per group, in parentLists order. For example, groups with 2
            // and 1 children give [[e1, e2], [e3]], and a strength of 0f is sent as "0.0".
            val actions = mutableListOf<List<ActionEdit>>()
            parentLists.forEach { parent ->
                val child = mutableListOf<ActionEdit>()
                parent.child.forEach { edit ->
                    child.add(ActionEdit(parent.id, parent.name, edit.num, edit.strength.toString(), edit.type, edit.time, edit.parentId))
                }
                actions.add(child)
            }
            // The "ID" extra decides between editing that plan and creating a new one. Only the
            // create path also needs a venue.
            if (intent.hasExtra("ID")) {
                //编辑课程列表
                val student = selectedStudent ?: return@setOnClickListener
                val coach = APP.appInstance.user ?: return@setOnClickListener
                launch {

                    val result = RepositoryHolder.getRepository<TrainplanRepository>().editTrainPlan(EditTrainPlanBody(student.id.toString(), coach.user_id.toString(), intent.getStringExtra("ID").toString(), actions))
                    if (result is Result.Success) {
                        Toast.makeText(this@AddTrainPlanActivity, "编辑成功", Toast.LENGTH_SHORT).show()
                        finish()
                    } else {
                        Toast.makeText(this@AddTrainPlanActivity, "添加失败", Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                //添加课程内容
                val student = selectedStudent ?: return@setOnClickListener
                val coach = APP.appInstance.user ?: return@setOnClickListener
                val venue = APP.appInstance.venue ?: return@setOnClickListener
                launch {
                    val result = RepositoryHolder.getRepository<TrainplanRepository>().addTrainPlan(
                            AddTrainPlanBody(
                                    student.id.toString(),
                                    coach.user_id.toString(),
                                    venue.id.toString(),
                                    actions
                            )
                    )
                    if (result is Result.Success) {
                        Toast.makeText(this@AddTrainPlanActivity, "添加成功", Toast.LENGTH_SHORT).show()
                        finish()
                    } else {
                        Toast.makeText(this@AddTrainPlanActivity, "添加失败", Toast.LENGTH_SHORT).show()
                    }

                }
            }
        }

        // The branch is chosen from the button's current label rather than from isSortMode.
        tvSort.setOnClickListener {
            if (tvSort.text.toString() == "排序") {
                //进入排序模式
                isSortMode = !isSortMode
                //拖拽排序
                callback.setSwipeEnabled(true)
                // Entering sort mode turns off the adapter's own swipe flag and collapses the
                // items. Add and save stay hidden until the mode is left, so nothing can be saved
                // partway through sorting.
                itemTouchHelper.attachToRecyclerView(rvTrains) //绑定recyclerview控件
                adapter.setSwipeEnabled2(false)
                adapter.setCollapsed(isSortMode)
                adapter.notifyDataSetChanged()
                tvAddPlan.visibility = View.GONE
                tvSave.visibility = View.GONE
                tvSort.text = "保存"
            } else {
                //退出排序模式
                callback.setSwipeEnabled(false)
                tvAddPlan.visibility = View.VISIBLE
                tvSave.visibility = View.VISIBLE

                isSortMode = !isSortMode
                adapter.setSwipeEnabled2(true)
                adapter.setCollapsed(isSortMode)
                adapter.notifyDataSetChanged()
                tvSort.text = "排序"
            }
        }

        // The listener's position is used directly as the index into parentLists. Deletion is
        // refused while only one group remains, so this path always leaves at least one action.
        adapter.setOnItemClickListener { position ->
            //删除整个动作.
            if (parentLists.size == 1) {
                Toast.makeText(this@AddTrainPlanActivity, "这是最后一个动作、请添加新动作后再进行删除.", Toast.LENGTH_SHORT).show()
            } else {
                showDeleteDialog(position)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result from the ActionsActivity request, with result code 200 and data present,
        // is used. The picked actions are appended after the existing groups.
        if (requestCode == 200 && resultCode == 200 && data != null) {
            if (data.hasExtra("ACTIONS")) {
                val selectedActions = data.getSerializableExtra("ACTIONS") as MutableList<Action>
                selectedActions.forEach { action ->
                    parentLists.add(ActionParent(action.id, action.name, action.metering_type, mutableListOf(ActionChild(action.metering_type, action.parentId, 0, 0f, 0, 0))))
                }
                adapter.notifyDataSetChanged()
            }
        }
    }
}
