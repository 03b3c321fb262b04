/*
 * Shows a training report for one student. It reads the student, plan id and a note from the
 * launching intent, fills the student and coach headers, then fetches the plan detail and turns
 * each action into one row of a RecyclerView. The row list is shared by the adapter and
 * loadTrainDetail, so the adapter is attached before the fetch appends to the list. The save
 * button hides its controls and draws the scroll content into a bitmap. A worker thread writes the
 * bitmap to a timestamped file, then the UI thread restores the controls and has the media scanner
 * index the file.
 */
package cn.pelvolor.takewithone.ui.trainplan

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.data.TrainPlanActionChild
import cn.pelvolor.takewithone.data.TrainPlanDetail
import cn.pelvolor.takewithone.data.TrainPlanReport
import unnamed.BitmapUtils
import unnamed.TrainplanRepository
import cn.pelvolor.takewithone.ui.trainplan.adapter.TrainPlanReportAdapter

import com.squareup.picasso.Picasso

import java.io.File

import kotlinx.android.synthetic.main.activity_trainplan_report.*
import kotlinx.coroutines.launch

import unnamed.CircleTransformation
import unnamed.SaveDirectory as PathUtils
import unnamed.RepositoryLocator
import unnamed.Result

class TrainReportActivity : BaseActivity() {

    /**
     * Set from the "Student" extra in initData. If it stays null, neither the student header nor
     * the detail fetch runs.
     */
    private var selectedStudent: StudentBean? = null
    private var planId: String = ""
    /**
     * Coach note. When it is empty, the tip and coach info blocks are hidden.
     */
    private var content: String = ""


