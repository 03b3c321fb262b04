/*
 * Shows the venue points rules page in a WebView under a tinted status bar, with a back button
 * that closes the activity.
 */
package cn.pelvolor.takewithone.ui.marketing.Integral

import android.graphics.Color
import android.os.Bundle
import android.webkit.WebChromeClient

import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity

import kotlinx.android.synthetic.main.setting_specification.*

import unnamed.StatusBarUtils

class SettingSpecification : BaseActivity(){
    override fun initData(savedInstanceState: Bundle?) {
        // Alpha 100 of 255 makes the tint partly see-through.
        StatusBarUtils.setStatusBarColor(this, Color.argb(100, 227, 57, 99))
        back.setOnClickListener {
            finish()
        }
        // JavaScript is turned on so the page's scripts can run.
        webView.settings.javaScriptEnabled = true
        webView.settings.blockNetworkImage = false
        // 默认允许混合模式
        webView.settings.mixedContentMode = 0
        webView.webChromeClient = WebChromeClient()
        webView.loadUrl("https://docs.venue.example/static/pages/venue_score_readme.html")
    }

    override fun getLayoutId(): Int {
        return R.layout.setting_specification
    }
}
