/*
 * Lets the user edit their maximum heart rate and save it to the server. The field is pre-filled
 * from the app's in-memory user. Tapping save checks the value, then a coroutine sends the whole
 * profile to MineRepository.setCustomer with only max_hr replaced. On success it updates the
 * in-memory user, stores it as JSON through Analytics.put, sends a local broadcast and closes. On
 * failure it shows a toast and stays open.
 */
package cn.pelvolor.takewithone.ui.mine

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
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
import unnamed.MineRepository
import unnamed.RepositoryLocator
import unnamed.Result

class EditUserMaxHeartActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_edit_user_max_heart
    override fun initData(savedInstanceState: Bundle?) {

        val ivMaxHRback = findViewById<ImageView>(R.id.ivMaxHRBack)
        ivMaxHRback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        val appInstance = APP.appInstance
        val user = appInstance.user
        if (user != null) {
            // If no user is loaded, the field stays empty, and a save is then rejected by the
            // empty check.
            findViewById<EditText>(R.id.etMax).setText(user.max_hr.toString())
        }
        findViewById<EditText>(R.id.etMax).setOnEditorActionListener(EditorActionListener)


        findViewById<TextView>(R.id.tvMaxHRSave).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val edit = findViewById<EditText>(R.id.etMax).text.toString();
                // This runs first so the toFloat calls below never see an empty string, which
                // would throw.
                if (edit.isEmpty()) {
                    Toast.makeText(this@EditUserMaxHeartActivity, "请填写最大心率", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both bounds are inclusive: 40 and 235 pass, while 39.9 and 235.1 are rejected.
                if (findViewById<EditText>(R.id.etMax).text.toString().toFloat() < 40) {
                    Toast.makeText(this@EditUserMaxHeartActivity, "最大心率过低", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (findViewById<EditText>(R.id.etMax).text.toString().toFloat() > 235) {
                    Toast.makeText(this@EditUserMaxHeartActivity, "最大心率过高", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The activity itself is the coroutine scope
                launch {
                    // Every other profile field is passed through unchanged from the current user,
                    // so the request rewrites the profile with only the maximum heart rate
                    // changed.
                    val res = RepositoryLocator.getRepository<MineRepository>().setCustomer(
                        APP.appInstance.user!!.user_id.toString(),
                        APP.appInstance.user!!.phone_no,
                        APP.appInstance.user!!.name,
                        APP.appInstance.user!!.sex,
                        APP.appInstance.user!!.birthday,
                        APP.appInstance.user!!.height,
                        APP.appInstance.user!!.weight,
                        APP.appInstance.user!!.static_hr,
                        Integer.parseInt(findViewById<EditText>(R.id.etMax).text.toString())
                    )
                    if (res is Result.Success) {
                        //返回
                        val user = APP.appInstance.user
                        if (user != null) {
                            // The local user is updated only after the server accepts the change,
                            // so the in-memory profile does not get ahead of the server.
                            user.max_hr = Integer.parseInt(findViewById<EditText>(R.id.etMax).text.toString())
                            Analytics.put("UserInfo", JsonHelper.toJson(user))
                            // Receivers registered for this action can refresh the user info they
                            // show.
                            val intent = Intent("com.pelvolor.action.changename")
                            LocalBroadcastManager.getInstance(this@EditUserMaxHeartActivity).sendBroadcast(intent)
                        }
                        finish()
                    }else{
                        Toast.makeText(this@EditUserMaxHeartActivity, "保存失败，请重试", Toast.LENGTH_SHORT).show();
                        // 失败
                    }

                }
            }
        })
    }
    /**
     * Returns true for every editor action, so pressing the keyboard's action key is consumed and
     * does nothing further.
     */
    private object EditorActionListener : TextView.OnEditorActionListener{
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            return true
        }
    }
}
