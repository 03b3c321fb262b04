/*
 * Shows a vertical list of comparison records for the user id passed in the launching intent, and
 * opens a report detail screen when a row is tapped. initData sets up the back button and the
 * list, then calls loadRecords. loadRecords fetches records from the repository, refills the
 * records list and tells the adapter to redraw.
 */
package cn.pelvolor.takewithone.ui.photo

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.CompareRecord
import unnamed.RepositoryLocator
import unnamed.Result
import kotlinx.coroutines.launch
import unnamed.CompareRecordAdapter
import kotlinx.android.synthetic.main.activity_comparison_record.*

class ComparisonRecordActivity : BaseActivity() {
    var userId = ""

    // Built lazily on first use in initData, by which point records, declared below, has been
    // initialised.
    val adapter: CompareRecordAdapter by lazy {
        CompareRecordAdapter(
            arrayOf(
                R.layout.item_compare_record
            ),
            records
        ) { model: CompareRecord, position: Int ->
            var bundle = Bundle()
            // The tapped record's id is passed as a string under the "ID" key.
            bundle.putString("ID", model.id.toString())

            val intent = Intent(this@ComparisonRecordActivity, RecordReportDetailActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    var records: MutableList<CompareRecord> = mutableListOf()

    override fun getLayoutId(): Int {
        return R.layout.activity_comparison_record
    }

    override fun initData(savedInstanceState: Bundle?) {
        ivBack.setOnClickListener { finish() }

        // If the extra is missing, toString on the null value gives the text "null", which is then
        // sent as the user id.
        userId = intent.getStringExtra("UserId").toString()

        rlRecords.setHasFixedSize(true)
        rlRecords.layoutManager = LinearLayoutManager(
            this,
            RecyclerView.VERTICAL,
            false
        )
        rlRecords.itemAnimator = DefaultItemAnimator()
        rlRecords.adapter = adapter

        loadRecords()
    }

    fun loadRecords() {
        // Without a current user or venue, nothing is fetched and the list keeps its current rows.
        val user = APP.getInstance().user ?: return
        val venue = APP.getInstance().venue ?: return

        launch {
            val mineRepository = RepositoryLocator.mineRepository
            when (val result: Result<List<CompareRecord>> = mineRepository.getContrastList(venue.id.toString(), userId, user.user_id.toString())) {
                is Result.Success -> {
                    // The list is cleared before the new data is added, so reloading replaces the
                    // rows rather than appending duplicates.
                    records.clear()
                    records.addAll(result.data)
                    adapter.notifyDataSetChanged()
                }
                else -> {
                    // Any result other than success only shows a short toast, and the rows already
                    // shown stay in place.
                    Toast.makeText(this@ComparisonRecordActivity, "暂时没数据", Toast.LENGTH_SHORT).show()
                }
            }
        }

    }
}
