/*
 * Tab fragment whose only job is navigation: each tile of its layout starts one activity. The four
 * member-related tiles go through StudentActivity, with a TYPE extra choosing the flow.
 */
package unnamed

import android.content.Intent
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.ui.mine.MyDeviceActivity
import cn.pelvolor.takewithone.ui.record.DeviceActivity
import cn.pelvolor.takewithone.ui.record.DeviceWebActivity
import cn.pelvolor.takewithone.ui.record.StudentActivity
import cn.pelvolor.takewithone.ui.train.SelectStudentForTestActivity
import kotlinx.android.synthetic.main.fragment_motion.*

/**
 * The "motion" tab of MainActivity, which the main screen shows to the staff only: the entries to
 * the venue's training. llDevice opens the venue's heart-rate devices (MyDeviceActivity, no
 * extras); cn_xinlv -> StudentActivity TYPE 3, cn_tuanke -> DeviceActivity, cn_online ->
 * DeviceWebActivity, cn_taijie -> SelectStudentForTestActivity, llTrainPlan -> StudentActivity
 * TYPE 5, llMetronome -> StudentActivity TYPE 6, llPhoto -> StudentActivity TYPE 1 (StudentActivity
 * reads the type from the int extra "TYPE"; the others read no extras).
 */
class MotionFragment : BaseFragment() {

    companion object {
        /**
         * Creates the fragment with no arguments bundle; it needs none.
         */
        fun newInstance(): MotionFragment {
            return MotionFragment()
        }
    }

    // This layout must hold every view id that initData uses.
    override fun getLayoutId(): Int {
        return R.layout.fragment_motion
    }

    // The synthetic view properties look up the fragment's view, so these listeners can only be
    // set once that view exists.
    override fun initData() {
        llDevice.setOnClickListener { startActivity(Intent(requireContext(), MyDeviceActivity::class.java)) }
        cn_tuanke.setOnClickListener { startActivity(Intent(requireContext(), DeviceActivity::class.java)) }
        cn_online.setOnClickListener { startActivity(Intent(requireContext(), DeviceWebActivity::class.java)) }
        cn_taijie.setOnClickListener { startActivity(Intent(requireContext(), SelectStudentForTestActivity::class.java)) }
        cn_xinlv.setOnClickListener { pickMember(StudentActivity.TYPE_TRAIN) }
        llTrainPlan.setOnClickListener { pickMember(StudentActivity.TYPE_TRAIN_PLAN) }
        llMetronome.setOnClickListener { pickMember(StudentActivity.TYPE_METRONOME) }
        llPhoto.setOnClickListener { pickMember(StudentActivity.TYPE_PHOTO) }
    }

    // One StudentActivity serves all four member tiles, and it tells them apart by the TYPE extra
    // alone.
    private fun pickMember(type: Int) {
        startActivity(Intent(requireContext(), StudentActivity::class.java).putExtra("TYPE", type))
    }
}
