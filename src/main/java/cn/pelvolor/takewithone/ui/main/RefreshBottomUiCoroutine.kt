/*
 * Builds the main screen's bottom tab bar and its fragments from the current user and venue.
 * refreshBottomUi, a suspend function, goes straight to showTabsFor when no venue is set. When a
 * venue is set, it first fetches user info and stores vipVenueType and verifier on the activity,
 * because showTabsFor and showStudentTabs read those fields. showTabsFor marks the record tab
 * selected and creates any missing fragments. It then picks the full student layout, the
 * record-only layout, or an expiry dialog; both layouts add their fragments in one transaction,
 * showing only the record fragment.
 */
package cn.pelvolor.takewithone.ui.main

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.UserBean
import cn.pelvolor.takewithone.ui.mine.MineFragment
import cn.pelvolor.takewithone.ui.record.RecordFragment
import cn.pelvolor.takewithone.ui.student.StudentFragment
import unnamed.MarketingFragment
import unnamed.MotionFragment
import unnamed.RepositoryLocator
import unnamed.Result
import unnamed.ScreenUtil

/**
 * 刷新底部标签栏
 * 有会馆时先拉取个人信息,更新 vipVenueType 和 verifier 后再刷新
 */
internal suspend fun refreshBottomUi(activity: MainActivity) {
    // Without a venue there is no fetch; a null user returns before any UI is touched, and
    // currentTag is left unchanged.
    if (APP.appInstance.venue == null) {
        val user = APP.appInstance.user ?: return
        showTabsFor(activity, user)
        activity.currentTag = activity.tagRecord
        return
    }
    // The user and venue ids are passed as strings; the venue is known to be non-null here from
    // the check above.
    val userInfoResult = RepositoryLocator.getMineRepository()
        .getUserInfo(
            APP.appInstance.user!!.user_id.toString(),
            APP.appInstance.venue!!.id.toString()
        )
    // On any non-Success result nothing changes: no tabs are built and currentTag keeps its
    // earlier value.
    if (userInfoResult is Result.Success) {
        activity.vipVenueType = userInfoResult.data.vipVenueType
        // Null rules_no yields false, so a missing rules list never grants the verifier role.
        activity.verifier = userInfoResult.data.rules_no?.contains("verifier") == true
        // If the user is null by now, the fetched fields stay set but the function returns without
        // building tabs or setting currentTag.
        showTabsFor(activity, APP.appInstance.user ?: return)
        activity.currentTag = activity.tagRecord
    }
}

private fun showTabsFor(activity: MainActivity, user: UserBean) {
    activity.findViewById<RadioButton>(R.id.tvRecord).isSelected = true
    activity.findViewById<RadioButton>(R.id.tvMine).isSelected = false
    activity.findViewById<RadioButton>(R.id.tvMotion).isSelected = false
    // Existing fragment instances are reused, so repeated calls only create the ones still
    // missing.
    if (activity.recordFragment == null)
        activity.recordFragment = RecordFragment.newInstance()
    if (activity.mineFragment == null)
        activity.mineFragment = MineFragment.newInstance()
    if (activity.motionFragment == null)
        activity.motionFragment = MotionFragment.newInstance()
    if (activity.marketingFragment == null)
        activity.marketingFragment = MarketingFragment.newInstance()
    when {
        // An end time equal to the current millisecond still counts as active, because the
        // comparison is >=.
        user.vipVenueIsPersonal && user.userIsCoach -> {
            if (user.service_end_time >= System.currentTimeMillis()) {
                showStudentTabs(activity)
            } else {
                // 服务已到期,提示续费
                val dialog = Dialog(activity, R.style.loadingDialog)
                dialog.setContentView(R.layout.dialog_confirm)
                dialog.findViewById<TextView>(R.id.title).text =
                    "您的训练角已到期,将不能继续享用相关权益,是否要续费继续使用?"
                dialog.setCancelable(false)
                dialog.setCanceledOnTouchOutside(false)
                val window = dialog.window
                if (window != null) {
                    val lp = window.attributes
                    // The dialog width is 60% of the screen, e.g. 1080 px gives 648.
                    lp.width = (ScreenUtil.getScreenWidth(activity) * 0.6).toInt()

                    window.setGravity(Gravity.CENTER)
                }
                dialog.findViewById<TextView>(R.id.cX).setOnClickListener(
                    VipClickListener(
                        activity
                    )
                )
                dialog.findViewById<TextView>(R.id.confirm).setOnClickListener(
                    VipDialogClickListener(
                        dialog, activity
                    )
                )
                dialog.show()
            }
        }

        // A coach in a non-personal venue, or a verifier, gets the student layout; verifier is
        // only ever set on the venue path above.
        user.userIsCoach || activity.verifier -> {
            showStudentTabs(activity)
        }

        else -> {
            showRecordTabs(activity)
        }
    }
}

