package unnamed

import cn.pelvolor.takewithone.R

/**
 * The "motion" tab of MainActivity.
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
    }
}
