/*
 * Hosts a bottom bar of five radio buttons that switch among fragments kept in the fragment
 * manager under fixed string tags: each switch shows one fragment, hides the rest and records the
 * choice in currentTag. onSaveInstanceState stores currentTag under "TAG", and initThis reads it
 * back on re-creation to look the fragments up again and restore the selection; on a fresh start
 * initThis calls loadVenueState instead. refreshUI fetches the user record for the current venue,
 * stores it on APP.appInstance and decides whether the student, motion and marketing tabs appear
 * or the ivTrain entry appears instead. initData runs a network probe on a background thread whose
 * result reaches the main-looper handler, which replaces this screen with NetOnlineActivity when
 * the probe fails.
 */
package cn.pelvolor.takewithone.ui.main

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.ble.BleService
import cn.pelvolor.takewithone.data.CoursesListData
import cn.pelvolor.takewithone.data.UserBean
import cn.pelvolor.takewithone.service.LockScreenService
import cn.pelvolor.takewithone.ui.mine.MineFragment
import cn.pelvolor.takewithone.ui.record.NetOnlineActivity
import cn.pelvolor.takewithone.ui.record.RecordFragment
import cn.pelvolor.takewithone.ui.student.StudentFragment
import cn.pelvolor.takewithone.ui.train.StudentTrainActivity
import cn.pelvolor.takewithone.ui.train.StudentWebTrainActivity
import cn.pelvolor.takewithone.ui.train.TrainActivity

import com.squareup.picasso.Picasso

import java.io.Serializable
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.launch

import unnamed.Analytics
import unnamed.CircleTransformation
import unnamed.JsonHelper
import unnamed.MarketingApi
import unnamed.MarketingFragment
import unnamed.MotionFragment
import unnamed.RepositoryLocator
import unnamed.Result
import unnamed.ServiceUtils

class MainActivity : BaseActivity() {

    /**
     * Epoch milliseconds of the last back press that only showed the toast; starting at 0 means
     * the first press is always more than 2000 ms after it.
     */
    private var lastBackPressTime: Long = 0
    /**
     * Set by isNetOnline on the probe thread; each attempt overwrites both this and url.
     */
    var conn: HttpURLConnection? = null
    var url: URL? = null
    /**
     * Set by refreshUI when the user's rules_no contains "verifier"; it is one of the conditions
     * that unlock the full set of tabs.
     */
    var verifier = false// 复核人
    /**
     * These references stay null until they are found by tag or created, and the tab handlers
     * dereference them with !!, so a fragment must be set here before any handler that shows or
     * hides it runs.
     */
    var marketingFragment: MarketingFragment? = null
    var studentFragment: StudentFragment? = null
    var mineFragment: MineFragment? = null
    var motionFragment: MotionFragment? = null
    var recordFragment: RecordFragment? = null
    /**
     * Each tag is used both as the fragment-manager tag and as a currentTag value, so the add,
     * findFragmentByTag and the restore when in initThis must all use the same constants;
     * tagMarketing's value "marke" stands as written.
     */
    val tagRecord = "record"
    val tagMine = "mine"
    val tagStudent = "student"
    val tagMotion = "motion"
    val tagMarketing = "marke"
    /**
     * Empty on a fresh start; on restore, any value other than the record, mine, motion or
     * marketing tag falls into the else branch of the when in initThis, which treats it as the
     * student tab.
     */
    var currentTag = ""
    /**
     * Coach icon URLs collected when the ivTrain panel opens; the list size decides how many
     * avatars show and whether llOnlineclass opens the web training screen, and the list is
     * cleared on that launch or on ivBack.
     */
    val coverUrls = java.util.ArrayList<String?>()
    /**
     * Copied from the fetched user record in refreshUI; the value "pro" is what makes the
     * marketing tab visible.
     */
    var vipVenueType: String? = ""//会员VIP type

    override fun getLayoutId(): Int = R.layout.activity_main
    val logTag = "MAIN"
    /**
     * Passed with the overlay-settings request so onActivityResult can recognise the returning
     * result.
     */
    private val REQUEST_CODE = 10

