/*
 * Fragment for a student's physical test page, taking its StudentBean from the arguments under
 * VALUE. It shows the current date in the title and wires two buttons: start asks the host
 * PhysicalFitNessTestActivity for its record page, and history opens PhysicalHistoryActivity with
 * the student's id as a string.
 */
package unnamed

import cn.pelvolor.takewithone.R
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.ui.physicaltest.PhysicalFitNessTestActivity
import cn.pelvolor.takewithone.ui.physicaltest.PhysicalHistoryActivity

class PhysicalTestFragment : BaseFragment() {

    companion object {
        /**
         * Building through this factory keeps the student in the arguments bundle, which initData
         * reads back.
         */
        fun newInstance(bean: StudentBean) = PhysicalTestFragment().apply {
            arguments = Bundle().apply {
                putSerializable("VALUE", bean)
            }
        }
    }

    private var student: StudentBean? = null


    override fun getLayoutId(): Int {
        return R.layout.fragments
    }

    override fun initData() {
        arguments?.let {
            student = it.getSerializable("VALUE") as StudentBean
        }
        requireView().findViewById<TextView>(R.id.tvTitle).text = "评估时间：" + DateFormatter.getCurrentDate()
        requireView().findViewById<TextView>(R.id.tvStart).setOnClickListener {
            val activity = activity
            if (activity != null) {
                (activity as PhysicalFitNessTestActivity).showRecordPage()
            }
        }
        requireView().findViewById<TextView>(R.id.tvHis).setOnClickListener {
            // Without a student in the arguments, the history button does nothing.
            student?.let { stu ->
                val intent = Intent(context!!, PhysicalHistoryActivity::class.java)
                intent.putExtra("UserId",stu.id.toString())
                startActivity(intent)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