    /**
     * The adapter reads this list directly. loadTrainDetail appends to it and then notifies the
     * adapter, so rows accumulate if the fetch runs more than once.
     */
    val trainPlanReports = mutableListOf<TrainPlanReport>()
    /**
     * Created on first access, which happens when rvTrainInfo.adapter is assigned in initData.
     */
    val adapter by lazy { TrainPlanReportAdapter(arrayOf(R.layout.item_trainplan_report), trainPlanReports) }
    override fun getLayoutId(): Int {
        return R.layout.activity_trainplan_report
    }
    override fun initData(savedInstanceState: Bundle?) {
        // The cast is non-null, so starting the activity without a "Student" extra throws here.
        selectedStudent = intent.getSerializableExtra("Student") as StudentBean
        planId = intent.getStringExtra("ID").toString()

        content = intent.getStringExtra("Content").toString()
        tvSaveImg.setOnClickListener {
            showProgressDialog("截图中")
            // The buttons are hidden and the report background is set before drawing, so the saved
            // image shows only the report.
            tvSaveImg.visibility = View.GONE
            ivBack.visibility = View.GONE
            clRoot.setBackgroundResource(R.drawable.bg_report)

            // Render the whole scroll content into one bitmap
            var height = 0
            // The bitmap height is the sum of nsRoot's children's measured heights. The width
            // comes from clRoot.
            val childCount = nsRoot.childCount
            for(i in 0 until  childCount){
                height += nsRoot.getChildAt(i).measuredHeight
            }
            val bmp =  Bitmap.createBitmap(clRoot.width,height, Bitmap.Config.ARGB_8888)
            val cas = Canvas(bmp)
            // Only the first child is drawn, starting at the bitmap's top-left corner.
            nsRoot.getChildAt(0).draw(cas)

            // Write the bitmap off the UI thread, then restore the controls and notify the gallery
            Thread {
                // A millisecond timestamp keeps successive saves from reusing a file name.
                val fileName = "${System.currentTimeMillis()}.png"
                val f = File(PathUtils.getDirectory(), fileName)
                // ret is false when compression or writing fails. That drives the failure toast below.
                val ret = try {
                    BitmapUtils.saveJpeg(bmp, f)
                } catch (e: Exception) {
                    false
                }
                // Views may only be touched on the main thread. The dialog is dismissed and the
                // controls are restored here whether the save succeeded or failed.
                runOnUiThread {
                    hideProgressDialog()
                    tvSaveImg.visibility = View.VISIBLE
                    ivBack.visibility = View.VISIBLE
                    if (ret) {
                        Toast.makeText(this@TrainReportActivity, "保存图片成功", Toast.LENGTH_SHORT).show()
                        // On KitKat and above, the single file path is scanned. The callback then
                        // broadcasts the returned uri as a scan request.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            MediaScannerConnection.scanFile(
                                this@TrainReportActivity,
                                arrayOf(f.absolutePath),
                                null,
                                MediaScannerConnection.OnScanCompletedListener { _path, uri ->
                                    val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                    scanIntent.data = uri
                                    sendBroadcast(scanIntent)
                                }
                            )
                        } else {
                            // Older versions get a media-mounted broadcast for the file's parent
                            // directory instead.
                            sendBroadcast(
                                Intent(
                                    Intent.ACTION_MEDIA_MOUNTED,
                                    Uri.fromFile(File(f.parent).absoluteFile)
                                )
                            )
                        }
                    } else {
                        Toast.makeText(this@TrainReportActivity, "保存图片失败", Toast.LENGTH_SHORT).show()
                    }
                }
            }.start()
        }

        // sex 1 selects the male marker and default avatar. Any other value selects the female
        // ones.
        selectedStudent?.let { bean ->
            tvName.text = bean.name
            val drawable = ContextCompat.getDrawable(
                this,
                if (bean.sex == 1) R.drawable.bg_select_male else R.drawable.bg_select_female
            )
            tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            // With no avatar url, the default drawable is loaded directly. Otherwise it serves as
            // placeholder and error image while the url loads. Both paths crop the image to a
            // circle.
            if (bean.icon_url.isNullOrEmpty()) {
                if (bean.sex == 1) {
                    Picasso.get().load(R.drawable.img_good_male)
                        .transform(CircleTransformation()).into(ivHeader)
                } else {
                    Picasso.get().load(R.drawable.img_good_female)
                        .transform(CircleTransformation()).into(ivHeader)
                }
            } else {
                if (bean.sex== 1) {
                    Picasso.get().load(bean.icon_url).placeholder(R.drawable.img_good_male)
                        .error(R.drawable.img_good_male).transform(CircleTransformation()).into(ivHeader)
                } else {
                    Picasso.get().load(bean.icon_url).placeholder(R.drawable.img_good_female)
                        .error(R.drawable.img_good_female).transform(CircleTransformation()).into(ivHeader)
                }
            }
        }

        ivBack.setOnClickListener { finish() }
        if (content.isEmpty()) {
            llTip.visibility = View.GONE
            clInfo.visibility = View.GONE
        } else {
            // The coach header uses the logged-in user and follows the same avatar rules as the
            // student header. If there is no user, the block stays visible and its views keep what
            // the layout sets.
            APP.app.user?.let { bean ->
                tvCoachName.text = bean.name
                tvTip.text = content

                if (bean.icon_url.isNullOrEmpty()) {
                    if (bean.sex == 1) {
                        Picasso.get().load(R.drawable.img_good_male)
                            .transform(CircleTransformation()).into(ivCocahHeader)
                    } else {
                        Picasso.get().load(R.drawable.img_good_female)
                            .transform(CircleTransformation()).into(ivCocahHeader)
                    }
                } else {
                    if (bean.sex == 1) {
                        Picasso.get().load(bean.icon_url).placeholder(R.drawable.img_good_male)
                            .error(R.drawable.img_good_male).transform(CircleTransformation()).into(ivCocahHeader)
                    } else {
                        Picasso.get().load(bean.icon_url).placeholder(R.drawable.img_good_female)
                            .error(R.drawable.img_good_female).transform(CircleTransformation()).into(ivCocahHeader)
                    }
                }
            }
        }
        // The layout manager and adapter are attached before loadTrainDetail, so the refresh after
        // the fetch has a bound list to update.
        rvTrainInfo.setHasFixedSize(true)
        rvTrainInfo.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvTrainInfo.adapter = adapter
        loadTrainDetail(planId)
    }


    /**
     * Orders children by time, longest first, so first() is the longest. Any element that is not a
     * TrainPlanActionChild throws ClassCastException at the cast.
     */
    class TimeComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues(
                (o2 as TrainPlanActionChild).time,
                (o1 as TrainPlanActionChild).time
            )
        }
    }

    /**
     * Same reversed order as TimeComparator, but by strength as a number, so the strongest entry sorts first.
     */
    class StrengthComparator<T> : Comparator<T> {
        /**
         * Converting with toFloat makes the comparison numeric, so for example 12.5 sorts ahead of
         * 10.
         */
        override fun compare(o1: T, o2: T): Int {
            return compareValues(
                (o2 as TrainPlanActionChild).strength.toFloat(),
                (o1 as TrainPlanActionChild).strength.toFloat()
            )
        }
    }

    /**
     * Runs only when both selectedStudent and a logged-in user are present. If either is null,
     * nothing is fetched and no message is shown.
     */
    fun loadTrainDetail(planId: String) {
        selectedStudent?.let {student->
               APP.app.user?.let {user->
                   launch {
                       val result = RepositoryLocator.getRepository<TrainplanRepository>()
                           .getTrainPlanDetail(planId, student.id.toString(), user.user_id.toString())
                       // A non-success result only shows a failure toast and leaves the list
                       // unchanged.
                       if (result is Result.Success) {
                           val detail = result.data as TrainPlanDetail
                           // Each top-level action becomes exactly one report row, with its child
                           // list's size as the first argument.
                           for (action in detail.action) {

                               // Only metering_type "time" takes the time path. Any other value is
                               // treated as count-based.
                               if (action.metering_type=="time") {
                                   // The child list must not be empty, because first() throws on
                                   // an empty list. The row carries the longest time, the seconds
                                   // unit, and zero strength and reps.
                                   val subActions = action.action.sortedWith(TimeComparator())
                                   val trainPlanReport = TrainPlanReport(
                                       action.action.size,
                                       action.id,
                                       subActions.first().action_name,
                                       0.0f,
                                       0,
                                       "秒",
                                       action.tag,
                                       0,
                                       -1,
                                       subActions.first().time,
                                       action.metering_type
                                   )
                                   trainPlanReports.add(trainPlanReport)
                               } else {
                                   // The sort is stable, so children tied on strength keep their
                                   // original order before the reps scan.
                                   val subActions = action.action.sortedWith(StrengthComparator())
                                   // Among entries with the top strength, keep the one with the most reps
                                   var mostStrengthAction = subActions.first()
                                   // Example: strengths 20, 20, 15 with reps 5, 8, 10 sort to
                                   // 20/5, 20/8, 15/10. The scan starts at 20/5, switches to 20/8
                                   // and skips 15/10, giving strength 20 and 8 reps. On equal reps
                                   // the earlier child is kept because the test is strict.
                                   subActions.forEach { actionChild ->
                                       if (mostStrengthAction.strength == actionChild.strength &&
                                           mostStrengthAction.num < actionChild.num
                                       ) {
                                           mostStrengthAction = actionChild
                                       }
                                   }
                                   // The name comes from the first sorted child, which has the top
                                   // strength but may not be the child chosen for reps.
                                   val trainPlanReport = TrainPlanReport(
                                       action.action.size,
                                       action.id,
                                       subActions.first().action_name,
                                       mostStrengthAction.strength.toFloat(),
                                       mostStrengthAction.num,
                                       "次",
                                       action.tag,
                                       0,
                                       1,
                                       0,
                                       action.metering_type
                                   )
                                   trainPlanReports.add(trainPlanReport)
                               }
                           }
                           // One full refresh runs after all rows for this fetch have been added.
                           adapter.notifyDataSetChanged()
                       } else {
                           Toast.makeText(this@TrainReportActivity, "训练详情获取失败", Toast.LENGTH_SHORT).show()
                       }
                   }
               }
        }

    }
}