    /**
     * Registered in initThis and unregistered in onDestroy; on the venue-change action it reloads
     * the user record and resets the background.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The safe calls with == true turn a null intent or null action into false instead of
            // throwing; the filter in initThis only delivers this one action anyway.
            if (intent?.action?.contains("com.pelvolor.action.chagevneue") == true) {
                refreshUI()
                findViewById<ConstraintLayout>(R.id.cnBgView)
                    .setBackgroundResource(R.mipmap.bg_day)

            }
        }
    }

    /**
     * A null or empty URL falls back to the bundled default head image; both paths crop the image
     * to a circle through CircleTransformation before drawing into the view.
     */
    fun loadImage(url: String?, view: ImageView) {
        if (url == "" || url == null) {
            Picasso.get().load(R.mipmap.defaulthead).transform(CircleTransformation())
                .into(view)
        } else {
            Picasso.get().load(url).transform(CircleTransformation())
                .into(view)
        }
    }

    /**
     * Requires APP.appInstance.venue and APP.appInstance.user to be non-null, since both are
     * dereferenced with !! inside the coroutine. Any result other than Result.Success leaves
     * fields and views untouched.
     */
    fun refreshUI() {
        launch {
            var venueId = APP.appInstance.venue!!.id.toString()
            var bt: Result<*> = RepositoryLocator.getMineRepository().getUserInfo(
                APP.appInstance.user!!.user_id.toString(), venueId
            )
            when (bt) {
                is Result.Success<*> -> {
                    // The cast assumes a successful getUserInfo always carries a UserBean; any
                    // other type throws a ClassCastException here.
                    var userData = bt.data as UserBean
                    vipVenueType = userData.vipVenueType
                    // A null rules_no yields false through the safe call, so users without rules
                    // are not verifiers.
                    verifier = userData.rules_no?.contains("verifier") == true
                    // The global user is replaced before the broadcast and before the visibility
                    // check below, so both see the new record.
                    APP.appInstance.user = userData
                    Analytics.put(
                        "UserInfo",
                        JsonHelper.toJson(bt.data)
                    )
                    // This "aftermain" action differs from the one the receiver above listens for,
                    // so sending it does not trigger refreshUI again; listeners receive it after
                    // APP.appInstance.user has been updated.
                    val intent = Intent("com.pelvolor.action.chagevneueaftermain")
                    LocalBroadcastManager.getInstance(this@MainActivity)
                        .sendBroadcast(intent)
                    APP.appInstance.user?.also {
                        // Full tabs show when any one condition holds. service_end_time is
                        // compared with System.currentTimeMillis(), so it is read as epoch
                        // milliseconds: an end time one day ahead unlocks the tabs, while an end
                        // time of 0 unlocks them only for a verifier or a coach.
                        if (verifier || it.userIsCoach ||
                            it.service_end_time > System.currentTimeMillis()
                        ) {
                            findViewById<ImageView>(R.id.ivTrain).visibility = View.GONE
                            findViewById<RadioButton>(R.id.tvStudent).visibility = View.VISIBLE
                            findViewById<RadioButton>(R.id.tvMotion).visibility = View.VISIBLE
                            // Marketing visibility follows the freshly fetched record: "pro" shows
                            // the tab, and any other value, including null, hides it.
                            if (userData.vipVenueType == "pro") {
                                findViewById<RadioButton>(R.id.tvMarketing).visibility =
                                    View.VISIBLE
                            } else {
                                findViewById<RadioButton>(R.id.tvMarketing).visibility =
                                    View.GONE
                            }
                            val drawableRecord = ContextCompat.getDrawable(
                                this@MainActivity, R.drawable.vector_drawable_record
                            )
                            // setCompoundDrawables draws a drawable using its own bounds, so they
                            // must be set first; without this the record icon would have zero
                            // size.
                            drawableRecord?.setBounds(
                                0,
                                0,
                                drawableRecord.minimumWidth,
                                drawableRecord.minimumHeight
                            )
                            findViewById<RadioButton>(R.id.tvRecord).setCompoundDrawables(
                                null, drawableRecord, null, null
                            )
                            // The student fragment is created and added under tagStudent only
                            // once, so a later restore can find it by that tag; it starts hidden
                            // until tvStudent is tapped, and show(recordFragment!!) requires the
                            // record fragment to already be set.
                            if (studentFragment == null) {
                                studentFragment = StudentFragment.newInstance()
                                supportFragmentManager.beginTransaction().apply {
                                    add(R.id.content, studentFragment!!, tagStudent)
                                    show(recordFragment!!)
                                    hide(studentFragment!!)
                                    hide(studentFragment!!)
                                }.commit()
                            }
                            findViewById<ConstraintLayout>(R.id.cnBgView)
                                .setBackgroundResource(R.mipmap.bg_day)
                        } else {
                            // Restricted users get the ivTrain entry instead of the student,
                            // motion and marketing tabs.
                            findViewById<ImageView>(R.id.ivTrain).visibility = View.VISIBLE
                            findViewById<RadioButton>(R.id.tvStudent).visibility = View.GONE
                            findViewById<RadioButton>(R.id.tvMotion).visibility = View.GONE
                            findViewById<RadioButton>(R.id.tvMarketing).visibility = View.GONE
                        }
                    }
                }
                else -> {}
            }

        }
    }

