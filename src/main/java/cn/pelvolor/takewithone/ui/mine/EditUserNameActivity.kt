/*
 * Lets the user edit their display name and save it remotely. initData fills the field from the
 * current user and wires the back, editor and save handlers. The save button sends the new name,
 * together with the user's other stored profile fields, through the mine repository in a
 * coroutine. On success it updates the in-memory user, records it through Analytics, broadcasts a
 * local name-change action and closes the screen; otherwise it shows a failure toast.
 */
package cn.pelvolor.takewithone.ui.mine

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.TextView
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import unnamed.Analytics
import unnamed.JsonHelper
import unnamed.RepositoryLocator
import unnamed.Result
import kotlinx.android.synthetic.main.activity_edit_user_name.*
import kotlinx.coroutines.launch

class EditUserNameActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_edit_user_name

    override fun initData(savedInstanceState: Bundle?) {
        ivBack.setOnClickListener { finish() }
        APP.appInstance.user?.let {
            etUserName.setText(it.name)
        }
        // Editor actions are swallowed, so saving happens only through the save button.
        etUserName.setOnEditorActionListener(EditorActionListener)
        tvSave.setOnClickListener {
            val newName = etUserName.text.toString()
            // Only an empty string is rejected; a name made only of spaces passes unchanged.
            if (newName.isEmpty()) {
                Toast.makeText(this, "请填写姓名", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            this.launch {
                // Every field except the name is resent from the current user, so a logged-in user
                // is required; each `!!` throws if the user is null.
                val result = RepositoryLocator.getMineRepository().setCustomer(
                    APP.instance.user!!.user_id.toString(),
                    APP.instance.user!!.phone_no,
                    etUserName.text.toString(),
                    APP.instance.user!!.sex,
                    APP.instance.user!!.birthday,
                    APP.instance.user!!.height,
                    APP.instance.user!!.weight,
                    APP.instance.user!!.static_hr,
                    APP.instance.user!!.max_hr
                )
                if (result is Result.Success) {
                    val user = APP.instance.user
                    // The user is read again after the request returns, so the local copy is
                    // updated only if it is still present.
                    if (user != null) {
                        user.name = etUserName.text.toString()
                        Analytics.put("UserInfo",JsonHelper.toJson(user))
                        // Local receivers registered for this action can refresh the name they
                        // display.
                        LocalBroadcastManager.getInstance(this@EditUserNameActivity).sendBroadcast(
                            Intent("com.pelvolor.action.changename"))
                    }
                    finish()
                } else {
                    Toast.makeText(this@EditUserNameActivity, "保存失败，请重试", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    // Consumes every editor action so the IME action key does nothing.
    object EditorActionListener : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            return true
        }
    }
}
