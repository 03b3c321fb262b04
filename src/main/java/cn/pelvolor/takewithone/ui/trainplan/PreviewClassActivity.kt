/*
 * Shows one student's training plan read-only and routes the trainer to edit it, write a report or
 * start the class. initData reads the student and an optional plan id from the launching intent,
 * sets up the list and wires the buttons, which forward the plan id and student to the next
 * screen. onResume calls loadTrainPlan on every return to the screen, so edits made elsewhere show
 * up. loadTrainPlan fetches the plan in a coroutine and rebuilds actionList in place, and the
 * adapter displays that same list object.
 */
package cn.pelvolor.takewithone.ui.trainplan

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.ActionChild
import cn.pelvolor.takewithone.data.ActionParent
import cn.pelvolor.takewithone.data.StudentBean
import kotlinx.android.synthetic.main.activity_preview_class.*
import kotlinx.coroutines.launch
import unnamed.ActionListAdapter2
import unnamed.FadeSwipeCallback
import unnamed.RepositoryLocator
import unnamed.Result
import unnamed.TrainplanRepository

class PreviewClassActivity : BaseActivity() {

    var student: StudentBean? = null
    /**
     * The adapter is built around this list object, so refreshes must clear and refill it in place
     * rather than assign a new list.
     */
    val actionList = mutableListOf<ActionParent>()
    /**
     * Read only when the adapter is set up, so the list starts collapsed.
     */
    private var isFirstLoad = true
    var planId = ""   // 记录传递过来的训练计划的Id，进入StartClassActivity时传递

    val adapter by lazy {
        ActionListAdapter2(arrayOf(R.layout.item_trainplan_parent2), actionList).apply {
            setSwipeEnabled2(false)
        }
    }
    val callback by lazy { FadeSwipeCallback(adapter) }
    private val itemTouchHelper by lazy { ItemTouchHelper(callback) }

    override fun initData(savedInstanceState: Bundle?) {
        // The "Student" extra is required, because the non-null cast throws if it is missing.
        student = intent.getSerializableExtra("Student") as StudentBean

        rvTrains.setHasFixedSize(true)
        rvTrains.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvTrains.itemAnimator = DefaultItemAnimator()

        adapter.setCollapsed(isFirstLoad)
        rvTrains.adapter = adapter

        // 获取传递过来的训练计划Id
        if (intent.hasExtra("ID")) {
            // Without an "ID" extra, planId keeps its default and is passed on unchanged to the
            // repository and the other screens.
            planId = intent.getStringExtra("ID").toString()
        }

        // 重新编辑按钮
        tvReEdit.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("ID", planId)  // 传递训练计划的id
            bundle.putSerializable("Student", student)
            val intent = Intent(this, AddTrainPlanActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }

        // 生成课后报告按钮
        tvCreateReport.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("ID", planId)  // 传递训练计划的id
            bundle.putSerializable("Student", student)
            val intent = Intent(this, TrainerWordsActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }

        // 开始上课按钮
        tvStartClass.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("ID", planId)  // 传递训练计划的id
            // This intent is still the activity's own, since the local intent is declared on a
            // later line, so the incoming SessionId is forwarded.
            bundle.putString("SessionId", intent.getStringExtra("SessionId"))
            bundle.putSerializable("Student", student)
            val intent = Intent(this, StartClassActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
            // Finishing means Back from the class screen does not return to this preview.
            finish()
        }

        // 返回按钮
        ivBack.setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()

        // This also runs on first display, after initData has set planId, and again whenever the
        // user returns from editing.
        loadTrainPlan(planId)
    }

    /**
     * 加载训练计划
     */
    fun loadTrainPlan(planId: String) {
        // If the student or the logged-in user is null, nothing loads and no message is shown.
        student?.let { student ->
            APP.instance.user?.let { user ->
                launch {
                    val trainPlanRepository = RepositoryLocator.getRepository<TrainplanRepository>()

                    val result = trainPlanRepository.getTrainPlanDetail(
                        planId,
                        student.id.toString(),
                        user.user_id.toString()
                    )

                    if (result is Result.Success) {
                        // The list is cleared only on success, so a failed request leaves the
                        // previous plan on screen.
                        actionList.clear()
                        result.data.action.forEach { parentData ->
                            val strengthChildList = mutableListOf<ActionChild>()
                            // Each child copies its parent's metering_type and id. A null or empty
                            // strength becomes 0f, and a value such as "12.5" becomes 12.5f.
                            parentData.action.forEach { childData ->
                                strengthChildList.add(
                                    ActionChild(
                                        metering_type = parentData.metering_type,
                                        parentId = parentData.id,
                                        num =  childData.num,
                                        strength = if(childData.strength.isNullOrEmpty()) 0f else childData.strength.toFloat(),
                                        type = childData.type,
                                        time = childData.time
                                    )
                                )
                            }
                            val parent = ActionParent(
                                id = parentData.id,
                                name = parentData.name,
                                metering_type = parentData.metering_type,
                                child = strengthChildList
                            )
                            actionList.add(parent)
                        }
                        // The whole list is rebuilt, so every row is refreshed instead of single
                        // items.
                        adapter.notifyDataSetChanged()

                    } else {
                        // Any result that is not Result.Success shows this toast and leaves the
                        // list as it was.
                        Toast.makeText(this@PreviewClassActivity, "训练详情获取失败", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_preview_class
}
