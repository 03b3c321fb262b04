/*
 * Shows one physical assessment report, looked up by the id in the launching intent, and lets the
 * user save the whole report as an image. initData reads the "ID" and "FROM" extras, wires the
 * save and back buttons, then calls getData. getData loads the summary through the shared mine
 * repository, fills the views and hides rows whose values are zero or absent. BMI, visceral fat
 * and body fat are sorted into bands, and each value and its tip label are colored for the chosen
 * band. Saving draws the scroll content into a bitmap on the main thread, writes the file on a
 * worker thread, then reports back on the main thread.
 */
package cn.pelvolor.takewithone.ui.physicaltest

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import androidx.core.content.ContextCompat
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import unnamed.BitmapUtils
import unnamed.MineRepository
import cn.pelvolor.takewithone.ui.main.MainActivity

import com.squareup.picasso.Picasso

import java.io.File

import kotlinx.coroutines.launch

import unnamed.AgeCalculator
import unnamed.CircleTransformation
import unnamed.FormatUtils
import unnamed.RepositoryLocator
import unnamed.Result
import unnamed.SaveDirectory

/**
 * Screen for a single report; apart from its views, the only state it keeps is the fromHome flag.
 */
class PhysicalReportActivity : BaseActivity() {

    /**
     * True only when the launching intent carried a true "FROM" extra; both exit paths read it to
     * decide whether to start MainActivity before this screen closes.
     */
    private var fromHome = false

    /**
     * Layout used for this screen; every findViewById call below expects its id to exist in it.
     */
    override fun getLayoutId(): Int = R.layout.activity_physical_report

    /**
     * Reads the intent extras, installs the two click listeners, then starts loading; the
     * listeners act only on later taps, so getData runs straight after setup.
     */
    override fun initData(savedInstanceState: Bundle?) {
        // Null when the extra is missing; it is forced non-null only at the getData call below.
        val id = intent.getStringExtra("ID")
        // The hasExtra guard leaves fromHome false when the extra is absent, which is the same
        // result the default of getBooleanExtra would give.
        if (intent.hasExtra("FROM")) {
            fromHome = intent.getBooleanExtra("FROM", false)
        }
        // Save flow: show progress, apply the report background, size a bitmap to the full scroll
        // content and draw into it on the main thread, then hand only the file write to a worker
        // thread.
        findViewById<TextView>(R.id.tvSave).setOnClickListener {
            // The dialog stays up until the worker posts back; hideProgressDialog runs on both the
            // success path and the failure path.
            showProgressDialog("截图中")
            // The background is applied before the draw and reset to transparent in the completion
            // block, so it is in place only between capture and completion.
            findViewById<ConstraintLayout>(R.id.clContentRoot).setBackgroundResource(R.drawable.bg_physical_report)
            // h is the sum of the measured heights of the direct children, so the bitmap covers
            // the whole scrollable content rather than just the visible part; one child measured
            // at 3200 px inside an 1800 px tall scroll view gives a 3200 px tall bitmap.
            var h = 0
            val childCount = findViewById<ScrollView>(R.id.nsvRoot).childCount
            for (i in 0 until childCount) {
                h += findViewById<ScrollView>(R.id.nsvRoot).getChildAt(i).measuredHeight
            }
            // createBitmap needs a width and h above zero, so the scroll view must already be laid
            // out with a measured child. ARGB_8888 uses four bytes per pixel, so a 1080 x 3200
            // capture needs about 13.8 MB.
            val bitmap =
                Bitmap.createBitmap(findViewById<ScrollView>(R.id.nsvRoot).width, h, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // The white fill goes under the drawing, so any area the views leave transparent comes
            // out white.
            canvas.drawColor(Color.WHITE)
            // ScrollView accepts only one direct child, so drawing child 0 at the canvas origin
            // draws the same content whose height was summed into h.
            findViewById<ScrollView>(R.id.nsvRoot).getChildAt(0).draw(canvas)
            // The bitmap is fully drawn before this thread starts, so the worker only reads it;
            // views are touched again only inside runOnUiThread.
            Thread {
                // The current time in milliseconds names the file, so two saves within the same
                // millisecond would target the same path.
                val imageName = System.currentTimeMillis().toString() + ".png"
                val imageFile = File(SaveDirectory.getDirectory(), imageName)
                // Quality 100 is the highest setting. isSuccess reflects what compress reports, or
                // false when the file cannot be written; the flush and close run whatever the result.
                val isSuccess = try {
                    BitmapUtils.saveJpeg(bitmap, imageFile)
                } catch (e: Exception) {
                    false
                }
                // Toasts, the dialog and view changes must run on the main thread, so the result
                // is posted back here.
                runOnUiThread {
                    hideProgressDialog()
                    findViewById<ConstraintLayout>(R.id.clContentRoot).setBackgroundColor(Color.TRANSPARENT)
                    // isSuccess is false both when the save reports failure and when it throws, so
                    // every error path ends with the failure toast.
                    if (isSuccess) {
                        Toast.makeText(this, "保存图片成功", Toast.LENGTH_SHORT).show()
                        // From KitKat on, the new file is scanned directly and the scanned uri is
                        // then broadcast; older releases instead get a media-mounted broadcast for
                        // the folder.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // Passing null as the MIME types lets the scanner infer the type from
                            // the file extension.
                            MediaScannerConnection.scanFile(
                                this,
                                arrayOf(imageFile.absolutePath),
                                null
                            ) { path, uri ->
                                val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                // The scanner hands the callback a null uri when the scan fails,
                                // and in that case the intent carries no data.
                                scanIntent.data = uri
                                sendBroadcast(scanIntent)
                            }
                        } else {
                            // The broadcast names the parent folder path rather than the file, so
                            // the whole folder is announced.
                            val filePath = File(imageFile.parent).absolutePath
                            sendBroadcast(
                                Intent(
                                    Intent.ACTION_MEDIA_MOUNTED,
                                    Uri.fromFile(File(filePath).absoluteFile)
                                )
                            )
                        }
                    } else {
                        // Shown whenever isSuccess is false, whether the save failed or threw.
                        Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show()
                    }
                }
            }.start()
        }
        // The toolbar back icon follows the same rule as onBackPressed: when the screen was opened
        // from home, MainActivity starts before this activity finishes.
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            if (fromHome) {
                startActivity(Intent(this, MainActivity::class.java))
            }
            finish()
        }

