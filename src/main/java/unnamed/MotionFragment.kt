package unnamed

import android.content.Intent
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.ui.mine.MyDeviceActivity
import kotlinx.android.synthetic.main.fragment_motion.*

/**
 * The "motion" tab of MainActivity, which the main screen shows to the staff only: the entries to
 * the venue's training. llDevice opens the venue's heart-rate devices (MyDeviceActivity, no
 * extras).
 *
 * Reserved for screens not in the build yet: cn_xinlv -> StudentActivity TYPE 3, cn_tuanke ->
 * DeviceActivity, cn_online -> DeviceWebActivity, cn_taijie -> SelectStudentForTestActivity,
 * llTrainPlan -> StudentActivity TYPE 5, llMetronome -> StudentActivity TYPE 6, llPhoto ->
 * StudentActivity TYPE 1 (StudentActivity reads the type from the int extra "TYPE").
 */
class MotionFragment : BaseFragment() {

    companion object {
        fun newInstance(): MotionFragment {
            return MotionFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_motion
    }

    override fun initData() {
        llDevice.setOnClickListener { startActivity(Intent(requireContext(), MyDeviceActivity::class.java)) }
    }
}
