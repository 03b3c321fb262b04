/*
 * On confirm, shows the picked birthday, closes the dialog, then in a coroutine sends the whole
 * profile with the new birthday to the repository. Only on success are the cached user's birthday,
 * analytics and a success toast updated; otherwise a retry toast appears.
 */
package cn.pelvolor.takewithone.ui.mine

import android.app.Dialog
import android.view.View
import android.widget.TextView
import android.widget.Toast
import cn.pelvolor.takewithone.APP
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.JsonHelper
import unnamed.MineRepository
import unnamed.RepositoryLocator
import unnamed.Result

class BirthdayConfirmListener(
    private val activity: SetActivity, private val textView: TextView, private val birthday: Ref.ObjectRef<String>, private val dialog: Dialog): View.OnClickListener {

    override fun onClick(v: View?) {
        textView.text = birthday.element
        dialog.cancel()
        // SetActivity itself serves as the coroutine scope
        activity.launch {
            // Every other field is resent from the cached user, so that user must be non-null here
            // or the !! calls throw.
            val result = RepositoryLocator.getRepository<MineRepository>().setCustomer(
                APP.appInstance.user!!.user_id.toString(), APP.appInstance.user!!.phone_no,
                APP.appInstance.user!!.name, APP.appInstance.user!!.sex, birthday.element, APP.appInstance.user!!.height,
                APP.appInstance.user!!.weight, APP.appInstance.user!!.static_hr, APP.appInstance.user!!.max_hr
            )
            // Any result that is not Result.Success counts as a failure.
            if (result is Result.Success<*>) {
                val user = APP.appInstance.user
                if (user != null) {
                    user.birthday = birthday.element
                    JsonHelper.toJson(user)
                    Analytics.onEvent("UserInfo", JsonHelper.toJson(user))
                    Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(activity, "保存失败，请重试", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