        // Throws a NullPointerException when the intent had no "ID" extra, after both listeners
        // have already been set.
        getData(id!!)
    }

    /**
     * Same rule as the back icon, applied to the system back action; super then closes the
     * activity.
     */
    override fun onBackPressed() {
        if (fromHome) {
            startActivity(Intent(this, MainActivity::class.java))
        }
        super.onBackPressed()
    }

    /**
     * Loads one report and writes every field into the views; on any result other than Success,
     * nothing in the layout changes and no message is shown.
     */
    fun getData(id: String) {
        launch {
            // The shared repository is created here the first time a caller finds none set, and
            // later calls reuse that instance.
            if (RepositoryLocator.getMineRepository() === null) {
                RepositoryLocator.setMineRepository(MineRepository())
            }

            // Non-null at this point, because the check above installs a repository when one is
            // missing.
            val repo = RepositoryLocator.getMineRepository()!!
            val result = repo.getSummaryReport(id)
            // Only Success carries data; any other Result type skips the whole update block.
            if (result is Result.Success) {
                val data = result.data
                // Only the name text is set here; its trailing icon is set further down from the
                // same sex value.
                findViewById<TextView>(R.id.tvName).text = data.user.name
                // With no icon url, a bundled avatar chosen by sex is shown. With a url, the
                // remote image loads and the same bundled avatar is only the error fallback. Both
                // paths crop through CircleTransformation.
                if (data.user.icon_url.isNullOrEmpty()) {
                    if (data.user.sex == 1) {
                        Picasso.get().load(R.drawable.ic_physical_avatar_male).transform(CircleTransformation())
                            .into(findViewById<ImageView>(R.id.ivHeader))
                    } else {
                        Picasso.get().load(R.drawable.ic_physical_avatar_female).transform(CircleTransformation())
                            .into(findViewById<ImageView>(R.id.ivHeader))
                    }
                } else {
                    if (data.user.sex == 1) {
                        Picasso.get().load(data.user.icon_url).error(R.drawable.ic_physical_avatar_male)
                            .transform(CircleTransformation()).into(findViewById<ImageView>(R.id.ivHeader))
                    } else {
                        Picasso.get().load(data.user.icon_url).error(R.drawable.ic_physical_avatar_female)
                            .transform(CircleTransformation()).into(findViewById<ImageView>(R.id.ivHeader))
                    }

                }
                // A sex value of 1 selects the drawables named male; every other value selects the
                // female ones. The icon goes in the right-hand slot, after the name.
                if (data.user.sex == 1) {
                    findViewById<TextView>(R.id.tvName).setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(this@PhysicalReportActivity, R.drawable.ic_physical_sex_male),
                        null
                    )
                } else {
                    findViewById<TextView>(R.id.tvName).setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(this@PhysicalReportActivity, R.drawable.ic_physical_sex_female),
                        null
                    )
                }
                // Keeps only the text before the first space; if create_dt has no space, the whole
                // string is shown.
                findViewById<TextView>(R.id.tvTime).text = "评估时间：" + data.create_dt.split(" ")[0]
                // weight and the other Float values go through FormatUtils.formatFloat, while the
                // Int measurements use plain toString.
                findViewById<TextView>(R.id.tvWeight).text = FormatUtils.formatFloat(data.weight) + " Kg"
                findViewById<TextView>(R.id.tvHeight).text = data.height.toString() + " Cm"
                findViewById<TextView>(R.id.tvHips).text = data.hips.toString() + " Cm"
                findViewById<TextView>(R.id.tvLeg).text = data.leg.toString() + " Cm"
                findViewById<TextView>(R.id.tvArm).text = data.arm.toString() + " Cm"
                findViewById<TextView>(R.id.tvWaistline).text = data.waistline.toString() + " Cm"
                // The text is set before the zero check below, so a zero value is written first
                // and its row is then hidden.
                findViewById<TextView>(R.id.tvBmi).text = FormatUtils.formatFloat(data.bmi) + "%"
                // A value of exactly zero hides its row; the band logic further down still runs
                // and styles the hidden views.
                if (data.bmi == 0f) {
                    findViewById<LinearLayout>(R.id.llBmi).visibility = View.GONE
                }
                if (data.muscle_mass == 0f) {
                    findViewById<LinearLayout>(R.id.llMuscle).visibility = View.GONE
                }

                if (data.visceral_fat == 0f) {
                    findViewById<LinearLayout>(R.id.llVisceralFat).visibility = View.GONE
                }
                if (data.leg == 0) {
                    findViewById<LinearLayout>(R.id.llLeg).visibility = View.GONE
                }
                if (data.arm == 0) {
                    findViewById<LinearLayout>(R.id.llArm).visibility = View.GONE
                }
                if (data.hips == 0) {
                    findViewById<LinearLayout>(R.id.llHips).visibility = View.GONE
                }
                if (data.waistline == 0) {
                    findViewById<LinearLayout>(R.id.llWaistline).visibility = View.GONE
                }
                // When all four tape measurements are zero, the containers ll3 and ll4 are hidden
                // as well, so no empty section is left behind.
                if (findViewById<LinearLayout>(R.id.llWaistline).visibility == View.GONE && findViewById<LinearLayout>(
                        R.id.llHips
                    ).visibility == View.GONE && findViewById<LinearLayout>(R.id.llArm).visibility == View.GONE && findViewById<LinearLayout>(
                        R.id.llLeg
                    ).visibility == View.GONE
                ) {
                    findViewById<LinearLayout>(R.id.ll3).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll4).visibility = View.GONE
                }
                // BMI bands are [0, 18.5), [18.5, 25) and a final branch. For example, 22.3 passes
                // the second test and gets the second color and label, while 25.0 fails both tests
                // and falls to the last branch.
                if (data.bmi >= 0 && data.bmi < 18.5) {
                    findViewById<TextView>(R.id.tvBmi).setTextColor(Color.parseColor("#85c0f1"))
                    val drawable1 = GradientDrawable()
                    drawable1.setColor(Color.parseColor("#85c0f1"))
                    drawable1.cornerRadius = 3f
                    findViewById<TextView>(R.id.tvBmiTip).background = drawable1
                    findViewById<TextView>(R.id.tvBmiTip).text = "过轻"
                } else if (data.bmi >= 18.5 && data.bmi < 25) {
                    findViewById<TextView>(R.id.tvBmi).setTextColor(Color.parseColor("#20B97B"))
                    val drawable1 = GradientDrawable()
                    drawable1.setColor(Color.parseColor("#20B97B"))
                    drawable1.cornerRadius = 3f
                    findViewById<TextView>(R.id.tvBmiTip).background = drawable1
                    findViewById<TextView>(R.id.tvBmiTip).text = "适中"
                } else {
                    // Reached by any BMI of 25 or above.
                    findViewById<TextView>(R.id.tvBmiTip).text = "肥胖"
                    findViewById<TextView>(R.id.tvBmi).setTextColor(Color.parseColor("#F8E226"))
                    val drawable1 = GradientDrawable()
                    drawable1.setColor(Color.parseColor("#F8E226"))
                    drawable1.cornerRadius = 3f
                    findViewById<TextView>(R.id.tvBmiTip).background = drawable1
                }

                // Visceral fat bands are [0, 5), [5, 10), [10, 15) and a final branch; for
                // example, 7.5 fails the first test, matches the second, and gets its color and
                // label.
                findViewById<TextView>(R.id.tvVisceralFat).text = FormatUtils.formatFloat(data.visceral_fat)
                if (data.visceral_fat >= 0 && data.visceral_fat < 5) {
                    findViewById<TextView>(R.id.tvVisceralFat).setTextColor(Color.parseColor("#20b97b"))
                    val drawable1 = GradientDrawable()
                    drawable1.setColor(Color.parseColor("#20b97b"))
                    drawable1.cornerRadius = 3f
                    findViewById<TextView>(R.id.tvVisceralFatTip).background = drawable1
                    findViewById<TextView>(R.id.tvVisceralFatTip).text = "标准"
                } else if (data.visceral_fat >= 5 && data.visceral_fat < 10) {
                    findViewById<TextView>(R.id.tvVisceralFat).setTextColor(Color.parseColor("#f8e226"))
                    val drawable1 = GradientDrawable()
                    drawable1.setColor(Color.parseColor("#f8e226"))
                    drawable1.cornerRadius = 3f
                    findViewById<TextView>(R.id.tvVisceralFatTip).background = drawable1
                    findViewById<TextView>(R.id.tvVisceralFatTip).text = "偏高"
                } else if (data.visceral_fat >= 10 && data.visceral_fat < 15) {
                    findViewById<TextView>(R.id.tvVisceralFatTip).text = "警惕"
                    findViewById<TextView>(R.id.tvVisceralFat).setTextColor(Color.parseColor("#ff5b4b"))
                    val drawable1 = GradientDrawable()
                    drawable1.setColor(Color.parseColor("#ff5b4b"))
                    drawable1.cornerRadius = 3f
                    findViewById<TextView>(R.id.tvVisceralFatTip).background = drawable1
                } else {
                    // Reached by any visceral fat value of 15 or more.
                    findViewById<TextView>(R.id.tvVisceralFatTip).text = "危险"
                    findViewById<TextView>(R.id.tvVisceralFat).setTextColor(Color.parseColor("#f2216f"))
                    val drawable1 = GradientDrawable()
                    drawable1.setColor(Color.parseColor("#f2216f"))
                    drawable1.cornerRadius = 3f
                    findViewById<TextView>(R.id.tvVisceralFatTip).background = drawable1
                }
                // Muscle mass is shown in Kg; its row was hidden earlier when the value is zero.
                findViewById<TextView>(R.id.tvMuscle).text = FormatUtils.formatFloat(data.muscle_mass) + " Kg"
                // Age comes from the birthday through AgeCalculator and picks one of three age
                // bands; any age outside 0..59 lands in the last band.
                val age = AgeCalculator.calculateAge(data.user.birthday) //年龄
                val bodyFat = data.body_fat//体脂率
                val user = data.user//用户
                // Shown as a percentage through formatFloat; the same bodyFat value drives the
                // banding below.
                findViewById<TextView>(R.id.tvBodyFat).text = FormatUtils.formatFloat(data.body_fat) + "%"
                // run makes sex refer to user.sex. The tables differ by sex and by age band, and
                // each table maps body fat to five labels through showIndicator.
                user.run {
                    if (sex == 1) {
                        // Under 40, the bounds are half-open with the lower end included: [0, 10),
                        // [10, 16), [16, 21), [21, 26), then the rest. For example, 16.0 matches
                        // the third test, not the second.
                        if (age in 0..39) {
                            if (bodyFat >= 0 && bodyFat < 10) {
                                showIndicator(
                                    findViewById<TextView>(R.id.tvBodyFat),
                                    findViewById<TextView>(R.id.tvBodyFatTip),
                                    "偏瘦",
                                    "#85c0f1"
                                )
                            } else if (bodyFat >= 10 && bodyFat < 16) {
                                showIndicator(
                                    findViewById<TextView>(R.id.tvBodyFat),
                                    findViewById<TextView>(R.id.tvBodyFatTip),
                                    "健康",
                                    "#20b97b"
                                )
                            } else if (bodyFat >= 16 && bodyFat < 21) {
                                showIndicator(
                                    findViewById<TextView>(R.id.tvBodyFat),
                                    findViewById<TextView>(R.id.tvBodyFatTip),
                                    "警戒",
                                    "#f8e226"
                                )
                            } else if (bodyFat >= 21 && bodyFat < 26) {
                                showIndicator(
                                    findViewById<TextView>(R.id.tvBodyFat),
                                    findViewById<TextView>(R.id.tvBodyFatTip),
                                    "轻度肥",
                                    "#ff5b4b"
                                )
                            } else {
                                showIndicator(
                                    findViewById<TextView>(R.id.tvBodyFat),
                                    findViewById<TextView>(R.id.tvBodyFatTip),
                                    "重度肥胖",
                                    "#f2216f"
                                )
                            }
                        } else if (age in 40..59) {
                            // From 40 to 59, the upper end is included instead: [0, 11], (11, 17],
                            // (17, 22], (22, 27], then the rest. For example, at age 45 a value of
                            // 17.0 matches the second test and 17.1 matches the third.
                            if (bodyFat >= 0 && bodyFat <= 11) {
                                showIndicator(
                                    findViewById<TextView>(R.id.tvBodyFat),
                                    findViewById<TextView>(R.id.tvBodyFatTip),
                                    "偏瘦",
                                    "#85c0f1"
                                )
                            } else if (bodyFat > 11 && bodyFat <= 17) {
                                showIndicator(
                                    findViewById<TextView>(R.id.tvBodyFat),
                                    findViewById<TextView>(R.id.tvBodyFatTip),
                                    "健康",
                                    "#20b97b"
                                )
                            } else if (bodyFat > 17 && bodyFat <= 22) {
                                showIndicator(
                                    findViewById<TextView>(R.id.tvBodyFat),
                                    findViewById<TextView>(R.id.tvBodyFatTip),
                                    "警戒",
                                    "#f8e226"
                                )
                            } else if (bodyFat > 22 && bodyFat <= 27) {
                                showIndicator(
                                    findViewById<TextView>(R.id.tvBodyFat),
                                    findViewById<TextView>(R.id.tvBodyFatTip),
                                    "轻度肥",
                                    "#ff5b4b"
                                )
                            } else {
                                showIndicator(
                                    findViewById<TextView>(R.id.tvBodyFat),
                                    findViewById<TextView>(R.id.tvBodyFatTip),
                                    "重度肥胖",
                                    "#f2216f"
                                )
                            }
                        } else {
                            // Covers age 60 and over, plus any age outside the earlier ranges: [0,
                            // 13], (13, 19], (19, 24], (24, 29], then the rest.
                            if (bodyFat >= 0 && bodyFat <= 13) {
                                showIndicator(
                                    findViewById<TextView>(R.id.tvBodyFat),
                                    findViewById<TextView>(R.id.tvBodyFatTip),
                                    "偏瘦",
                                    "#85c0f1"
                                )
                            } else if (bodyFat > 13 && bodyFat <= 19) {
                                showIndicator(
                                    findViewById<TextView>(R.id.tvBodyFat),
                                    findViewById<TextView>(R.id.tvBodyFatTip),
                                    "健康",
                                    "#20b97b"
                                )
                            } else if (bodyFat > 19 && bodyFat <= 24) {
                                showIndicator(
                                    findViewById<TextView>(R.id.tvBodyFat),
                                    findViewById<TextView>(R.id.tvBodyFatTip),
                                    "警戒",
                                    "#f8e226"
                                )
                            } else if (bodyFat > 24 && bodyFat <= 29) {
                                showIndicator(
                                    findViewById<TextView>(R.id.tvBodyFat),
                                    findViewById<TextView>(R.id.tvBodyFatTip),
                                    "轻度肥",
                                    "#ff5b4b"
                                )
                            } else {
                                showIndicator(
                                    findViewById<TextView>(R.id.tvBodyFat),
                                    findViewById<TextView>(R.id.tvBodyFatTip),
                                    "重度肥胖",
                                    "#f2216f"
                                )
                            }
                        }
                    } else {
                        // Every sex value other than 1 uses this table, whose bounds sit higher
                        // than those in the table above.
                        if (age in 0..39) {
                            // Under 40: [0, 21), [21, 28), [28, 35), [35, 40), then the rest; for
                            // example, 28.0 matches the third test.
                            if (bodyFat >= 0 && bodyFat < 21) {
                                showIndicator(
                                    findViewById<TextView>(R.id.tvBodyFat),
                                    findViewById<TextView>(R.id.tvBodyFatTip),
                                    "偏瘦",
                                    "#85c0f1"
                                )
                            } else if (bodyFat >= 21 && bodyFat < 28) {
                                showIndicator(
                                    findViewById<TextView>(R.id.tvBodyFat),
                                    findViewById<TextView>(R.id.tvBodyFatTip),
                                    "健康",
                                    "#20b97b"
                                )
                            } else if (bodyFat >= 28 && bodyFat < 35) {
                                showIndicator(
                                    findViewById<TextView>(R.id.tvBodyFat),
                                    findViewById<TextView>(R.id.tvBodyFatTip),
                                    "警戒",
                                    "#f8e226"
                                )
                            } else if (bodyFat >= 35 && bodyFat < 40) {
                                showIndicator(
                                    findViewById<TextView>(R.id.tvBodyFat),
                                    findViewById<TextView>(R.id.tvBodyFatTip),
                                    "轻度肥",
                                    "#ff5b4b"
                                )
                            } else {
                                showIndicator(
                                    findViewById<TextView>(R.id.tvBodyFat),
                                    findViewById<TextView>(R.id.tvBodyFatTip),
                                    "重度肥胖",
                                    "#f2216f"
                                )
                            }
                        } else if (age in 40..59) {
                            // From 40 to 59, the upper ends are included: [0, 21], (21, 28], (28,
                            // 35], (35, 40], then the rest. Here 28.0 matches the second test,
                            // unlike in the under-40 table.
                            if (bodyFat >= 0 && bodyFat <= 21) {
                                showIndicator(
                                    findViewById<TextView>(R.id.tvBodyFat),
                                    findViewById<TextView>(R.id.tvBodyFatTip),
                                    "偏瘦",
                                    "#85c0f1"
                                )
                            } else if (bodyFat > 21 && bodyFat <= 28) {
                                showIndicator(
                                    findViewById<TextView>(R.id.tvBodyFat),
                                    findViewById<TextView>(R.id.tvBodyFatTip),
                                    "健康",
                                    "#20b97b"
                                )
                            } else if (bodyFat > 28 && bodyFat <= 35) {
                                showIndicator(
                                    findViewById<TextView>(R.id.tvBodyFat),
                                    findViewById<TextView>(R.id.tvBodyFatTip),
                                    "警戒",
                                    "#f8e226"
                                )
                            } else if (bodyFat > 35 && bodyFat <= 40) {
                                showIndicator(
                                    findViewById<TextView>(R.id.tvBodyFat),
                                    findViewById<TextView>(R.id.tvBodyFatTip),
                                    "轻度肥",
                                    "#ff5b4b"
                                )
                            } else {
                                showIndicator(
                                    findViewById<TextView>(R.id.tvBodyFat),
                                    findViewById<TextView>(R.id.tvBodyFatTip),
                                    "重度肥胖",
                                    "#f2216f"
                                )
                            }
                        } else {
                            // For 60 and over: [0, 22], (22, 29], (29, 36], (36, 41], then the
                            // rest.
                            if (bodyFat >= 0 && bodyFat <= 22) {
                                showIndicator(
                                    findViewById<TextView>(R.id.tvBodyFat),
                                    findViewById<TextView>(R.id.tvBodyFatTip),
                                    "偏瘦",
                                    "#85c0f1"
                                )
                            } else if (bodyFat > 22 && bodyFat <= 29) {
                                showIndicator(
                                    findViewById<TextView>(R.id.tvBodyFat),
                                    findViewById<TextView>(R.id.tvBodyFatTip),
                                    "健康",
                                    "#20b97b"
                                )
                            } else if (bodyFat > 29 && bodyFat <= 36) {
                                showIndicator(
                                    findViewById<TextView>(R.id.tvBodyFat),
                                    findViewById<TextView>(R.id.tvBodyFatTip),
                                    "警戒",
                                    "#f8e226"
                                )
                            } else if (bodyFat > 36 && bodyFat <= 41) {
                                showIndicator(
                                    findViewById<TextView>(R.id.tvBodyFat),
                                    findViewById<TextView>(R.id.tvBodyFatTip),
                                    "轻度肥",
                                    "#ff5b4b"
                                )
                            } else {
                                showIndicator(
                                    findViewById<TextView>(R.id.tvBodyFat),
                                    findViewById<TextView>(R.id.tvBodyFatTip),
                                    "重度肥胖",
                                    "#f2216f"
                                )
                            }
                        }
                    }
                }
                // Up to four image urls fill ivOne to ivFour in order. Entries past the fourth are
                // ignored, and slots beyond the list size keep whatever the layout gives them.
                if (data.images.isNotEmpty()) {
                    if (data.images.size >= 1) {
                        // Picasso loads asynchronously, so these calls return at once and the
                        // images appear later.
                        Picasso.get().load(data.images[0]).into(findViewById<ImageView>(R.id.ivOne))
                        if (data.images.size > 1) {
                            Picasso.get().load(data.images[1]).into(findViewById<ImageView>(R.id.ivTwo))
                        }
                        if (data.images.size > 2) {
                            Picasso.get().load(data.images[2]).into(findViewById<ImageView>(R.id.ivThree))
                        }
                        if (data.images.size > 3) {
                            Picasso.get().load(data.images[3]).into(findViewById<ImageView>(R.id.ivFour))
                        }

                    }
                } else {
                    // With no images, both containers of the photo section are hidden.
                    findViewById<LinearLayout>(R.id.ll8).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll7).visibility = View.GONE
                }
                // The text is assigned before the check, so it is set even when the block is then
                // hidden.
                findViewById<TextView>(R.id.tvMessage).text = data.summary
                // A null or empty summary hides the heading container and the text together.
                if (data.summary.isNullOrEmpty()) {
                    findViewById<LinearLayout>(R.id.ll9).visibility = View.GONE
                    findViewById<TextView>(R.id.tvMessage).visibility = View.GONE
                }
                // hr is optional. When it is present, the three rates go through
                // FormatUtils.formatInt and the result text is shown; otherwise the two heart-rate
                // containers are hidden.
                if (data.hr != null) {
                    // Whatever type formatInt returns, it is turned into display text with
                    // toString.
                    findViewById<TextView>(R.id.tvAverageHeart).text = FormatUtils.formatInt(data.hr.avg_hr).toString()
                    findViewById<TextView>(R.id.tvMaxHeart).text = FormatUtils.formatInt(data.hr.max_hr).toString()
                    findViewById<TextView>(R.id.tvRecoverHeart).text = FormatUtils.formatInt(data.hr.recover_hr).toString()
                    findViewById<TextView>(R.id.tvResult).text = data.hr.cp_function
                } else {
                    findViewById<LinearLayout>(R.id.ll5).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll6).visibility = View.GONE
                }


            }
        }
    }

    /**
     * Sets tip as the label text, colors the value text with color, and gives the label a solid
     * background of the same color with a 3-pixel corner radius. color must be a string
     * Color.parseColor accepts, such as "#RRGGBB", or it throws IllegalArgumentException.
     */
    private fun showIndicator(textView: TextView, indicatorTextView: TextView, tip: String, color: String) {
        indicatorTextView.text = tip
        textView.setTextColor(Color.parseColor(color))
        val drawable1 = GradientDrawable()
        drawable1.setColor(Color.parseColor(color))
        drawable1.cornerRadius = 3f
        indicatorTextView.background = drawable1
    }
}
