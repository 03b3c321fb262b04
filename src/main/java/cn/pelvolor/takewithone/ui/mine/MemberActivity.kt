/*
 * Screen whose only behaviour is a back icon that finishes the activity over the activity_member
 * layout.
 */
package cn.pelvolor.takewithone.ui.mine

import android.os.Bundle
import android.widget.ImageView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import unnamed.ResourceIds

class MemberActivity : BaseActivity(){
    private val ivBack: ImageView
        get() = findViewById(ResourceIds.ivBack)

    override fun getLayoutId(): Int = R.layout.activity_member

    override fun initData(bundle: Bundle?) {
        ivBack.setOnClickListener {
            finish()
        }
    }
}
