/*
 * Shows a web detail page for one DataB record. initData takes the record from the "DataB" intent
 * extra and makes the back button close the screen. It then calls initWebView, which sets up the
 * WebView and loads a page whose query carries the record's salt.
 */
package cn.pelvolor.takewithone.ui.student.staminaTest

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.widget.ImageView

import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.DataB

import kotlinx.android.synthetic.main.activity_cervix_detail.*

class CervixDetailActivity : BaseActivity() {
    var data: DataB? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_cervix_detail
    }

    fun initWebView() {
        var mutableSettins = this.mWebView.settings
        mutableSettins.javaScriptEnabled = true
        mutableSettins.blockNetworkImage = false
        // Lets the HTTPS page load some plain-HTTP subresources instead of blocking all of them.
        mutableSettins.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        this.mWebView.webChromeClient = WebChromeClient()
        this.mWebView.loadUrl("https://h5.example/h5/#/pages/cervixData/cervixDetail/cervixDetail?salt=${data?.salt}")
    }


    override fun initData(savedInstanceState: Bundle?) {
        // The cast throws if the extra is missing or has another type, so callers must put a DataB
        // under this key.
        data = intent.getSerializableExtra("DataB") as DataB
        findViewById<ImageView>(R.id.back).run {
            setOnClickListener {
                finish()
            }
        }
        // Must come after data is assigned, because the URL is built from data's salt.
        initWebView()
    }
}
