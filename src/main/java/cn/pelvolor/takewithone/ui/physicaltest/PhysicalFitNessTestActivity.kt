/*
 * Runs a four-page entry flow for one student's fitness test, with all four fragments stacked in a
 * single container and switched by hiding and showing them. The student comes from the launching
 * intent, and the student's latest saved record is fetched before the pages are built. Each
 * forward call stores its page's values in one shared request body and sets `step`. Both the
 * toolbar back button and system back use `step` to return one page. `generateReport` then
 * base64-encodes the chosen photos, submits the body and opens the report screen with the returned
 * id.
 */
package cn.pelvolor.takewithone.ui.physicaltest

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.AddAllRecordBody
import cn.pelvolor.takewithone.data.AddPhotoImageBody
import cn.pelvolor.takewithone.data.GridPhoto
import cn.pelvolor.takewithone.data.NewStudentUpdateInfo
import cn.pelvolor.takewithone.data.StudentBean
import unnamed.MineRepository
import unnamed.RepositoryLocator
import unnamed.Result
import cn.pelvolor.takewithone.ui.physicaltest.fragment.PhsicalWeiduFragment
import cn.pelvolor.takewithone.ui.physicaltest.fragment.PhysicalBodyFragment
import cn.pelvolor.takewithone.ui.physicaltest.fragment.PhysicalRecordFragment
import cn.pelvolor.takewithone.ui.physicaltest.fragment.PhysicalSummaryFragment
import cn.pelvolor.takewithone.utils.FileUtils
import kotlinx.coroutines.launch
import java.io.File

class PhysicalFitNessTestActivity : BaseActivity() {

    /**
     * Built on first access, so `studentId`, the venue and the user must already be non-null by
     * then. Its text fields start empty and are filled by `showMeasurePage`, `showSummaryPage` and
     * `generateReport`.
     */
    val addRecordBody by lazy {
        AddAllRecordBody(
            studentId!!,
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            arrayOf(),
            APP.appInstance.venue!!.id.toString(),
            APP.appInstance.user!!.user_id.toString()
        )
    }

    /**
     * Like the other three pages, this fragment is created lazily on first access. In practice
     * that is the `add` calls in `createRecordReport`, so it needs `student` to be set from the
     * intent.
     */
    val physicalRecordFragment by lazy {
        PhysicalRecordFragment.newInstance(student!!)
    }

    /**
     * Takes `studentUpdateInfo` as it stands on first access. That access comes after the
     * latest-record fetch, so the fetched data reaches the page; any earlier access would pass
     * null.
     */
    val physicalBodyFragment by lazy {
        PhysicalBodyFragment.newInstance(studentUpdateInfo)
    }

    val phsicalWeiduFragment by lazy {
        PhsicalWeiduFragment.newInstance(studentUpdateInfo)
    }

    val physicalSummaryFragment by lazy {
        PhysicalSummaryFragment.newInstance(student!!.id.toString(),studentUpdateInfo)
    }

    /**
     * Stays null when the fetch fails or returns no success. The step-2 back action checks this to
     * decide whether to clear the later pages.
     */
    var studentUpdateInfo : NewStudentUpdateInfo? = null

    var studentId :String? = null

    var student: StudentBean? = null

    // Current page: 1 record, 2 fitness values, 3 girth, 4 summary
    var step = 1

    override fun getLayoutId(): Int  =  R.layout.activity_physical_fitness_test

    /**
     * Moves from page 1 to page 2. It hides only the current page and relies on the other pages
     * already being hidden.
     */
    fun showRecordPage(){
        step = 2
        supportFragmentManager.beginTransaction().run {
            hide(physicalRecordFragment)
            show(physicalBodyFragment)
            commit()
        }

        findViewById<TextView>(R.id.tvTitle).text = "体能数值录入"
    }

    fun showMeasurePage(weight:String,height:String,bodyFat:String,visceralFat:String,muscleMass:String,hr:String,mhr:String){
        step = 3
        supportFragmentManager.beginTransaction().run {
            hide(physicalBodyFragment)
            show(phsicalWeiduFragment)

            commit()
        }

        findViewById<TextView>(R.id.tvTitle).text = "围度"

        // Values are written onto the shared body. Going back and moving forward again overwrites
        // them, so the body holds the latest entries.
        addRecordBody.weight = weight

        addRecordBody.height = height

        addRecordBody.body_fat = bodyFat

        addRecordBody.visceral_fat = visceralFat

        addRecordBody.muscle_mass = muscleMass

        addRecordBody.static_hr = hr

        addRecordBody.max_hr = mhr
    }

