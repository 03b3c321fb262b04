/*
 * Shows a selected student's photos grouped by day in a one-column grid, loading them page by page
 * from the training-plan repository. The first load and each pull-to-refresh request "down" pages,
 * and their new dates go to the front of the list. Each load-more requests an "up" page, and its
 * new dates go to the end. Every response adds to the shared photoGroups and dateList, and both
 * are handed whole to the adapter. On resume the activity finishes itself if
 * CorpActivity.cropSaved is set, and it clears that flag first.
 */
package cn.pelvolor.takewithone.ui.student.staminaTest

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.widget.MaxRecyclerView
import com.yalantis.ucrop.UCrop
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.PagingHelper
import unnamed.PagingListener
import unnamed.RepositoryLocator as RepositoryHolder
import unnamed.SportsAlbumAdapter
import unnamed.TrainplanRepository

class SportsAlbumActivity : BaseActivity() {
    private var selectedStudent: StudentBean? = null
    private lateinit var startTime: String
    private val adapter = SportsAlbumAdapter(this)
    /**
     * Maps a day key to that day's photo URLs, kept in the order they arrive.
     */
    private var photoGroups: MutableMap<String, MutableList<String>> = mutableMapOf()
    /**
     * Day keys in display order, each key present once.
     */
    private var dateList: MutableList<String> = mutableListOf()
    /**
     * The first load asks for page 1 without changing this, so the first refresh increments it and
     * requests page 2.
     */
    var downPage = 1          //下拉刷新页数
    /**
     * Load-more requests the current value and then advances it, so the first load-more asks for
     * page 1.
     */
    var upPage = 1           //加载更多页数
    override fun getLayoutId(): Int {
        return R.layout.activity_sports_album
    }

    var requestCount = 0
    private fun getPhotoLibraryByTime(
        startTime: String,
        direction: String,
        page: Int,
        perPage: Int
    ) {
        launch {
            requestCount++
            if (RepositoryHolder.trainplanRepository == null) {
                RepositoryHolder.trainplanRepository = TrainplanRepository()//创建实例
            }
            val response = (RepositoryHolder.trainplanRepository as TrainplanRepository).getCourseStatistics(
                APP.instance.venue!!.id,
                selectedStudent!!.id,
                startTime,
                direction,
                page,
                perPage
            )
            if (response.rst == 0 && response.data != null) {
                for (i in response.data.data.indices) {
                    // The first ten characters of created_at are the group key, so photos that
                    // share that prefix fall into one group.
                    val date = response.data.data[i].created_at.take(10)
                    // For "down", an unseen date goes to the front by rebuilding the list: [B, C]
                    // plus a new A gives [A, B, C]. For any other direction value, no date is
                    // added, though the photo is still stored in photoGroups.
                    if (!dateList.contains(date) && direction == "down") {
                        val tempList = mutableListOf<String>()
                        tempList.add(date)
                        tempList.addAll(dateList)
                        dateList.clear()
                        dateList.addAll(tempList)
                    } else if (!dateList.contains(date) && direction == "up") {
                        dateList.add(date)
                    }
                    if (!photoGroups.containsKey(date)) {
                        val singleGroup = mutableListOf<String>()
                        singleGroup.add(response.data.data[i].url)
                        photoGroups[date] = singleGroup
                    } else {
                        val currentGroup = photoGroups[date]
                        currentGroup?.add(response.data.data[i].url)
                        photoGroups[date] = currentGroup!!
                    }
                }
                // The same map and list objects are passed each time, and then the whole list is
                // rebound.
                adapter.update(photoGroups, dateList)
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {

        startTime = intent.getStringExtra("startTime") as String
        selectedStudent = intent.getSerializableExtra("VALUE") as StudentBean

        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
        findViewById<MaxRecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(this, 1)
        findViewById<MaxRecyclerView>(R.id.recyclerView).adapter = adapter
        PagingHelper.attach(
            findViewById<MaxRecyclerView>(R.id.recyclerView),
            object : PagingListener {
                override fun onRefresh(layout: SwipeRefreshLayout) {
                    downPage++
                    getPhotoLibraryByTime(startTime, "down", downPage, 10)
                    // The spinner is hidden after a fixed 1.5 seconds, whether or not the request
                    // has finished.
                    launch {
                        delay(1500)//显示刷新动画时长
                        layout.isRefreshing = false//必须关闭动画
                    }
                }

                override fun onLoadMore() {
                    getPhotoLibraryByTime(startTime, "up", upPage, 10)
                    upPage++
                }
            }
        )
            getPhotoLibraryByTime(startTime, "down", 1, 10)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful crop only shows a toast, and a UCrop error shows the error's text.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            //`data` 是输出数据
            UCrop.getOutput(data!!)
            Toast.makeText(this, "成功", Toast.LENGTH_SHORT).show()
        } else if (resultCode == UCrop.RESULT_ERROR) {
            //`data` 是错误信息
            val error = UCrop.getError(data!!)
            Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before finishing, so later checks of it do not also close.
        if (CorpActivity.cropSaved) {
            CorpActivity.cropSaved = false
            finish()
        }
    }
}
