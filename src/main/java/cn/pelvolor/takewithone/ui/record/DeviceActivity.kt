package cn.pelvolor.takewithone.ui.record

import android.app.Dialog
import android.view.View
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.data.HeartDeviceBean
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.respository.MineRepository
import unnamed.PinyinUtil
import unnamed.RepositoryLocator
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Comparator

class DeviceActivity() {

    suspend fun refreshDelay(layout: SwipeRefreshLayout) {
        // Keeps the refresh spinner visible for 1.5 seconds before hiding it.
        delay(1500)
        layout.isRefreshing = false
    }
    /**
     * 为设备绑定所选学员，成功后刷新对应条目
     */
    private suspend fun bindStudent(heartDevice: HeartDeviceBean,bean: StudentBean,position:Int) {
        val payStatus = RepositoryLocator.getRepository(MineRepository::class.java)
                .getPayStatus(heartDevice.id.toString(),APP.instance.venue!!.id.toString(),bean.id.toString())
        // The bind counts as done only when the server message matches this exact text and data is
        // at least 1; any other message fails, even if data is positive.
        if(payStatus.msg.toString()=="重新绑定成功"){
            if(payStatus.data>=1){
                Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show()
                // The device's user and select flag change together with both selection lists, so
                // the row and the lists stay in step.
                heartDevice.mUser = bean
                selectedStudents.add(bean)
                heartDevice.isSelect = true
                selectedDevices.add(heartDevice)
                // The payload 1 lets the adapter rebind the row partially instead of rebuilding
                // it.
                publicAdapter.notifyItemChanged(position, 1)
            }else{
                Toast.makeText(this, "绑定失败", Toast.LENGTH_SHORT).show()
            }
        }else{
            Toast.makeText(this, "绑定失败", Toast.LENGTH_SHORT).show()
        }
    }
    class DialogCancelListener(val dialog: Dialog) : View.OnClickListener{

        override fun onClick(p0: View?) {
            dialog.cancel()
        }

    }
    class StudentSelectLambda(val activity:DeviceActivity, val dialog:Dialog,val heartDevice:HeartDeviceBean,val position:Int):(StudentBean,Int)->Unit{

        override fun invoke(bean: StudentBean, p1: Int) {
            dialog.cancel()
            // The dialog closes before the request starts; a failed bind shows a toast and leaves
            // the device unchanged.
            activity.launch {
                activity.bindStudent(heartDevice,bean,position)
            }
        }

    }

    class UserBoundComparator<T>() : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            // false sorts before true, so devices with a user come before unbound ones; the sort
            // is stable, so ties keep their order.
            return compareValues(
                (o1 as HeartDeviceBean).mUser == null,
                (o2 as HeartDeviceBean).mUser == null
            )
        }
    }

    class UserNameComparator<T>() : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            val user1 = (o1 as HeartDeviceBean).mUser
            // Unbound gives null, which compareValues puts first; a user with an empty name gets
            // 0.
            val d1 =
                if (user1 == null) null else if (user1.name.isNullOrEmpty()
                ) 0 else {
                    PinyinUtil.sortKey(user1.name)
                }
            val user2 = (o2 as HeartDeviceBean).mUser
            val d2 =
                if (user2 == null) null else if (user2.name.isNullOrEmpty()
                ) 0 else {
                    PinyinUtil.sortKey(user2.name)
                }
            return compareValues(d1, d2)
        }
    }

    class VenueNoComparator<T>() : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues(
                PinyinUtil.sortKey((o1 as HeartDeviceBean).in_venue_no),
                PinyinUtil.sortKey((o2 as HeartDeviceBean).in_venue_no)
            )
        }
    }

    class UserBoundOrderComparator<T>() : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues(
                (o1 as HeartDeviceBean).mUser == null,
                (o2 as HeartDeviceBean).mUser == null
            )
        }
    }
}
