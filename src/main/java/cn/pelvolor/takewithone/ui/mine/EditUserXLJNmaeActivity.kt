/*
 * Lets the user rename the current venue. The text field is prefilled from APP.instance.venue's
 * name. Tapping save sends the venue id and the new text through TrainplanRepository.setVenue
 * inside a coroutine. The screen then closes whether the call succeeds or fails.
 */
package cn.pelvolor.takewithone.ui.mine

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import kotlinx.coroutines.launch
import unnamed.RepositoryLocator
import unnamed.Result
import unnamed.TrainplanRepository
import unnamed.setVenue

class EditUserXLJNmaeActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_edit_user_xlj_name

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivXLJBack).setOnClickListener { finish() }
        val e: EditText = findViewById(R.id.etXLJName) as EditText
        // If venue or its name is null, Kotlin's toString on null puts the text "null" into the
        // field.
        e.setText(APP.instance.venue?.name.toString())
        findViewById<TextView>(R.id.tXLJSvaer).setOnClickListener {
            // Only an empty field is rejected; text made of spaces passes and is sent as the new
            // name.
            if (findViewById<EditText>(R.id.etXLJName).text.isEmpty()){
                Toast.makeText(this, "请填写修改的训练角名称",Toast.LENGTH_SHORT).show()
            }else{
                launch {
                    val name = findViewById<EditText>(R.id.etXLJName).text.toString()
                    // The !! requires a current venue with a non-null id at save time; otherwise
                    // it throws before the request is made.
                    when (val res = RepositoryLocator.getRepository<TrainplanRepository>().setVenue(APP.instance.venue?.id!!.toString(),name)) {
                        is Result.Success -> {
                            // The success payload is shown to the user as it is, turned into a
                            // string.
                            Toast.makeText(this@EditUserXLJNmaeActivity, ""+res.data,Toast.LENGTH_SHORT).show()
                            this@EditUserXLJNmaeActivity.finish()
                        }
                        is Result.Error     -> {
                            // On error the screen closes without any message.
                            this@EditUserXLJNmaeActivity.finish()
                        }
                    }
                }
            }
        }
    }
}
