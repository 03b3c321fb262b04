/*
 * Lets a user pick a date range on a month calendar that marks days with test records, then opens
 * a report for that range. Each month's records come from the mine repository's calendar call and
 * are cached in records under the header label, so a revisited month reuses its schemes instead of
 * fetching again. Range taps set startTime and endTime, and the OK button needs both before it
 * starts RecordReportActivity with the dates as yyyy-MM-dd text. When that report returns result
 * code 200, the screen opens ComparisonRecordActivity and closes itself.
 */
package cn.pelvolor.takewithone.ui.photo

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.Toast
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import com.google.gson.Gson
import com.haibin.calendarview.CalendarView
import kotlinx.android.synthetic.main.activity_compare_photo.*
import kotlinx.coroutines.launch
import unnamed.AgeCalculator
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarUtil
import unnamed.RepositoryLocator
import unnamed.Result

class CreateCompareActivity : BaseActivity() {
    private var userId = ""
    private val gson = Gson()
    /**
     * Set by the first month load that has any record, which gives its last date scheme type 1;
     * every later load gives all of its dates type 0.
     */
    private var endMarked = false
    /**
     * Epoch millis of the chosen range ends; 0 means not chosen yet, which the OK button checks.
     */
    private var startTime = 0L
    private var endTime = 0L

    // 按月份缓存有记录的日期
    private val records = mutableMapOf<String, MutableMap<String, Calendar>>()

    override fun getLayoutId(): Int = R.layout.activity_compare_photo

    /**
     * Takes the month as year-month without zero padding and returns at once when there is no
     * venue. Only entries with a non-null value whose has_test is true become schemes; an Error
     * caches nothing, so that month is fetched again on its next visit.
     */
    private fun loadMonthRecords(month: String) {
        val venue = APP.instance.getVenue() ?: return

        launch {
            val repository = RepositoryLocator.mineRepository
            when (val result = repository.getCalendar(venue.id.toString(), userId, month)) {
                is Result.Success -> {
                    val recordMap = mutableMapOf<String, Calendar>()
                    result.data.forEach { (key, value) ->
                        if (value != null && value.has_test) {
                            // The key is split on hyphens into year, month and day, so it must
                            // hold three numeric parts; timeMillis is what range selection later
                            // reads.
                            val date = key.split("-")
                            val calendar = Calendar()
                            calendar.year = date[0].toInt()
                            calendar.month = date[1].toInt()
                            calendar.day = date[2].toInt()
                            calendar.timeMillis = AgeCalculator.toMillis(calendar.year,calendar.month,calendar.day)
                            calendar.hasScheme = true
                            CalendarUtil.fillLunar(calendar)
                            // Keys use the Calendar's own toString form, the form setSchemeDate
                            // receives.
                            recordMap[calendar.toString()] = calendar
                        }
                    }
                    val dates = recordMap.keys
                    val amount = recordMap.size
                    // mutableMapOf keeps insertion order, so index amount - 1 is the last matching
                    // date in the order the response listed them.
                    for ((index, key) in dates.withIndex()) {
                        val calendarDay = recordMap[key]
                        calendarDay?.apply {
                            if (index == amount - 1) {
                                // 最后一个元素要标识属性
                                if (!endMarked) {
                                    // 仅第一次加载时标记最后一个日期
                                    addScheme(1, Color.parseColor("#8B8CFE"), "")
                                    endMarked = true
                                } else {
                                    // 元素是最后一个，但已标记过，直接添加普通标签
                                    addScheme(0, Color.parseColor("#8B8CFE"), "")
                                }
                            } else {
                                // 其余元素只添加普通标签
                                addScheme(0, Color.parseColor("#8B8CFE"), "")
                            }
                            // Replacing the value of an existing key is not a structural change,
                            // so iterating over dates stays valid.
                            recordMap[key] = calendarDay
                        }
                    }
                    // Cached under the header text as it reads when the response arrives, the same
                    // label string that onMonthChange looks up.
                    records[tvDate.text.toString()] = recordMap
                    cvDate.setSchemeDate(recordMap)
                }
                is Result.Error -> {

                }
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {

        ivBack.setOnClickListener { finish() }
        userId = intent.getStringExtra("UserId").toString()
        // Turns the previous-month image half a turn.
        ivPre.rotation = 180F

        // The label is the month number, 月, a dot and the year, and it doubles as the cache key in
        // records.
        tvDate.text = "${cvDate.curMonth}月.${cvDate.curYear}"

        ivPre.setOnClickListener { cvDate.scrollToPre() }
        ivNext.setOnClickListener { cvDate.scrollToNext() }

        cvDate.setOnMonthChangeListener(object: CalendarView.OnMonthChangeListener{
            override fun onMonthChange(year: Int, month: Int) {
                tvDate.text = "${month}月.$year"
                val dateStr = tvDate.text.toString()
                // A cached month is applied again directly; otherwise the same year and month are
                // joined by a hyphen for the request.
                if (records.containsKey(dateStr)) {
                    cvDate.setSchemeDate(records[dateStr])
                } else {
                    loadMonthRecords("$year-$month")
                }
            }
        })

        // 第一次初始化的时候加载数据
        loadMonthRecords("${cvDate.curYear}-${cvDate.curMonth}")

        cvDate.setOnCalendarRangeSelectListener(object : CalendarView.OnCalendarRangeSelectListener{
            override fun onCalendarSelectOutOfRange(calendar: Calendar?) {

            }

            override fun onSelectOutOfRange(calendar: Calendar?, isOutOfMinRange: Boolean) {

            }

            // The first tap of a range gives isEnd false, the second true; a new start clears the
            // old endTime until a new end is chosen.
            override fun onCalendarRangeSelect(calendar: Calendar, isEnd: Boolean) {
                calendar.apply {
                    if (!isEnd) {
                        startTime = timeMillis
                        endTime = 0L
                    } else {
                        endTime = timeMillis
                    }
                }
            }

        })

        // 点击确定
        tvOk.setOnClickListener {
            // Both ends must be picked; a new start sets endTime back to 0, so a range with only a
            // start is refused.
            if (startTime <= 0 || endTime <= 0) {
                Toast.makeText(this, "请先选择时间", Toast.LENGTH_SHORT).show()
            } else{
                val bundle = Bundle()
                bundle.putString("UserId", userId)
                bundle.putString("StartTime", AgeCalculator.formatDate(startTime,"yyyy-MM-dd"))
                bundle.putString("EndTime", AgeCalculator.formatDate(endTime,"yyyy-MM-dd"))
                val intent = Intent(this, RecordReportActivity::class.java)
                intent.putExtras(bundle)
                // Request code 200 is the one onActivityResult matches.
                startActivityForResult(intent, 200)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a report that returns result code 200 moves on; finish() removes this screen, so
        // going back from the comparison screen skips it.
        if (requestCode == 200 && resultCode == 200) {
            val bundle = Bundle()
            bundle.putString("UserId", userId)
            val intent = Intent(this, ComparisonRecordActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
            finish()
        }
    }
}
