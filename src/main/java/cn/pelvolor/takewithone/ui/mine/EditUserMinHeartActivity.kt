/*
 * Edits the signed-in user's resting heart rate, held in static_hr. initData fills the field from
 * the app-wide user. The save button checks that the entry lies between 40 and 120, then a
 * coroutine sends the whole customer profile with only that value changed. On a Success result the
 * shared user object is updated, saved locally as JSON and announced by a local broadcast, and the
 * screen closes. Any other result shows a toast and keeps the screen open.
 */
package cn.pelvolor.takewithone.ui.mine

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import kotlinx.coroutines.launch
import unnamed.Analytics
import unnamed.JsonHelper
import unnamed.RepositoryLocator
import unnamed.Result

class EditUserMinHeartActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_edit_user_min_heart

    override fun initData(bundle: Bundle?) {
        findViewById<ImageView>(R.id.ivMinHRBack).setOnClickListener {
            finish()
        }
        // With no user loaded, the field keeps whatever the layout gives it.
        val user= APP.appInstance.user
        if (user!=null){
            findViewById<EditText>(R.id.etMinHR).setText(user.static_hr.toString())
        }
        // Returning true consumes every IME action, so the keyboard's action key does nothing and
        // saving only happens through the save button.
        findViewById<EditText>(R.id.etMinHR).setOnEditorActionListener(EditorActionConsumer)
        findViewById<TextView>(R.id.tvMinHRSave).setOnClickListener {
            if (findViewById<EditText>(R.id.etMinHR).text.toString().isEmpty()) {
                Toast.makeText(this@EditUserMinHeartActivity, "请填写静息心率", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Both bounds are inclusive: 40 and 120 pass, while 39.9 or 120.5 is rejected.
            if (findViewById<EditText>(R.id.etMinHR).text.toString().toFloat() < 40) {
                Toast.makeText(this@EditUserMinHeartActivity, "静息心率过低", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.etMinHR).text.toString().toFloat() > 120) {
                Toast.makeText(this@EditUserMinHeartActivity, "静息心率过高", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Every other argument comes unchanged from the current user, including max_hr, so the
            // call differs from the stored profile only in the resting rate.
            launch {
                RepositoryLocator.getMineRepository()!!
                    .setCustomer(
                        APP.appInstance.user!!.user_id.toString(),
                        APP.appInstance.user!!.phone_no,
                        APP.appInstance.user!!.name,
                        APP.appInstance.user!!.sex,
                        APP.appInstance.user!!.birthday,
                        APP.appInstance.user!!.height,
                        APP.appInstance.user!!.weight,
                        findViewById<EditText>(R.id.etMinHR).text.toString().toInt(),
                        APP.appInstance.user!!.max_hr
                    ).let {
                        if (it is Result.Success<*>) {
                            val user = APP.appInstance.user
                            if (user!=null)
                            {
                                // The in-memory user changes only after the repository call
                                // succeeds, so a failed save leaves the stored value as it was.
                                user.static_hr=findViewById<EditText>(R.id.etMinHR).text.toString().toInt()
                                //本地保存用户信息
                                Analytics.put("UserInfo", JsonHelper.toJson(user))
                                // Receivers of this action can reload their copy of the user info.
                                LocalBroadcastManager.getInstance(this@EditUserMinHeartActivity)
                                    .sendBroadcast(Intent("com.pelvolor.action.changename"))
                            }
                            finish()
                        } else {
                            Toast.makeText(this@EditUserMinHeartActivity, "保存失败，请重试", Toast.LENGTH_SHORT).show()
                        }
                    }


            }
        }
    }

    /**
     * It holds no state, so a single object instance can serve as the listener.
     */
    object EditorActionConsumer : TextView.OnEditorActionListener{
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            return true

        }

    }
}