    fun showSummaryPage(hips:String,waistline:String,arm:String,leg:String){
        step = 4
        supportFragmentManager.beginTransaction().run {
            hide(phsicalWeiduFragment)
            show(physicalSummaryFragment)
            commit()
        }

        findViewById<TextView>(R.id.tvTitle).text = "总结性评估"

        addRecordBody.hips = hips

        addRecordBody.waistline = waistline

        addRecordBody.arm = arm

        addRecordBody.leg = leg
    }

    fun createRecordReport(userId:String){
        // When no venue is set, nothing is fetched or added, and the container stays empty.
        APP.appInstance.venue?.let { venue ->
            launch {
                   val result = RepositoryLocator.getRepository<MineRepository>().getLatestRecord(venue.id.toString(),userId)
                // A failed fetch still goes on to add the pages, with `studentUpdateInfo` left
                // null.
                if(result is Result.Success){
                    studentUpdateInfo = result.data
                }

                // Add all pages; only the record page is visible at first
                supportFragmentManager.beginTransaction().run {

                    // These are the first accesses of the lazy fragments. The tags let each page
                    // be found again by name.
                    add(R.id.cl_content,physicalRecordFragment,"RECORD")
                    add(R.id.cl_content,physicalBodyFragment,"BODY")
                    add(R.id.cl_content,phsicalWeiduFragment,"WEIDU")
                    add(R.id.cl_content,physicalSummaryFragment,"SUMMARY")

                    show(physicalRecordFragment)
                    hide(physicalBodyFragment)
                    hide(phsicalWeiduFragment)
                    hide(physicalSummaryFragment)
                    commit()
                }
            }
        }
    }

