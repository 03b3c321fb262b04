/*
 * Handles the confirm button of a wheel-picker dialog. It reads the item at the shared index ref
 * that WheelSelectListener updates, shows it with the suffix, closes the dialog, then launches a
 * coroutine on the activity. The profile is saved through MineRepository only when requestCode
 * equals the activity's copyRequestCode. On success the cached user is updated and recorded.
 */
package cn.pelvolor.takewithone.ui.mine

import android.app.Dialog
import android.view.View
import android.widget.TextView
import android.widget.Toast
import cn.pelvolor.takewithone.APP
import unnamed.MineRepository
import unnamed.RepositoryLocator
import unnamed.Result
import unnamed.Analytics
import unnamed.JsonHelper
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/** 滚轮选择确认按钮的点击监听器 */
    class PickerConfirmListener(
        private val activity: SetActivity,
        private val items: List<*>,
        private val index: Ref.IntRef,
        private val textView: TextView,
        private val suffix: String,
        private val dialog: Dialog,
        private val requestCode: Int,
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // Items may be of any type; toString gives both the shown text and the parsed value,
            // e.g. item 170 with suffix "cm" shows "170cm".
            val value = items[index.element].toString()
            textView.text = value + suffix
            dialog.cancel()
            activity.launch {
                if (requestCode == activity.copyRequestCode) {
                    // Only the exact value 女 maps to 0; any other value, numbers included, maps to
                    // 1.
                    val sexInt = if (value == "女") 0 else 1
                    // Every field except sex comes from the cached user, which must be non-null
                    // here or the !! throws.
                    val result = RepositoryLocator.getRepository<MineRepository>().setCustomer(
                        APP.appInstance.user!!.user_id.toString(),
                        APP.appInstance.user!!.phone_no,
                        APP.appInstance.user!!.name,
                        sexInt,
                        APP.appInstance.user!!.birthday,
                        APP.appInstance.user!!.height,
                        APP.appInstance.user!!.weight,
                        APP.appInstance.user!!.static_hr,
                        APP.appInstance.user!!.max_hr,
                    )
                    if (result is Result.Success){
                        val user = APP.appInstance.user
                        if (user!=null){
                            if (requestCode == activity.permissionRequestCode){
                                // value.toInt throws if the selected item text is not an integer.
                                user.height  = value.toInt()
                            }else if (requestCode == activity.logRequestCode){
                                user.max_hr  = value.toInt()
                            }else if (requestCode == activity.sexRequestCode){
                                user.static_hr  = value.toInt()
                            }else{
                                user.sex  = if (value == "男") 1 else 0
                            }
                            Analytics.put("UserInfo", JsonHelper.toJson(user))
                            Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show()
                        }
                    }else{
                        // Any non-Success result only shows this toast; the text view keeps the
                        // new value already set above.
                        Toast.makeText(activity, "保存失败，请重试", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
