/*
 * Shows a fixed web page in a WebView and lets the user step back through its history. initData
 * wires the back icon, installs a WebViewClient and base settings, then calls initWebView, which
 * adds more settings and a download listener and loads the page last. The back icon and the system
 * back key follow the same rule: go back in WebView history while there is any, otherwise leave
 * the screen. The view getters call findViewById on every read instead of caching the result.
 */
package cn.pelvolor.takewithone.ui.mine

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.ui.marketing.SportsphotoActivity
import unnamed.ResourceIds

class ICPActivity : BaseActivity(){
    /**
     * Public, but initWebView overwrites it, so any value set before that call is replaced.
     */
    var url: String = ""

    private val ivBack: ImageView
        get() = findViewById(ResourceIds.ivBack)

    private val mywebview: WebView
        get() = findViewById(ResourceIds.mywebview)

    /**
     * Only forwards onPageStarted to super. Installing any WebViewClient keeps followed links
     * loading inside this WebView instead of handing them to another app.
     */
    class ICPWebViewClient : WebViewClient(){
        override fun onPageStarted(view: WebView?, s: String?, bitmap: Bitmap?) {
            super.onPageStarted(view, s, bitmap)

        }
    }
    override fun getLayoutId(): Int = R.layout.activity_icp

    override fun initData(bundle: Bundle?) {

        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Same rule as onBackPressed: history first, and finish only when there is no page
                // to return to.
                if (this@ICPActivity.mywebview.canGoBack()) {
                    this@ICPActivity.mywebview.goBack()

                } else {
                    finish()
                }
            }
        })

        // The client is set before initWebView calls loadUrl, so the first page already goes
        // through it.
        this@ICPActivity.mywebview.setWebViewClient(ICPWebViewClient())
        val settings = this@ICPActivity.mywebview.getSettings()
        with(settings) {
            setJavaScriptEnabled(true)
            setBlockNetworkImage(false)
        }
        // setMixedContentMode only exists from API 21. Compatibility mode lets an https page load
        // some http content, such as images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
        }

        initWebView()
    }

    override fun onBackPressed() {
        if (mywebview.canGoBack()) {
            mywebview.goBack()
        } else {
            super.onBackPressed()
        }
    }

    fun initWebView() {
        // The address is fixed here rather than read from the bundle, and loadUrl at the end reads
        // it.
        url= "https://beian.miit.gov.cn/"

        val settings = mywebview.getSettings();
        with(settings) {
            setJavaScriptEnabled(true)
            setAppCacheEnabled(true)
            // 设置缓存模式
            setCacheMode(WebSettings.LOAD_DEFAULT);
            // 设置应用缓存路径
            setAppCachePath(this@ICPActivity.getCacheDir().getPath());
            //设置webView是否支持缩放
            setSupportZoom(false);
            // 设置WebView是否使用其内置的变焦机制，该机制集合屏幕缩放控件使用，默认是false，不使用内置变焦机制
            setBuiltInZoomControls(false);
            // 隐藏原生的缩放控件
            setDisplayZoomControls(false);
            setBlockNetworkImage(false);
            setLoadsImagesAutomatically(true);
        }
        //监听文件下载
        mywebview.setDownloadListener(SportsphotoActivity.MyDownLoadListener(this@ICPActivity));

        //支持h5
        mywebview.getSettings().setJavaScriptEnabled(true)
        mywebview.getSettings().setBlockNetworkImage(false)
        // setSafeBrowsingEnabled only exists from API 26, so the guard keeps older devices from
        // calling it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.setSafeBrowsingEnabled(true);  // api 26
        }

        //其他细节操作
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setJavaScriptCanOpenWindowsAutomatically(true);      //支持通过JS打开新窗口
        settings.setDomStorageEnabled(true); //设置适应Html5的一些方法
        settings.setSupportMultipleWindows(true)
        settings.setLoadWithOverviewMode(true)
        mywebview.getSettings().setGeolocationEnabled(true); //启用地理定位

        settings.setAllowFileAccess(true); //设置可以访问文件


        mywebview.setFitsSystemWindows(true)
        mywebview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Runs last so that every setting and the download listener already apply to the first
        // request.
        mywebview.loadUrl(url)
    }
}