    fun generateReport(summary:String,list:List<GridPhoto>){
        addRecordBody.summary = summary
      // One slot per real photo, with an add button counted only in first position. For example,
      // [add, p1, p2] gives 2 slots and [p1, p2] gives 2 slots. Each slot starts as an empty
      // placeholder until its photo is encoded.
      val array =  if (list.isNotEmpty()) {
          if(list.first().isAddBtn){
              Array(list.size -1){
                  AddPhotoImageBody("","", false)
              }
          }else{
              Array(list.size){
                  AddPhotoImageBody("","",false)
              }
          }

      }else{
          arrayOf<AddPhotoImageBody>()
      }

        // The dialog stays up until the submit result arrives. It is hidden for both success and
        // failure.
        showProgressDialog("报告生成中...")

        // File reads and encoding run off the main thread. Each array write and the final submit
        // are posted back to the UI thread.
        Thread {
            list.forEachIndexed { index, gridPhoto ->
                if(!gridPhoto.isAddBtn ){
                    val str = FileUtils.encodeToString(FileUtils.readBytes(File(gridPhoto.imgPath)))
                    // The suffix check is case-sensitive. ".png" gives png, ".jpeg" or ".jpg"
                    // gives jpeg, and any other suffix also falls back to png.
                    val type = if(gridPhoto.imgPath.endsWith(".png")){
                        "png"
                    }else if(gridPhoto.imgPath.endsWith(".jpeg") || gridPhoto.imgPath.endsWith(".jpg")){
                        "jpeg"
                    }else{
                        "png"
                    }
                    runOnUiThread {
                        // The slot is chosen by the photo's position in the full list, less one
                        // when the add button comes first, since the array then has one slot fewer.
                        array[if (list.first().isAddBtn) index - 1 else index] = AddPhotoImageBody(type,str,false)
                    }
                }
            }
            // Posted after every per-photo write, so the UI thread runs the writes first and the
            // body gets the filled array.
            runOnUiThread {
                addRecordBody.images = array

                launch {
                    val result = RepositoryLocator.getRepository<MineRepository>().addAllRecord(
                        addRecordBody
                    )

                    hideProgressDialog()

                    if(result is Result.Success){
                        Toast.makeText(this@PhysicalFitNessTestActivity,"报告生成成功",Toast.LENGTH_SHORT).show()
                        // The returned data is the new report's id. It is passed as text under
                        // "ID", together with "FROM" set to true.
                        val reportId = result.data

                        val bundle = Bundle()
                        bundle.putString("ID",reportId.toString())
                        bundle.putBoolean("FROM",true)
                        val intent = Intent(this@PhysicalFitNessTestActivity,PhysicalReportActivity::class.java)
                        intent.putExtras(bundle)
                        startActivity(intent)
                        // Finishing here means back from the report screen does not return to this
                        // flow.
                        finish()
                    }else{
                        Toast.makeText(this@PhysicalFitNessTestActivity,"报告生成失败",Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }.start()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Without a "VALUE" extra, `student` stays null, no pages are added, and back simply
        // closes the screen.
        if(intent.hasExtra("VALUE")){
            student = intent.getSerializableExtra("VALUE") as StudentBean
            studentId = student!!.id.toString()
        }

        // Fetches the latest record keyed by the student's id. The pages are built only when that
        // fetch finishes.
        student?.let {
            step = 1

            findViewById<TextView>(R.id.tvTitle).text = "体测数据"

            createRecordReport(it.id.toString())

        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            // On page 1 the back button closes the screen. On later pages it shows the previous
            // page and restores its title, and entered values are kept.
            if (step == 1){
               finish()
            }else if(step == 2){
                findViewById<TextView>(R.id.tvTitle).text = "体测数据"
                step = 1
                supportFragmentManager.beginTransaction().run {
                    show(physicalRecordFragment)

                    hide(physicalBodyFragment)

                    hide(phsicalWeiduFragment)

                    hide(physicalSummaryFragment)

                    commit()
                }
                // Only when no earlier record was loaded are the fitness and girth hints reset and
                // the chosen photos cleared. System back on page 2 skips this reset.
                if(studentUpdateInfo == null){
                    physicalBodyFragment.resetInputHints()
                    phsicalWeiduFragment.resetInputHints()
                    physicalSummaryFragment.clearPhotos()
                }
            }else if(step == 3){
                findViewById<TextView>(R.id.tvTitle).text = "体能数值录入"
                step = 2
                supportFragmentManager.beginTransaction().run {
                    show(physicalBodyFragment)

                    hide(physicalRecordFragment)

                    hide(phsicalWeiduFragment)

                    hide(physicalSummaryFragment)

                    commit()
                }
            }else if(step == 4){
                step = 3
                findViewById<TextView>(R.id.tvTitle).text = "围度"
                supportFragmentManager.beginTransaction().run {

                    show(phsicalWeiduFragment)

                    hide(physicalRecordFragment)

                    hide(physicalSummaryFragment)

                    hide(physicalBodyFragment)

                    commit()
                }
            }
        }
    }

    /**
     * Same page-by-page return as the toolbar back button, except at step 1, where the default
     * back handling closes the activity.
     */
    override fun onBackPressed() {
        when(step){
            1 -> super.onBackPressed()
            2 -> {
                findViewById<TextView>(R.id.tvTitle).text = "体测数据"
                step = 1
                supportFragmentManager.beginTransaction().run {
                    show(physicalRecordFragment)

                    hide(physicalBodyFragment)

                    hide(phsicalWeiduFragment)

                    hide(physicalSummaryFragment)

                    commit()
                }
            }
            3 -> {
                findViewById<TextView>(R.id.tvTitle).text = "体能数值录入"
                step = 2
                supportFragmentManager.beginTransaction().run {
                    show(physicalBodyFragment)

                    hide(physicalRecordFragment)

                    hide(phsicalWeiduFragment)

                    hide(physicalSummaryFragment)

                    commit()
                }
            }
            4 -> {
                step = 3
                findViewById<TextView>(R.id.tvTitle).text = "围度"
                supportFragmentManager.beginTransaction().run {

                    show(phsicalWeiduFragment)

                    hide(physicalRecordFragment)

                    hide(physicalSummaryFragment)

                    hide(physicalBodyFragment)

                    commit()
                }
            }
        }
    }
}