    /**
     * Runs refreshBottomUi inside a coroutine; initThis calls this only when there is no saved
     * state.
     */
    private fun loadVenueState() {
        launch {
            refreshBottomUi(this@MainActivity)
        }
    }

    /**
     * The last HTTP status that isNetOnline read; it stays -1 until a response arrives.
     */
    var responseCode = -1

    /**
     * Makes a blocking HTTP request, so it runs only on the thread started by initData. It tries
     * at most twice, and only an exception moves it to the next attempt. Traces: two exceptions
     * return false; an exception followed by 200 returns true; a 404 on the first attempt returns
     * the current code, true; an exception followed by a 404 returns false.
     */
    fun isNetOnline(): Boolean {
        var code = true
        var counts = 0
        while (counts < 2) {
            try {
                url = URL(MarketingApi.baseUrl())
                //先使用URL的openConnection()创建URLConnection对象
                conn = url?.openConnection() as HttpURLConnection
                // Reading responseCode makes HttpURLConnection connect and send the request, so
                // this is where the exception that counts a failed attempt is thrown.
                responseCode = conn!!.responseCode
                val state = "isNetOnline counts: $counts=state: $responseCode"
                if (responseCode == 200) {
                    return true
                }
                return code
            } catch (e: Exception) {
                counts++
                code = false
            }

        }
        return code
    }

    /**
     * Bound to the main looper, so startActivity and finish run on the UI thread even though the
     * message is sent from the probe thread. Only what == 2, a failed probe, acts; what == 1
     * passes through with no action.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 2) {
                startActivity(Intent(this@MainActivity, NetOnlineActivity::class.java))
                this@MainActivity.finish()
            }
        }
    }

    /**
     * Registers the receiver before anything else, then either restores the fragment selection
     * from the saved bundle or, on a fresh start, loads the venue state. After that it wires the
     * tab and panel click handlers, checks the overlay permission and may open the training
     * screen.
     */
    private fun initThis(bundle: Bundle?) {
        val filter = IntentFilter()
        filter.addAction("com.pelvolor.action.chagevneue")
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter)

