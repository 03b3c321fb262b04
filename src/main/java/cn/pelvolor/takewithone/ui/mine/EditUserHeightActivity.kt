/*
 * Edits the signed-in user's height. The field is prefilled from the cached APP user. On save, the
 * whole customer profile is sent to the mine repository, with only the height replaced. When the
 * call succeeds, the cached user is updated, its JSON is stored under "UserInfo", and a local
 * "changename" broadcast tells other screens to refresh before this one closes. When it fails, a
 * toast appears and the screen stays open.
 */
package cn.pelvolor.takewithone.ui.mine

import android.content.Intent
import android.os.Bundle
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
import unnamed.ResourceIds as ViewIds

class EditUserHeightActivity :BaseActivity(){
    override fun getLayoutId(): Int = R.layout.activity_edit_user_height


    override fun initData(savedInstanceState: Bundle?) {
        findViewById<ImageView>(ViewIds.ivHeightBack).setOnClickListener {  finish()  }
        // The field is prefilled only when a user is cached, so it stays blank otherwise.
        APP.appInstance.user?.let { user ->
            findViewById<EditText>(ViewIds.etUserHeight).setText(user.height.toString())
        }
        findViewById<EditText>(ViewIds.etUserHeight).setOnEditorActionListener(EditorActionListener)

        findViewById<TextView>(ViewIds.tvHeightSvaer).setOnClickListener {
            // Blank input is rejected with a toast before any request is made.
            if(findViewById<EditText>(ViewIds.etUserHeight).text.toString().isEmpty()){
                Toast.makeText(this@EditUserHeightActivity, "请填写身高", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The unqualified launch requires this activity to be a CoroutineScope, so the save
            // runs in the activity's scope.
            launch {
                // The !! throws if no user is cached at the time of saving.
                val user = APP.appInstance.user!!
                // Every other profile field is sent back exactly as cached, so only the height
                // changes on the server.
                when(RepositoryLocator.getMineRepository().setCustomer(
                    user.user_id.toString(),
                    user.phone_no,
                    user.name,
                    user.sex,
                    user.birthday,
                    findViewById<EditText>(ViewIds.etUserHeight).text.toString().toInt(),
                    user.weight,
                    user.static_hr,
                    user.max_hr,
                )){
                    is Result.Success -> {
                        // The cached user is changed only after the server accepts the change, so
                        // cache and server stay in step.
                        APP.appInstance.user?.let {
                            it.height = findViewById<EditText>(ViewIds.etUserHeight).text.toString().toInt()
                            Analytics.put("UserInfo",JsonHelper.toJson(it))
                            // Screens registered for this action reload the user's details after
                            // the edit.
                            LocalBroadcastManager.getInstance(this@EditUserHeightActivity).sendBroadcast(
                                Intent().setAction("com.pelvolor.action.changename")
                            )
                        }
                        finish()
                    }
                    else -> {
                        // Any result other than Success, whatever its kind, gives the same retry
                        // toast.
                        Toast.makeText(this@EditUserHeightActivity, "保存失败，请重试", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }
        }
    }
}
