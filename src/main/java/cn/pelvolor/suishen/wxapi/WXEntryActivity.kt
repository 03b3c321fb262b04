/*
 * Receives WeChat SDK callbacks and shows no screen of its own. Each of onReq, onResp and initData
 * calls finish(). initData also shows a share-success toast first, whatever the outcome of the
 * share was.
 */
package cn.pelvolor.suishen.wxapi

import android.os.Bundle
import android.widget.Toast
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

class WXEntryActivity : BaseActivity(), IWXAPIEventHandler, CoroutineScope by MainScope() {
    override fun getLayoutId(): Int {
        return R.layout.layout_empty
    }

    override fun onResp(resp: BaseResp) {
        finish()
    }

    override fun onReq(req: BaseReq) {
        finish()
    }

    override fun initData(bundle: Bundle?) {
        Toast.makeText(this,"分享成功",Toast.LENGTH_SHORT).show()
        finish()
    }
}
