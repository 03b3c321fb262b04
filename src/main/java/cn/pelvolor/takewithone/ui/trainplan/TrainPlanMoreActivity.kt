/*
 * Shows one student's training plans in a paged list with pull-to-refresh and load-more, and lets
 * each row be deleted or shared. initData reads the student from the launching intent, wires the
 * list and its callbacks, then calls loadPlans for the first page. loadPlans and the two swipe
 * listeners share the page counter and the plans list, which the adapter also holds. Results are
 * shown by changing that list and notifying the adapter. A successful delete closes the screen,
 * and sharing opens a web page for the plan's session.
 */
package cn.pelvolor.takewithone.ui.trainplan

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.base.WebActivity
import cn.pelvolor.takewithone.data.DeleteTrainPlanBody
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.data.TrainPlanItem
import cn.pelvolor.takewithone.ui.trainplan.adapter.TrainPlanAdapter
import kotlinx.android.synthetic.main.activity_train_plan_more.*
import kotlinx.coroutines.launch
import unnamed.RepositoryLocator as RepositoryHolder
import unnamed.Result
import unnamed.TrainplanRepository

class TrainPlanMoreActivity : BaseActivity() {

    /**
     * Built on first use with the same list instance as plans, so each clear and addAll in
     * loadPlans reaches the adapter. Assigning plans a new list would leave the adapter showing
     * the old one.
     */
    private val adapter: TrainPlanAdapter by lazy { TrainPlanAdapter(arrayOf(R.layout.item_train_plan, R.layout.item_date), plans) }

    var student: StudentBean? = null
        private set

    /**
     * One-based number of the last requested page. Load-more raises it before fetching, and
     * refresh resets it to 1.
     */
    private var page = 1

    private var plans = mutableListOf<TrainPlanItem>()

    override fun getLayoutId(): Int {
        return R.layout.activity_train_plan_more
    }

    override fun initData(savedInstanceState: Bundle?) {

        // The launching intent must carry a StudentBean under the key Student, since the delete,
        // share and load code all read this field.
        student = intent.getSerializableExtra("Student") as StudentBean

        ivBack.setOnClickListener {
            finish()
        }

        rvPlans.setHasFixedSize(true)
        rvPlans.layoutManager = LinearLayoutManager(this@TrainPlanMoreActivity, RecyclerView.VERTICAL, false)
        rvPlans.adapter = adapter

        // The tap does nothing when the student, the signed-in user or the venue is missing. The
        // plan is looked up in plans by the position the adapter passes.
        adapter.setOnDeleteClick { position ->
            student?.let { student ->
                APP.appInstance.user?.let { user ->
                    APP.appInstance.venue?.let { venue ->
                        launch {
                            val data = DeleteTrainPlanBody(
                                    plans[position].id,
                                    student.id.toString(),
                                    user.user_id.toString(),
                                    venue.id.toString()
                            )
                            // On success the screen closes.
                            val result = RepositoryHolder.getRepository<TrainplanRepository>().deletePlan(data)
                            if (result is Result.Success) {
                                Toast.makeText(this@TrainPlanMoreActivity, "删除成功", Toast.LENGTH_SHORT).show()
                                finish()
                            } else {
                                Toast.makeText(this@TrainPlanMoreActivity, "删除失败", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            }
        }

        adapter.setOnShareClick { trainPlanItem, position ->
            val intent = Intent(this, WebActivity::class.java)
            intent.putExtra("TITLE", "运动报表分享页")
            intent.putExtra("SID", "${trainPlanItem.session_id}")
            // student is set in initData before this listener can fire, which the !! relies on.
            intent.putExtra("UID", student!!.id)
            startActivity(intent)
        }

        slRefresh.setOnLoadMoreListener {
            // For example, after pages 1 and 2 have loaded, a pull-up sets page to 3 and fetches
            // it. If that fails, the counter drops back to 2.
            page++
            loadPlans()
        }

        slRefresh.setOnRefreshListener {
            page = 1
            loadPlans()
        }

        loadPlans()
    }

    fun loadPlans() {
        // With no student, venue or user, no request is made, and a running refresh or load-more
        // indicator is not ended here.
        if (student != null) {
            APP.appInstance.venue?.let { venue ->
                APP.appInstance.user?.let { user ->
                    launch {
                        // Asks for ten plans per page at the current page number.
                        val result = RepositoryHolder.getRepository<TrainplanRepository>()
                                .getTrainPlan(
                                        student!!.id.toString(),
                                        venue.id.toString(),
                                        "10",
                                        page.toString(),
                                        false,
                                        user.user_id.toString()
                                )
                        if (result is Result.Success) {
                            // A first-page success replaces the list, so a refresh shows only
                            // fresh rows, while later pages append. A null data list adds nothing
                            // but still ends the indicator.
                            if (page == 1) {
                                plans.clear()
                                slRefresh.finishRefresh(300)
                            } else {
                                slRefresh.finishLoadMore(300)
                            }
                            plans.addAll(result.data.data ?: emptyList())
                            adapter.notifyDataSetChanged()
                        } else {
                            // The page that failed decides which indicator ends. Then step back to
                            // the page that last loaded, never below 1, so the next load-more asks
                            // for the same page again. A failed first load stays at 1.
                            if (page == 1) {
                                slRefresh.finishRefresh(false)
                            } else {
                                slRefresh.finishLoadMore(false)
                            }
                            page--
                            if (page <= 1) {
                                page = 1
                            }
                        }
                    }
                }
            }
        }
    }

}
