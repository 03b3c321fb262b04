/*
 * Searches the current venue's members as the user types and opens a chosen member's points
 * record. Each text change, while the service period lasts, requests the first page of matches. If
 * that succeeds and the field text is unchanged, it refills studentList and redraws the adapter.
 * Tapping a row loads that member's customer record and starts IntegralDetailsActivity with the
 * member, score and exchange record.
 */
package cn.pelvolor.takewithone.ui.marketing.Integral

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.StudentBean

import kotlinx.android.synthetic.main.integral_search_activity.*
import kotlinx.coroutines.launch

import unnamed.Result
import unnamed.RepositoryLocator
import unnamed.StudentListAdapter
import unnamed.VenueRepository

class IntegralSearchActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.integral_search_activity
    }

    override fun initData(savedInstanceState: Bundle?) {
        initViews()
        // Tapping tvSearch only closes the screen; the search itself is driven by the text watcher
        // below.
        tvSearch.setOnClickListener { finish() }
    }

    /**
     * Nothing here changes page or pageSize, so every search asks for the first 20 matches only.
     */
    private var page = 1
    private var pageSize = 20
    /**
     * Searches clear and refill this list in place, then call notifyDataSetChanged on the adapter
     * built from it.
     */
    private val studentList = arrayListOf<StudentBean>()
    private val adapter = StudentListAdapter(arrayOf(R.layout.item_student), studentList)

    private fun initViews() {
        rvContent.layoutManager = LinearLayoutManager(this)
        rvContent.setHasFixedSize(true)
        rvContent.adapter = adapter
        // A member found opens their points log, with the points and gift exchanges that the venue keeps for them.
        adapter.onItemClick = { member, _ ->
            launch {
                val venue = APP.instance.venue ?: return@launch
                val customer = RepositoryLocator.getTrainplanRepository().getCustomer(member.id, venue.id).data
                // When the customer lookup returns no data, the tap opens nothing.
                if (customer != null) {
                    startActivity(Intent(this@IntegralSearchActivity, IntegralDetailsActivity::class.java).putExtra("VALUE", member)
                        .putExtra("score", customer.score).putExtra("convert_record", customer.convert_record.toString()))
                }
            }
        }

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun afterTextChanged(s: Editable) = Unit

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Search runs only while service_end_time lies after the current time in
                // milliseconds; the !! throws if there is no user or no end time.
                if (APP.instance.user?.service_end_time!! > System.currentTimeMillis()) {
                    // The text is captured now so the finished request can be matched against
                    // whatever the field holds by then.
                    val query = s.toString()
                    launch {
                        val venue = APP.instance.venue ?: return@launch
                        // The repository is created on first use and stored in RepositoryLocator,
                        // so later keystrokes reuse it.
                        val venueRepository =
                            RepositoryLocator.venueRepository ?: VenueRepository().also {
                                RepositoryLocator.venueRepository = it
                            }
                        val result = venueRepository.getFilteredStudents(
                            venue.id.toString(),
                            page,
                            pageSize,
                            query
                        )
                        // Any result other than Success, or one for a text that has changed since,
                        // leaves the list on screen unchanged.
                        if (result is Result.Success && query == etSearch.text.toString()) {
                            studentList.clear()
                            studentList.addAll(result.data)
                            adapter.notifyDataSetChanged()
                        }
                    }

                }

                else {
                    Toast.makeText(this@IntegralSearchActivity, "您的场馆已经过期只能搜索到您本人哦~", Toast.LENGTH_SHORT).show()
                }

            }

        })
    }
}
