/*
 * Shows a student's physical-test data in a web page and keeps the native header and action button
 * in step with it. The student arrives as the "VALUE" extra and its id, together with the current
 * venue id, is put into the page URL. The page title seen on each resource load sets the header
 * and the button's visibility. A JavaScript bridge sets the button's label, and the label then
 * decides which screen a tap opens.
 */
package cn.pelvolor.takewithone.ui.student.staminaTest

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.StudentBean
import kotlinx.android.synthetic.main.activity_stereo_metric_data.*
import kotlinx.coroutines.launch

class StereoMetricDataActivity : BaseActivity() {
    private val logTag = "StereoMetricDataActivity"

    private var student: StudentBean? = null

    override fun getLayoutId() = R.layout.activity_stereo_metric_data

    override fun initData(savedInstanceState: Bundle?) {
        // This must run before setupWebView, which reads student with a non-null assertion.
        student = intent.getSerializableExtra("VALUE") as StudentBean

        back.setOnClickListener {
            // Steps back through the page's history first and only closes the activity once there
            // is none; onBackPressed does the same.
            if (mWebView.canGoBack()) mWebView.goBack() else finish()
        }
        setupWebView()
        // The branch is chosen by the button's current text, so these labels must match exactly
        // the ones setTitleText writes. If the button still shows any other label, a tap does
        // nothing.
        button_enter.setOnClickListener {
            when (button_enter.text) {
                "录入体测数据" -> {
                    student?.let {
                        val bundle = Bundle()
                        // The student is passed on under the same "VALUE" key this activity reads
                        // it from.
                        bundle.putSerializable("VALUE", it)
                        val intent = Intent(this, InputDataActivity::class.java)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                }
                "创建体测对比" -> {
                    student?.let {
                        val bundle = Bundle()
                        bundle.putSerializable("VALUE", it)
                        val intent = Intent(this, MakeComparisonActivity::class.java)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    private fun setupWebView() {
        val account = student!!.id
        // Requires a venue to be set on APP.instance before this screen opens.
        val venue = APP.instance.venue!!.id
        mWebView?.settings?.javaScriptEnabled = true
        mWebView?.settings?.blockNetworkImage = false
        mWebView?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        mWebView?.webChromeClient = WebChromeClient()
        mWebView?.webViewClient = object : WebViewClient() {

            // This runs once for every resource the page loads, so the title check repeats often.
            // A title outside these four leaves the header and button as they were.
            override fun onLoadResource(view: WebView?, url: String?) {
                Log.d(logTag, "WebView: " + "在 ${view?.url} 内加载了:" + url)
                Log.d(logTag, "WebView:" + "${mWebView.title}")

                // The page title decides the header text and whether the action button is shown
                if (mWebView.title == "体测数据") {
                    titleText.text = "学员体测数据"
                    button_enter.visibility = View.VISIBLE
                } else if (mWebView.title == "查看体测对比") {
                    titleText.text = "查看体测对比"
                    button_enter.visibility = View.GONE
                } else if (mWebView.title == "体测记录") {
                    titleText.text = "体测记录"
                    button_enter.visibility = View.GONE
                } else if (mWebView.title == "查看体测详情") {
                    titleText.text = "查看体测详情"
                    button_enter.visibility = View.GONE
                }
                super.onLoadResource(view, url)
            }
        }

        // Page scripts reach this object as "android". Bridge calls arrive off the UI thread, so
        // the view changes go through launch.
        mWebView?.addJavascriptInterface(object : Any() {
            @JavascriptInterface
            fun setTitleText(msg: String) {
                Log.d(logTag, "js调用  msg = : $msg")
                launch {
                    // For example, "曲线趋势" sets the header to "学员体测数据" and the label to "录入体测数据".
                    // "cervixRecord" changes only the header and keeps the current label.
                    if (msg == "曲线趋势" || msg == "对比记录") {
                        titleText.text = "学员体测数据"
                    } else if (msg == "cervixRecord") {
                        titleText.text = "体测记录"
                    }
                    if (msg == "曲线趋势") {
                        button_enter.text = "录入体测数据"
                    } else if (msg == "对比记录") {
                        button_enter.text = "创建体测对比"
                    }
                }
            }
        }, "android")

        mWebView?.loadUrl("https://h5.service.example/h5/#/pages/cervixData/cervixShow/cervixShow?user_id=$account&venue_id=$venue")
    }

    override fun onBackPressed() {
        if (mWebView.canGoBack()) mWebView.goBack() else finish()
    }
}
