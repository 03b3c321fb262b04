/*
 * Lets the user edit their weight. The field is prefilled from the in-memory user, and the value
 * is checked when Save is tapped. A valid value is sent with the rest of the stored profile to
 * MineRepository.setCustomer. The local user is updated and a local broadcast is sent only after
 * the request succeeds.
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
import unnamed.MineRepository
import unnamed.RepositoryLocator
import unnamed.Result
import kotlinx.android.synthetic.main.activity_edit_user_weight.*
import kotlinx.coroutines.launch

class EditUserWeightActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_edit_user_weight

    // Consumes every editor action of the weight field.
    object ReturnKeyListener : TextView.OnEditorActionListener {
        /**
         * Returning true marks every editor action as consumed, so the keyboard's action key gets
         * no default handling and never triggers a save.
         */
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            return true
        }
    }

    override fun initData(bundle: Bundle?) {

        ivBack.setOnClickListener {
            finish()
        }
        // With no current user the field stays empty. A stored weight of 65 appears as "65.0"
        // because Float.toString is used.
        APP.appInstance.user?.let {
            etUserWeight.setText(it.weight.toString())
        }
        etUserWeight.setOnEditorActionListener(ReturnKeyListener)
        tvSave.setOnClickListener {
            // Checks run in order: empty or non-numeric, then below 20, then above 300; only text within 20..300
            // inclusive reaches the save request.
            if (etUserWeight.text.toString().toFloatOrNull() == null) {
                Toast.makeText(this, "请填写体重", Toast.LENGTH_SHORT).show()
                return@setOnClickListener

            } else if (etUserWeight.text.toString().toFloat() < 20) {
                Toast.makeText(this, "体重过低", Toast.LENGTH_SHORT).show()
                return@setOnClickListener

            } else if (etUserWeight.text.toString().toFloat() > 300) {
                Toast.makeText(this, "体重过高", Toast.LENGTH_SHORT).show()
                return@setOnClickListener

            } else {
                launch {
                    // Every argument except weight comes from the current user, so the request
                    // resends the stored profile with only the weight replaced.
                    val result = RepositoryLocator.getRepository<MineRepository>().setCustomer(
                        APP.appInstance.user!!.user_id.toString(),
                        APP.appInstance.user!!.phone_no,
                        APP.appInstance.user!!.name,
                        APP.appInstance.user!!.sex,
                        APP.appInstance.user!!.birthday,
                        APP.appInstance.user!!.height,
                        etUserWeight.text.toString().toFloat(),
                        APP.appInstance.user!!.static_hr,
                        APP.appInstance.user!!.max_hr,
                    )
                    when (result) {
                        is Result.Success -> {
                            // The in-memory user changes only on success, so a failed request
                            // leaves the stored weight as it was.
                            val u = APP.appInstance.user
                            u?.let {
                                it.weight = etUserWeight.text.toString().toFloat()
                                Analytics.put("UserInfo", JsonHelper.toJson(it))
                                // A LocalBroadcastManager broadcast reaches only receivers
                                // registered in this app process.
                                val intent = Intent("com.pelvolor.action.changename")
                                LocalBroadcastManager.getInstance(this@EditUserWeightActivity)
                                    .sendBroadcast(intent)
                            }

                            finish()
                        }

                        else -> {
                            // On failure the screen stays open, so the user can tap Save again
                            // with the same text.
                            Toast.makeText(this@EditUserWeightActivity, "保存失败，请重试", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }
}