private fun showStudentTabs(activity: MainActivity) {
    // A new StudentFragment is created on every call, replacing any earlier reference on the
    // activity.
    activity.studentFragment = StudentFragment.newInstance()
    val fragmentTransaction = activity.supportFragmentManager.beginTransaction()
    fragmentTransaction.add(R.id.content, activity.studentFragment!!, activity.tagStudent)
    fragmentTransaction.add(R.id.content, activity.recordFragment!!, activity.tagRecord)
    fragmentTransaction.add(R.id.content, activity.mineFragment!!, activity.tagMine)
    fragmentTransaction.add(R.id.content, activity.motionFragment!!, activity.tagMotion)
    fragmentTransaction.add(R.id.content, activity.marketingFragment!!, activity.tagMarketing)

    // The record fragment starts visible, matching the tvRecord selection set in showTabsFor.
    fragmentTransaction.show(activity.recordFragment!!)
    fragmentTransaction.hide(activity.mineFragment!!)

    fragmentTransaction.hide(activity.studentFragment!!)
    fragmentTransaction.hide(activity.motionFragment!!)
    fragmentTransaction.hide(activity.marketingFragment!!)
    fragmentTransaction.commit()
    activity.findViewById<ImageView>(R.id.ivTrain).visibility = View.GONE
    activity.findViewById<RadioButton>(R.id.tvStudent).visibility = View.VISIBLE
    activity.findViewById<RadioButton>(R.id.tvMotion).visibility = View.VISIBLE

    // The marketing tab appears only when vipVenueType is exactly "pro"; any other value,
    // including null, hides it.
    if (activity.vipVenueType == "pro")
        activity.findViewById<RadioButton>(R.id.tvMarketing).visibility = View.VISIBLE
    else
        activity.findViewById<RadioButton>(R.id.tvMarketing).visibility = View.GONE

    val ivRecord =
        ContextCompat.getDrawable(
            activity,
            R.drawable.record_tab
        )
    // setCompoundDrawables draws a drawable using its bounds, so these must be set first; a null
    // drawable leaves the tab without an icon.
    ivRecord?.setBounds(0, 0, ivRecord.minimumWidth, ivRecord.minimumHeight)
    activity.findViewById<RadioButton>(R.id.tvRecord).setCompoundDrawables(
        null,
        ivRecord,
        null,
        null
    )
}

/**
 * Only the record, mine and motion fragments are added here; the student and marketing fragments
 * are not added.
 */
private fun showRecordTabs(activity: MainActivity) {

    val fragmentTransaction = activity.supportFragmentManager.beginTransaction()
    fragmentTransaction.add(R.id.content, activity.recordFragment!!, activity.tagRecord)
    fragmentTransaction.add(R.id.content, activity.mineFragment!!, activity.tagMine)
    fragmentTransaction.add(R.id.content, activity.motionFragment!!, activity.tagMotion)
    fragmentTransaction.show(activity.recordFragment!!)
    fragmentTransaction.hide(activity.mineFragment!!)
    fragmentTransaction.hide(activity.motionFragment!!)
    fragmentTransaction.commit()
    // These visibilities are the reverse of the student layout: the train icon shows, and the
    // student, motion and marketing tabs are hidden.
    activity.findViewById<ImageView>(R.id.ivTrain).visibility = View.VISIBLE
    activity.findViewById<RadioButton>(R.id.tvStudent).visibility = View.GONE
    activity.findViewById<RadioButton>(R.id.tvMotion).visibility = View.GONE
    activity.findViewById<RadioButton>(R.id.tvMarketing).visibility = View.GONE

    val ivRecord =
        ContextCompat.getDrawable(
            activity,
            R.drawable.record_tab
        )
    ivRecord?.setBounds(0, 0, ivRecord.minimumWidth, ivRecord.minimumHeight)
    activity.findViewById<RadioButton>(R.id.tvRecord).setCompoundDrawables(
        null,
        ivRecord,
        null,
        null
    )
}
