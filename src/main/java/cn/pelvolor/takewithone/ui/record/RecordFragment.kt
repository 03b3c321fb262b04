package cn.pelvolor.takewithone.ui.record

import cn.pelvolor.takewithone.R
import unnamed.BaseFragment

/**
 * The "record" tab of MainActivity, shown first in the tab container.
 */
class RecordFragment : BaseFragment() {

    companion object {
        fun newInstance(): RecordFragment {
            return RecordFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_record
    }

    override fun initData() {
    }
}
