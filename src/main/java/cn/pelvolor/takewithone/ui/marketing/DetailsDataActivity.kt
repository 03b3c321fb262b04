/*
 * Shows statistics for one marketing activity, whose id comes from the "Activity_ID" intent extra:
 * three totals at the top and three tabbed lists below. initData wires the tab and toggle clicks,
 * loads the first tab's list and fetches the totals. Each set*Adapter method attaches one adapter
 * to its RecyclerView, writes listType and dataType into shared fields, and launches a coroutine
 * that requests that list from the shared MarketingRepository. On success it refills the list
 * given to that adapter and calls notifyDataSetChanged.
 */
package cn.pelvolor.takewithone.ui.marketing

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.DetailsListData
import kotlinx.android.synthetic.main.activity_details_data.*
import kotlinx.coroutines.launch
import unnamed.CustomerListAdapter
import unnamed.DetailsListAdapter
import unnamed.FangListAdapter
import unnamed.MarketingRepository
import unnamed.RepositoryLocator

class DetailsDataActivity : BaseActivity() {
    /**
     * Toggle state for llSelectPai. When false, the next toggle click requests the ranking with
     * dataType 3; when true, it requests it with dataType 1.
     */
    private var isPaiSelected = false
    private var activityId = 0
    /**
     * Passed unchanged to every list request.
     */
    private val pageSize = 1
    /**
     * Shared request parameters. Each set*Adapter method or click handler overwrites them just
     * before its request, so they hold the values of the last list asked for.
     */
    private var listType = 4
    private var dataType = 1
    private val firstList = arrayListOf<DetailsListData>()
    private val secondList = arrayListOf<DetailsListData>()
    private val thirdList = arrayListOf<DetailsListData>()

    /**
     * Each adapter is built over one of the lists above. The set*Adapter methods clear and refill
     * those lists and then notify, and never reassign them.
     */
    private val paiHangAdapter = CustomerListAdapter(arrayOf(R.layout.item_data_list), firstList)
    private val hexiaoAdapter = DetailsListAdapter(arrayOf(R.layout.item_data_list2), secondList)
    private val fangAdapter = FangListAdapter(arrayOf(R.layout.item_data_fang), thirdList)

    override fun getLayoutId() = R.layout.activity_details_data

    @SuppressLint("ResourceAsColor")
    override fun initData(bundle: Bundle?) {
        ivBack.setOnClickListener { finish() }

        // The three tab handlers differ only in which title is fully opaque, which underline and
        // caption are shown and which loader runs. The other titles are dimmed to 0.2. Their
        // underlines become INVISIBLE, which keeps their space, while their captions become GONE.
        llTab1.setOnClickListener {
            tv1.alpha = 1.0f
            v1.visibility = View.VISIBLE
            tv2.alpha = 0.2f
            v2.visibility = View.INVISIBLE
            tv3.alpha = 0.2f
            v3.visibility = View.INVISIBLE

            tvText1.visibility = View.VISIBLE
            tvText2.visibility = View.GONE
            tvText3.visibility = View.GONE
            setFangAdapter()
        }

        llTab2.setOnClickListener {
            tv1.alpha = 0.2f
            v1.visibility = View.INVISIBLE
            tv2.alpha = 1.0f
            v2.visibility = View.VISIBLE
            tv3.alpha = 0.2f
            v3.visibility = View.INVISIBLE

            tvText1.visibility = View.GONE
            tvText2.visibility = View.VISIBLE
            tvText3.visibility = View.GONE
            setHexiaoAdapter()
        }

        llTab3.setOnClickListener {
            tv1.alpha = 0.2f
            v1.visibility = View.INVISIBLE
            tv2.alpha = 0.2f
            v2.visibility = View.INVISIBLE
            tv3.alpha = 1.0f
            v3.visibility = View.VISIBLE

            tvText1.visibility = View.GONE
            tvText2.visibility = View.GONE
            tvText3.visibility = View.VISIBLE
            // Re-entering the third tab resets the ranking to dataType 1 before loading.
            dataType = 1
            setPaiHangAdapter()
        }

        llSelectPai.setOnClickListener {
            // Example: from the initial state, a first click sets dataType 3 and colours
            // tvFangwen; a second click returns to dataType 1 and colours tvHexiao. Each click
            // reloads the ranking.
            if (isPaiSelected == false) {
                tvFangwen.setTextColor(Color.parseColor("#D81B60"))
                tvHexiao.setTextColor(Color.parseColor("#ffffff"))
                dataType = 3
                isPaiSelected = true
                setPaiHangAdapter()
            } else {
                tvFangwen.setTextColor(Color.parseColor("#ffffff"))
                tvHexiao.setTextColor(Color.parseColor("#D81B60"))
                dataType = 1
                isPaiSelected = false
                setPaiHangAdapter()
            }
        }

        // Must be read before any request below, because every request sends activityId. A missing
        // extra yields 0.
        activityId = intent.getIntExtra("Activity_ID", 0)
        // The first tab is the one shown on open, so its list is loaded immediately.
        setFangAdapter()

        launch {
            // Create the shared repository on first use
            if (RepositoryLocator.marketingRepository == null) {
                RepositoryLocator.marketingRepository = MarketingRepository()
            }
            val response = (RepositoryLocator.marketingRepository!! as MarketingRepository).getActivityDataStat(activityId)
            // Only an rst of 0 updates the totals; any other value leaves them unchanged. On
            // success all three counts must be present, since each !! throws otherwise.
            if (response.rst == 0) {
                val dataMessage = "DetailsData: ${response.data}"
                tvVIEW.text = response.data!!.VIEW_NUM!!.count.toString()
                tvRECEIVE.text = response.data!!.RECEIVE_NUM!!.count.toString()
                tvVERIFIY.text = response.data!!.VERIFIY_NUM!!.count.toString()
            }
        }
    }