        if (bundle != null) {
            // getString returns null when "TAG" is absent, and toString turns that into the text
            // "null", which matches no tag and so selects the student branch below.
            currentTag = bundle.getString("TAG").toString()
            // These non-null casts throw if the record, mine or motion fragment is not in the
            // manager after re-creation; marketing alone falls back to a fresh MarketingFragment
            // when none is tagged.
            recordFragment = supportFragmentManager.findFragmentByTag(tagRecord) as RecordFragment
            mineFragment = supportFragmentManager.findFragmentByTag(tagMine) as MineFragment
            motionFragment = supportFragmentManager.findFragmentByTag(tagMotion) as MotionFragment
            marketingFragment = supportFragmentManager.findFragmentByTag(tagMarketing) as MarketingFragment? ?: MarketingFragment.newInstance()
            when (currentTag) {
                tagRecord -> {
                    findViewById<ConstraintLayout>(R.id.cnBgView)
                        .setBackgroundResource(R.mipmap.bg_day)
                    findViewById<RadioButton>(R.id.tvRecord).isSelected = true
                    findViewById<RadioButton>(R.id.tvMine).isSelected = false
                    findViewById<RadioButton>(R.id.tvStudent).isSelected = false
                    findViewById<RadioButton>(R.id.tvMotion).isSelected = false
                    findViewById<RadioButton>(R.id.tvMarketing).isSelected = false
                    // The student fragment exists only for users that refreshUI gave the full tab
                    // set, so it is looked up and hidden only when present.
                    if (supportFragmentManager.findFragmentByTag(tagStudent) != null) {
                        studentFragment = supportFragmentManager.findFragmentByTag(tagStudent) as StudentFragment?
                        supportFragmentManager.beginTransaction().apply {
                            show(recordFragment!!)
                            hide(mineFragment!!)
                            hide(studentFragment!!)
                            hide(marketingFragment!!)
                            hide(motionFragment!!)
                        }.commit()
                    } else {
                        supportFragmentManager.beginTransaction().apply {
                            show(recordFragment!!)
                            hide(mineFragment!!)
                            hide(motionFragment!!)
                            hide(marketingFragment!!)
                        }.commit()
                    }
                }
                // The mine tab alone uses the bg_mine background; every other tab uses bg_day.
                tagMine -> {
                    findViewById<ConstraintLayout>(R.id.cnBgView)
                        .setBackgroundResource(R.mipmap.bg_mine)
                    findViewById<RadioButton>(R.id.tvRecord).isSelected = false
                    findViewById<RadioButton>(R.id.tvStudent).isSelected = false
                    findViewById<RadioButton>(R.id.tvMine).isSelected = true
                    findViewById<RadioButton>(R.id.tvMotion).isSelected = false
                    findViewById<RadioButton>(R.id.tvMarketing).isSelected = false
                    if (supportFragmentManager.findFragmentByTag(tagStudent) != null) {
                        studentFragment = supportFragmentManager.findFragmentByTag(tagStudent) as StudentFragment?
                        supportFragmentManager.beginTransaction().apply {
                            show(mineFragment!!)
                            hide(recordFragment!!)
                            hide(studentFragment!!)
                            hide(motionFragment!!)
                            hide(marketingFragment!!)
                        }.commit()
                    } else {
                        supportFragmentManager.beginTransaction().apply {
                            show(mineFragment!!)
                            hide(recordFragment!!)
                            hide(motionFragment!!)
                            hide(marketingFragment!!)
                        }.commit()
                    }
                }
                // Restoring the motion tab selects tvMotion and makes motionFragment the visible
                // fragment.
                tagMotion -> {
                    findViewById<ConstraintLayout>(R.id.cnBgView)
                        .setBackgroundResource(R.mipmap.bg_day)
                    findViewById<RadioButton>(R.id.tvRecord).isSelected = false
                    findViewById<RadioButton>(R.id.tvStudent).isSelected = false
                    findViewById<RadioButton>(R.id.tvMine).isSelected = false
                    findViewById<RadioButton>(R.id.tvMotion).isSelected = true
                    findViewById<RadioButton>(R.id.tvMarketing).isSelected = false
                    if (supportFragmentManager.findFragmentByTag(tagStudent) != null) {
                        studentFragment = supportFragmentManager.findFragmentByTag(tagStudent) as StudentFragment?
                        supportFragmentManager.beginTransaction().apply {
                            show(motionFragment!!)
                            hide(mineFragment!!)
                            hide(recordFragment!!)
                            hide(studentFragment!!)
                            hide(marketingFragment!!)
                        }.commit()
                    } else {
                        supportFragmentManager.beginTransaction().apply {
                            show(motionFragment!!)
                            hide(mineFragment!!)
                            hide(recordFragment!!)
                        }.commit()
                    }
                }
                // Restoring the marketing tab uses the fragment resolved above, which may be the
                // freshly created fallback.
                tagMarketing -> {
                    findViewById<ConstraintLayout>(R.id.cnBgView)
                        .setBackgroundResource(R.mipmap.bg_day)
                    findViewById<RadioButton>(R.id.tvRecord).isSelected = false
                    findViewById<RadioButton>(R.id.tvMine).isSelected = false
                    findViewById<RadioButton>(R.id.tvStudent).isSelected = false
                    findViewById<RadioButton>(R.id.tvMotion).isSelected = false
                    findViewById<RadioButton>(R.id.tvMarketing).isSelected = true
                    if (supportFragmentManager.findFragmentByTag(tagStudent) != null) {
                        studentFragment = supportFragmentManager.findFragmentByTag(tagStudent) as StudentFragment?
                        supportFragmentManager.beginTransaction().apply {
                            show(marketingFragment!!)
                            hide(motionFragment!!)
                            hide(mineFragment!!)
                            hide(recordFragment!!)
                            hide(studentFragment!!)
                        }.commit()
                    } else {
                        supportFragmentManager.beginTransaction().apply {
                            show(marketingFragment!!)
                            hide(motionFragment!!)
                            hide(mineFragment!!)
                            hide(recordFragment!!)
                        }.commit()
                    }
                }
                else -> {
                    // Reached for the student tag and for any unknown or "null" tag; the non-null
                    // cast below throws if no fragment is tagged as student.
                    findViewById<ConstraintLayout>(R.id.cnBgView)
                        .setBackgroundResource(R.mipmap.bg_day)
                    findViewById<RadioButton>(R.id.tvRecord).isSelected = false
                    findViewById<RadioButton>(R.id.tvMine).isSelected = false
                    findViewById<RadioButton>(R.id.tvStudent).isSelected = true
                    findViewById<RadioButton>(R.id.tvMotion).isSelected = false
                    findViewById<RadioButton>(R.id.tvMarketing).isSelected = false
                    studentFragment = supportFragmentManager.findFragmentByTag(tagStudent) as StudentFragment
                    supportFragmentManager.beginTransaction().apply {
                        show(studentFragment!!)
                        hide(recordFragment!!)
                        hide(mineFragment!!)
                        hide(motionFragment!!)
                    }.commit()
                }
            }
        } else {
            // With no saved state there is no selection to restore, so only the venue state is
            // loaded.
            loadVenueState()
        }
        // Every tab handler follows the same steps: set the background, set isSelected on all five
        // buttons so only one stays selected, show one fragment and hide the rest, then store
        // currentTag for onSaveInstanceState. The studentFragment null check is needed because
        // hide would throw on a null studentFragment!!.
        findViewById<RadioButton>(R.id.tvRecord).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.cnBgView)
                .setBackgroundResource(R.mipmap.bg_day)
            findViewById<RadioButton>(R.id.tvRecord).isSelected = true
            findViewById<RadioButton>(R.id.tvMine).isSelected = false
            findViewById<RadioButton>(R.id.tvStudent).isSelected = false
            findViewById<RadioButton>(R.id.tvMotion).isSelected = false
            findViewById<RadioButton>(R.id.tvMarketing).isSelected = false
            if (studentFragment != null) {
                supportFragmentManager.beginTransaction().apply {
                    show(recordFragment!!)
                    hide(marketingFragment!!)
                    hide(mineFragment!!)
                    hide(motionFragment!!)
                    hide(studentFragment!!)
                }.commit()
            } else {
                supportFragmentManager.beginTransaction().apply {
                    show(recordFragment!!)
                    hide(marketingFragment!!)
                    hide(mineFragment!!)
                    hide(motionFragment!!)
                }.commit()
            }
            currentTag = tagRecord
        }
        // Selects the motion tab with the same steps as the record handler; which fragments get
        // hidden depends on whether studentFragment exists.
        findViewById<RadioButton>(R.id.tvMotion).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.cnBgView)
                .setBackgroundResource(R.mipmap.bg_day)
            findViewById<RadioButton>(R.id.tvRecord).isSelected = false
            findViewById<RadioButton>(R.id.tvStudent).isSelected = false
            findViewById<RadioButton>(R.id.tvMine).isSelected = false
            findViewById<RadioButton>(R.id.tvMotion).isSelected = true
            findViewById<RadioButton>(R.id.tvMarketing).isSelected = false
            if (studentFragment != null) {
                supportFragmentManager.beginTransaction().apply {
                    show(motionFragment!!)
                    hide(mineFragment!!)
                    hide(recordFragment!!)
                    hide(studentFragment!!)
                    hide(marketingFragment!!)
                }.commit()
            } else {
                supportFragmentManager.beginTransaction().apply {
                    show(motionFragment!!)
                    hide(mineFragment!!)
                    hide(recordFragment!!)
                }.commit()
            }
            currentTag = tagMotion
        }
        // Selects the mine tab and switches the background to bg_mine.
        findViewById<RadioButton>(R.id.tvMine).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.cnBgView)
                .setBackgroundResource(R.mipmap.bg_mine)
            findViewById<RadioButton>(R.id.tvRecord).isSelected = false
            findViewById<RadioButton>(R.id.tvMine).isSelected = true
            findViewById<RadioButton>(R.id.tvStudent).isSelected = false
            findViewById<RadioButton>(R.id.tvMotion).isSelected = false
            findViewById<RadioButton>(R.id.tvMarketing).isSelected = false
            if (studentFragment != null) {
                supportFragmentManager.beginTransaction().apply {
                    show(mineFragment!!)
                    hide(marketingFragment!!)
                    hide(recordFragment!!)
                    hide(studentFragment!!)
                    hide(motionFragment!!)
                }.commit()
            } else {
                supportFragmentManager.beginTransaction().apply {
                    hide(motionFragment!!)
                    hide(marketingFragment!!)
                    show(mineFragment!!)
                    hide(recordFragment!!)
                }.commit()
            }
            currentTag = tagMine
        }
        // Dereferences studentFragment with !!; refreshUI makes tvStudent visible in the same
        // branch that creates that fragment.
        findViewById<RadioButton>(R.id.tvStudent).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.cnBgView)
                .setBackgroundResource(R.mipmap.bg_day)
            findViewById<RadioButton>(R.id.tvRecord).isSelected = false
            findViewById<RadioButton>(R.id.tvMine).isSelected = false
            findViewById<RadioButton>(R.id.tvStudent).isSelected = true
            findViewById<RadioButton>(R.id.tvMotion).isSelected = false
            findViewById<RadioButton>(R.id.tvMarketing).isSelected = false
            supportFragmentManager.beginTransaction().apply {
                show(studentFragment!!)
                hide(recordFragment!!)
                hide(marketingFragment!!)
                hide(mineFragment!!)
                hide(motionFragment!!)
            }.commit()
            currentTag = tagStudent
        }
        // Unlike the other tab handlers, this one does not set cnBgView, so the background stays
        // as the previous tab left it.
        findViewById<RadioButton>(R.id.tvMarketing).setOnClickListener {
            findViewById<RadioButton>(R.id.tvRecord).isSelected = false
            findViewById<RadioButton>(R.id.tvMine).isSelected = false
            findViewById<RadioButton>(R.id.tvStudent).isSelected = false
            findViewById<RadioButton>(R.id.tvMotion).isSelected = false
            findViewById<RadioButton>(R.id.tvMarketing).isSelected = true
            supportFragmentManager.beginTransaction().apply {
                show(marketingFragment!!)
                hide(studentFragment!!)
                hide(recordFragment!!)
                hide(mineFragment!!)
                hide(motionFragment!!)
            }.commit()
            currentTag = tagMarketing
        }
        // Opens the llSelect panel and, when a venue is set, loads the course list for that venue
        // and user; each course's coach_icon is appended to coverUrls, and the count decides how
        // many avatars show.
        findViewById<ImageView>(R.id.ivTrain).setOnClickListener {
            findViewById<LinearLayout>(R.id.llSelect).visibility = View.VISIBLE
            if (APP.appInstance.venue != null) {
                launch {
                    val response = RepositoryLocator.getTrainplanRepository().getCoursesList(
                        APP.appInstance.venue!!.id, APP.appInstance.user!!.user_id
                    )
                    // Only a response whose rst is 0 is read; any other value leaves the panel as
                    // it was.
                    if (response.rst == 0) {
                        val coursesList = response.data as CoursesListData
                        coursesList.data?.let {
                            for (coursesData in it) {
                                coverUrls.add(coursesData.coach_icon)
                            }
                        }
                        // At most three avatars show. With 1 URL only iv1 loads, with 2 iv1 and
                        // iv2 load, and with 5 URLs the else branch loads the first three; an
                        // empty list shows the other text and hides all three views.
                        if (coverUrls.size > 0) {
                            findViewById<TextView>(R.id.tvData).text = "\u6b63\u5728\u6388\u8bfe"
                            if (coverUrls.size == 1) {
                                findViewById<ImageView>(R.id.iv1).visibility = View.VISIBLE
                                loadImage(coverUrls[0], findViewById(R.id.iv1))
                            } else if (coverUrls.size == 2) {
                                findViewById<ImageView>(R.id.iv1).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.iv2).visibility = View.VISIBLE
                                loadImage(coverUrls[0], findViewById(R.id.iv1))
                                loadImage(coverUrls[1], findViewById(R.id.iv2))
                            } else {
                                findViewById<ImageView>(R.id.iv1).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.iv2).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.iv3).visibility = View.VISIBLE
                                loadImage(coverUrls[0], findViewById(R.id.iv1))
                                loadImage(coverUrls[1], findViewById(R.id.iv2))
                                loadImage(coverUrls[2], findViewById(R.id.iv3))
                            }
                        } else {
                            findViewById<TextView>(R.id.tvData).text =
                                "\u6682\u65f6\u6ca1\u6709\u5728\u7ebf\u8bfe\u54e6\uff5e"
                            findViewById<ImageView>(R.id.iv1).visibility = View.GONE
                            findViewById<ImageView>(R.id.iv2).visibility = View.GONE
                            findViewById<ImageView>(R.id.iv3).visibility = View.GONE
                        }
                    }
                }
            }
        }
        // With collected avatars it fetches students for the current venue with arguments 1 and 1
        // and opens StudentWebTrainActivity with the first one; with none it plays the
        // refresh_left_in animation on llTextView instead.
        findViewById<LinearLayout>(R.id.llOnlineclass).setOnClickListener {
            if (coverUrls.size > 0) {
                launch {
                    val rptnt = RepositoryLocator.getVenueRepository().getStudents(
                        APP.appInstance.venue!!.id.toString(),
                        1, 1
                    )
                    when (rptnt) {
                        is Result.Success<*> -> {
                            val bundle = Bundle()
                            // The screen opened next expects a Serializable under "VALUE".
                            // An empty page opens nothing.
                            val students = rptnt.data as List<*>
                            if (students.isEmpty()) return@launch
                            bundle.putSerializable(
                                "VALUE", students[0] as Serializable
                            )
                            startActivity(
                                Intent(this@MainActivity, StudentWebTrainActivity::class.java).apply {
                                    putExtras(bundle)
                                }
                            )
                            // Clearing the list after launching means the next time the panel
                            // opens it starts from an empty list.
                            coverUrls.clear()
                            findViewById<LinearLayout>(R.id.llSelect).visibility = View.GONE
                        }
                        else -> {}
                    }
                }
            } else {
                val llLeftIn = AnimationUtils.loadAnimation(this, R.anim.refresh_left_in)
                val llTranslateIn = findViewById<LinearLayout>(R.id.llTextView)
                llTranslateIn?.startAnimation(llLeftIn)
            }
        }
        // Closing the panel also empties coverUrls, so llOnlineclass falls back to the animation
        // until the panel is opened again.
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            findViewById<LinearLayout>(R.id.llSelect).visibility = View.GONE
            coverUrls.clear()
        }
        findViewById<LinearLayout>(R.id.llheartrate).setOnClickListener {
            // The extra is null when mineFragment has not been set, since the safe call
            // short-circuits.
            startActivity(Intent(this@MainActivity, StudentTrainActivity::class.java).putExtra("serialNumber", mineFragment?.serialNumber))
        }
        // The APP.ACTION broadcast goes out only while BleService is reported running by
        // ServiceUtils.
        if (ServiceUtils.isServiceRunning(this, BleService::class.java.name)) {
            val intent = Intent(APP.ACTION)
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        }
        //验证悬浮窗权限
        checkOverlayPermission()
        // When the global isStartTrain flag is set, TrainActivity opens on top of this screen
        // right after setup.
        if (APP.appInstance.isStartTrain) {
            startActivity(Intent(this, TrainActivity::class.java))
        }
    }

    /**
     * Opens the system request to exempt this package from battery optimizations only when it is
     * not already exempt. Any exception, for example when no activity handles the intent, is
     * caught and ignored, so the caller continues either way.
     */
    private fun requestBatteryWhitelist() {
        try {
            val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                // SuppressLint on this local only silences lint's BatteryLife check for the
                // request intent.
                @SuppressLint("BatteryLife")
                val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                intent.data = Uri.parse("package:$packageName")
                startActivity(intent)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * From API 23 (M), drawing overlays needs explicit user permission. The lock screen service is
     * started only once canDrawOverlays confirms it; otherwise the user is asked for it. Below API
     * 23, the permission is granted at install, so the service starts directly.
     */
    private fun checkOverlayPermission() {
        //判断当前系统的版本
        val systemVersion = Build.VERSION.SDK_INT
        //针对于6.0及其以上版本，小于6.0的不用管权限
        if (systemVersion >= Build.VERSION_CODES.M) {
            //判断是否有悬浮窗权限
            if (Settings.canDrawOverlays(this)) {
                //直接开启锁屏服务
                startService(Intent(this, LockScreenService::class.java))
                if (systemVersion >= Build.VERSION_CODES.M) {
                    requestBatteryWhitelist()
                }
            } else {
                // Without it, the system's overlay setting opens; onActivityResult checks again.
                startActivityForResult(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")), REQUEST_CODE)
            }

        } else {
            //直接开启锁屏服务
            startService(Intent(this, LockScreenService::class.java))
        }
    }

    /**
     * The probe runs on a new thread so its blocking HTTP call stays off the thread running
     * initData; initThis then runs at once without waiting, and the probe's result arrives later
     * through the handler as what 1 (online) or what 2 (offline).
     */
    override fun initData(bundle: Bundle?) {
        val timeWork = Runnable {
            val isMobile = isNetOnline()
            val msg = Message()
            if (isMobile) {
                msg.what = 1
                handler.sendMessage(msg)
            } else {
                msg.what = 2
                handler.sendMessage(msg)
            }
        }
        Thread(timeWork).start()
        initThis(bundle)
    }

    /**
     * Only results tagged with REQUEST_CODE are handled. canDrawOverlays is checked again because
     * the user may have left the settings screen without granting. A grant starts
     * LockScreenService, and the battery request follows whether or not the permission was
     * granted.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE) {
            val systemVersion = Build.VERSION.SDK_INT
            if (systemVersion >= Build.VERSION_CODES.M) {
                //Settings.canDrawOverlays方法是用于判断悬浮窗口权限的
                if (!Settings.canDrawOverlays(this)) {
                    Toast.makeText(
                        this,
                        "\u6743\u9650\u6388\u4e88\u5931\u8d25\uff0c\u65e0\u6cd5\u5f00\u542f\u60ac\u6d6e\u7a97",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        this, "\u6743\u9650\u6388\u4e88\u6210\u529f\uff01", Toast.LENGTH_SHORT
                    ).show()
                    //开启悬浮窗服务
                    startService(Intent(this, LockScreenService::class.java))

                }
                if (systemVersion >= Build.VERSION_CODES.M) {
                    requestBatteryWhitelist()
                }
            }
        }
    }

    /**
     * Traces from lastBackPressTime 0: a press at 10000 ms is more than 2000 ms later, so it shows
     * the toast and stores 10000; a press at 11500 ms is 1500 ms later and exits; a press at 12500
     * ms would be 2500 ms later and shows the toast again. A gap of exactly 2000 ms counts as
     * exit.
     */
    override fun onBackPressed() {
        if (System.currentTimeMillis() - lastBackPressTime <= 2000) {
            super.onBackPressed()
        } else {
            lastBackPressTime = System.currentTimeMillis()
            Toast.makeText(this, "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u8f6f\u4ef6", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initThis, so the receiver cannot call refreshUI after the
        // activity is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved under "TAG" so initThis can restore the same tab; an empty currentTag restores as
        // the student branch.
        outState.putString("TAG", currentTag)
    }
}