    /**
     * Loads the ranking into rv3 through fangAdapter and thirdList, using whatever dataType is
     * currently set.
     */
    fun setPaiHangAdapter() {
        rv3.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv3.adapter = fangAdapter
        // The ranking (listType 4) is ordered by the dataType that the caller set just before.
        listType = 4

        launch {
            if (RepositoryLocator.marketingRepository == null) {
                RepositoryLocator.marketingRepository = MarketingRepository()
            }
            val response = (RepositoryLocator.marketingRepository!! as MarketingRepository).getActivityDataStatList(
                activityId,
                listType,
                pageSize,
                dataType
            )
            // A non-zero rst keeps the previous rows. On success, a null details or data leaves
            // the list empty, because it was cleared first.
            if (response.rst == 0) {
                thirdList.clear()
                response.data!!.details?.data?.let { thirdList.addAll(it) }
                fangAdapter.notifyDataSetChanged()

                val dataMessage = "DetailsData: ${response.data!!.details?.data}"
            }
        }
    }


    /**
     * Loads rv2 through hexiaoAdapter and secondList, with listType 3 and dataType 3.
     */
    fun setHexiaoAdapter() {
        rv2.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv2.adapter = hexiaoAdapter
        dataType = 3
        listType = 3

        launch {
            if (RepositoryLocator.marketingRepository == null) {
                RepositoryLocator.marketingRepository = MarketingRepository()
            }
            val response = (RepositoryLocator.marketingRepository!! as MarketingRepository).getActivityDataStatList(
                activityId,
                listType,
                pageSize,
                dataType
            )
            if (response.rst == 0) {
                secondList.clear()
                response.data!!.details?.data?.let { secondList.addAll(it) }
                hexiaoAdapter.notifyDataSetChanged()

                val dataMessage = "DetailsData: ${response.data!!.details?.data}"
            }
        }
    }

    /**
     * Loads rv1 through paiHangAdapter and firstList, with listType 1 and dataType 1. It runs on
     * open and from the first tab.
     */
    fun setFangAdapter() {
        rv1.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv1.adapter = paiHangAdapter
        dataType = 1
        listType = 1

        launch {
            if (RepositoryLocator.marketingRepository == null) {
                RepositoryLocator.marketingRepository = MarketingRepository()
            }
            val response = (RepositoryLocator.marketingRepository!! as MarketingRepository).getActivityDataStatList(
                activityId,
                listType,
                pageSize,
                dataType
            )

            // As with the other lists, a failed response keeps the old rows, and a missing data
            // leaves the list empty.
            if (response.rst == 0) {
                firstList.clear()
                response.data!!.details?.data?.let { firstList.addAll(it) }
                paiHangAdapter.notifyDataSetChanged()
            }
        }
    }

}
