/*
 * Shows and edits a venue's points settings: an on/off switch for the points-for-gifts module, the
 * last points reset time, and seven numeric earning rules keyed "1001" to "1007". initData starts
 * three loads. loadVenueModule and loadRuleList run OkHttp calls on plain threads and hand their
 * results to the main-looper handler as messages with what 1 or 2. loadIntegralResetTime uses a
 * coroutine with the marketing repository. Tapping a rule opens showRuleEditor. Its confirm posts
 * through postIntegralRule, which reports back with message 3. Toggling the switch opens a confirm
 * dialog, and ConfirmListener sends the new status.
 */
package cn.pelvolor.takewithone.ui.marketing.Integral

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.GetIntegralResetTimeBean
import cn.pelvolor.takewithone.data.SystemIntegralRuleListBean

import com.google.gson.Gson

import kotlinx.coroutines.launch

import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import unnamed.Analytics
import unnamed.MarketingApi
import unnamed.RepositoryLocator
import unnamed.ResourceIds as ViewIds
import unnamed.StatusBarUtils

class IntegralSettingActivity:BaseActivity() {
    /**
     * Confirm-button handler for the module dialog. It holds the status string to send
     * ("available" or "unavailable") and the switch state that opened the dialog, so a failed
     * request can flip the switch back to !enabled.
     */
    private class ConfirmListener(
        private val activity: IntegralSettingActivity,
        private val status: String,
        private val enabled: Boolean
    ) : View.OnClickListener {
        /**
         * Hides the dialog first, then calls setVenueModule for module "goods" in a coroutine. The
         * non-null assertion on getVenue() throws if no venue is set. rst 0 means success: it
         * shows a toast and closes the activity. Any other rst shows a retry toast and reverts the
         * switch.
         */
        override fun onClick(view: View?) {
            activity.findViewById<ConstraintLayout>(ViewIds.conCheck).visibility= View.GONE
            activity.findViewById<View>(ViewIds.conParent).visibility= View.GONE
            activity.launch {
                val marketingRepository = RepositoryLocator.marketingRepository
                val venue = APP.getInstance().getVenue()!!

                val result=marketingRepository.setVenueModule(venue.id,"goods",status)
                if(result.rst==0){
                    Toast.makeText(activity,"设置成功",Toast.LENGTH_SHORT).show()
                    activity.finish()
                }
                else{
                    Toast.makeText(activity,"状态更改失败，稍后请重试",Toast.LENGTH_SHORT).show()
                    activity.findViewById<Switch>(ViewIds.switchView).setChecked(!enabled)
                    activity.findViewById<ConstraintLayout>(ViewIds.conCheck).visibility= View.GONE
                    activity.findViewById<View>(ViewIds.conParent).visibility= View.GONE
                }
            }
        }
    }

    /**
     * Log tag used by every Log call in this class.
     */
    val tag="IntegralSettingActivity"
    /**
     * Bound to the main looper so the worker threads started in loadVenueModule, loadRuleList and
     * postIntegralRule can post results that touch views. what 1 carries a Boolean switch state,
     * what 2 a raw JSON string and what 3 one updated rule, with value in arg1, key in arg2 and
     * unit in obj.
     */
    private val handler:Handler=object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what==1){
                // The stored state is applied before the change listener is attached, so this
                // first setChecked does not open the confirm dialog. Only later user toggles reach
                // showActivityDialog.
                findViewById<Switch>(ViewIds.switchView).setChecked(msg.obj as Boolean)
                findViewById<Switch>(ViewIds.switchView).setOnCheckedChangeListener { buttonView, isChecked ->
                    showActivityDialog(findViewById<Switch>(ViewIds.switchView).isChecked())
                }
            }
            if (msg.what==2){
                // A parse failure is logged and yields null. The elvis return on the next line
                // then leaves handleMessage without touching any rule text.
                var data=try { Gson().fromJson(msg.obj as String,SystemIntegralRuleListBean::class.java) } catch (e: Exception) { Log.e(tag, "systemIntegralRuleList parse: $e"); null }
                for (item in data?.data ?: return){
                    // Each rule's TextView shows value followed by unit, for example value 5 and
                    // unit 分 give "5分". showRuleEditor later strips the unit back off this text to
                    // prefill its number field. Keys outside 1001–1007 are ignored.
                    when(item.key){
                        "1001"->{
                            findViewById<TextView>(ViewIds.text1001).text="${item.value}${item.unit}"
                        }
                        "1002"->{
                            findViewById<TextView>(ViewIds.text1002).text="${item.value}${item.unit}"
                        }
                        "1003"->{
                            findViewById<TextView>(ViewIds.text1003).text="${item.value}${item.unit}"
                        }
                        "1004"->{
                            findViewById<TextView>(ViewIds.text1004).text="${item.value}${item.unit}"
                        }
                        "1005"->{
                            findViewById<TextView>(ViewIds.text1005).text="${item.value}${item.unit}"
                        }
                        "1006"->{
                            findViewById<TextView>(ViewIds.text1006).text="${item.value}${item.unit}"
                        }
                        "1007"->{
                            findViewById<TextView>(ViewIds.text1007).text="${item.value}${item.unit}"
                        }
                    }
                }
            }
            if (msg.what==3){
                var number=msg.arg1
                var unit=msg.obj as String
                // The key travels as an Int in arg2 and is turned back into a string here, for
                // example "1004" becomes 1004 and then "1004" again. This works because the keys
                // have no leading zeros.
                var key=msg.arg2.toString()
                when(key){
                    "1001"->{
                        findViewById<TextView>(ViewIds.text1001).text="${number}${unit}"
                    }
                    "1002"->{
                        findViewById<TextView>(ViewIds.text1002).text="${number}${unit}"
                    }
                    "1003"->{
                        findViewById<TextView>(ViewIds.text1003).text="${number}${unit}"
                    }
                    "1004"->{
                        findViewById<TextView>(ViewIds.text1004).text="${number}${unit}"
                    }
                    "1005"->{
                        findViewById<TextView>(ViewIds.text1005).text="${number}${unit}"
                    }
                    "1006"->{
                        findViewById<TextView>(ViewIds.text1006).text="${number}${unit}"
                    }
                    "1007"->{
                        findViewById<TextView>(ViewIds.text1007).text="${number}${unit}"
                    }
                }
                // After the rule text is updated, the overlay and editor popup are hidden. So the
                // editor only closes on a server reply that postIntegralRule treated as success.
                findViewById<View>(ViewIds.conParent).visibility= View.GONE
                findViewById<ConstraintLayout>(ViewIds.setPoP).visibility= View.GONE
                Toast.makeText(this@IntegralSettingActivity,"积分修改完成",Toast.LENGTH_SHORT).show()
            }
        }
    }
    /**
     * Sends one rule change as a multipart form with venue_id, key and value. The session cookie
     * comes from shared preferences, defaulting to an empty string. If no venue is set, the safe
     * call makes venue_id the text "null". The request runs on a new thread. The UI is updated
     * only if the body contains the text 成功, by sending message 3 with the value, the key as an
     * Int, and the unit for display.
     */
    fun postIntegralRule(key: String,value:Int,unit: String){
        var str: String =""
        val client = OkHttpClient()
        val requestBody: RequestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("venue_id", APP.getInstance().getVenue()?.id.toString())
            .addFormDataPart("key", key)
            .addFormDataPart("value", "${value}")
            .build()
        val preferences = Analytics.getSharedPreferences()

        val cookie = preferences.getString("cookie", "") as String
        val request: Request = Request.Builder()
            .addHeader("Cookie", cookie)
            .url(MarketingApi.baseUrl() + "ptpro/goods/upSystemIntegralRule")
            .post(requestBody)
            .build()
        Thread {
            try {
                val response: Response = client.newCall(request).execute()
                response.isSuccessful
                str = response.body!!.string()
                response.body!!.close()
                Log.d(tag, "upSystemIntegralRule: $str")
                if(str.contains("成功")){
                    var message=Message()
                    message.what=3
                    message.arg1=value
                    message.arg2=key.toInt()
                    message.obj=unit
                    handler.sendMessage(message)
                }

            } catch (e: Exception) {
                // Network or body errors are only logged. The editor stays open with its current
                // number.
                Log.e(tag, "test Exception: $e")
            }
        }.start()
    }
    /**
     * Fetches the full rule list for the venue with the same cookie and form scheme as
     * postIntegralRule. The raw body is passed unparsed to the handler as message 2, where Gson
     * parses it on the main thread.
     */
    fun loadRuleList(){
        var str: String =""
        val client = OkHttpClient()
        val requestBody: RequestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("venue_id", APP.getInstance().getVenue()?.id.toString())
            .build()

        val request: Request = Request.Builder()
            .addHeader("Cookie", Analytics.getSharedPreferences().getString("cookie", "") as String)
            .url(MarketingApi.baseUrl() + "ptpro/goods/systemIntegralRuleList")
            .post(requestBody)
            .build()
        Thread {
            try {
                val response: Response = client.newCall(request).execute()
                response.isSuccessful
                str = response.body!!.string()
                response.body!!.close()
                Log.d(tag, "systemIntegralRuleList: $str")
                var message=Message()
                message.what=2
                message.obj=str
                handler.sendMessage(message)
            } catch (e: Exception) {
                Log.e(tag, "test Exception: $e")
            }
        }.start()
    }

    /**
     * Fills the shared confirm dialog for the requested state. enabled true sends "available" and
     * false sends "unavailable". Both buttons are re-bound on every call, so each toggle replaces
     * the previous listeners instead of stacking them.
     */
    private fun showActivityDialog(enabled: Boolean){
        val status: String
        if (enabled) {
            status = "available"
            findViewById<TextView>(ViewIds.headline).text = "是否开启活动"
            findViewById<TextView>(ViewIds.matter).text = "开启后，小程序会员端将显示积分兑礼入口。"
            findViewById<TextView>(ViewIds.btnCheck).text = "开启"
        } else {
            status = "unavailable"
            findViewById<TextView>(ViewIds.headline).text = "是否关闭活动"
            findViewById<TextView>(ViewIds.matter).text = "关闭后，小程序会员端将隐藏积分兑礼入口。"
            findViewById<TextView>(ViewIds.btnCheck).text = "关闭"
        }
        findViewById<ConstraintLayout>(ViewIds.conCheck).visibility= View.VISIBLE

        findViewById<View>(ViewIds.conParent).visibility= View.VISIBLE
        // Cancel undoes the user's toggle by setting the switch to !enabled and closes the dialog.
        // No request is sent.
        findViewById<TextView>(ViewIds.btnBack).setOnClickListener(View.OnClickListener {
            findViewById<Switch>(ViewIds.switchView).setChecked(!enabled)
            findViewById<ConstraintLayout>(ViewIds.conCheck).visibility= View.GONE
            findViewById<View>(ViewIds.conParent).visibility= View.GONE
        })
        findViewById<TextView>(ViewIds.btnCheck).setOnClickListener(ConfirmListener(this, status, enabled))
    }
    /**
     * Opens the rule editor for one key. The title and current rule come from the matching
     * TextView. The number field is prefilled by dropping the unit's length from that text: seven
     * characters for 1001's "+等额ck值分", for example "3+等额ck值分" becomes "3", and one character for
     * the other keys' "分". number and unit are locals shared by the closures set below, so each
     * open of the editor works on its own copy.
     */
    fun showRuleEditor(key:String){
        findViewById<View>(ViewIds.conParent).visibility= View.VISIBLE
        findViewById<EditText>(ViewIds.PoPNumber).isCursorVisible=false
        var number=0
        // Assigned in every branch for keys 1001–1007. Its only read is in the confirm click, and
        // every caller passes one of those keys.
        lateinit var unit:String
        when(key){
            "1001"->{
                findViewById<TextView>(ViewIds.PoPtitle).text="修改完成1次上课"
                findViewById<TextView>(ViewIds.PoPContent).text="当前规则："+findViewById<TextView>(ViewIds.text1001).text
                findViewById<EditText>(ViewIds.PoPNumber).setText(findViewById<TextView>(ViewIds.text1001).text.dropLast(7))
                findViewById<TextView>(ViewIds.PoPUnit).text="+等额ck值分"
                unit="+等额ck值分"
            }
            "1002"->{
                findViewById<TextView>(ViewIds.PoPtitle).text="修改每获得1次运动成就"
                findViewById<TextView>(ViewIds.PoPContent).text="当前规则："+findViewById<TextView>(ViewIds.text1002).text
                findViewById<EditText>(ViewIds.PoPNumber).setText(findViewById<TextView>(ViewIds.text1002).text.dropLast(1))
                findViewById<TextView>(ViewIds.PoPUnit).text="分"
                unit="分"
            }
            "1003"->{
                findViewById<TextView>(ViewIds.PoPtitle).text="修改分享1次运动海报短图"
                findViewById<TextView>(ViewIds.PoPContent).text="当前规则："+findViewById<TextView>(ViewIds.text1003).text
                findViewById<EditText>(ViewIds.PoPNumber).setText(findViewById<TextView>(ViewIds.text1003).text.dropLast(1))
                findViewById<TextView>(ViewIds.PoPUnit).text="分"
                unit="分"
            }
            "1004"->{
                findViewById<TextView>(ViewIds.PoPtitle).text="修改分享1次运动报告长图"
                findViewById<TextView>(ViewIds.PoPContent).text="当前规则："+findViewById<TextView>(ViewIds.text1004).text
                findViewById<EditText>(ViewIds.PoPNumber).setText(findViewById<TextView>(ViewIds.text1004).text.dropLast(1))
                findViewById<TextView>(ViewIds.PoPUnit).text="分"
                unit="分"
            }
            "1005"->{
                findViewById<TextView>(ViewIds.PoPtitle).text="修改每分享1人领券"
                findViewById<TextView>(ViewIds.PoPContent).text="当前规则："+findViewById<TextView>(ViewIds.text1005).text
                findViewById<EditText>(ViewIds.PoPNumber).setText(findViewById<TextView>(ViewIds.text1005).text.dropLast(1))
                findViewById<TextView>(ViewIds.PoPUnit).text="分"
                unit="分"
            }
            "1006"->{
                findViewById<TextView>(ViewIds.PoPtitle).text="修改每分享1人到店"
                findViewById<TextView>(ViewIds.PoPContent).text="当前规则："+findViewById<TextView>(ViewIds.text1006).text
                findViewById<EditText>(ViewIds.PoPNumber).setText(findViewById<TextView>(ViewIds.text1006).text.dropLast(1))
                findViewById<TextView>(ViewIds.PoPUnit).text="分"
                unit="分"
            }
            "1007"->{
                findViewById<TextView>(ViewIds.PoPtitle).text="修改新人首次到店核销体验上课"
                findViewById<TextView>(ViewIds.PoPContent).text="当前规则："+findViewById<TextView>(ViewIds.text1007).text
                findViewById<EditText>(ViewIds.PoPNumber).setText(findViewById<TextView>(ViewIds.text1007).text.dropLast(1))
                findViewById<TextView>(ViewIds.PoPUnit).text="分"
                unit="分"
            }
        }

        // The starting count is parsed from the prefilled field. For example, "5分" minus its last
        // character gives 5.
        number= findViewById<EditText>(ViewIds.PoPNumber).text.toString().toInt()
        findViewById<TextView>(ViewIds.btnAdd).setOnClickListener {
            number=number+1
            findViewById<EditText>(ViewIds.PoPNumber).setText(number.toString())
        }
        // Decrement stops at zero, so the stepper never goes negative. Increment has no upper
        // guard here.
        findViewById<TextView>(ViewIds.btnSub).setOnClickListener {
            if (number>0){
                number=number-1
            }
            findViewById<EditText>(ViewIds.PoPNumber).setText("${number}")
        }
        // Keeps number in step with typing. Text below Int.MAX_VALUE is stored. Text at or above
        // it shows a limit toast and leaves number at its last accepted value, for example
        // "2147483647" keeps the old number. An empty field sets number to 0.
        findViewById<EditText>(ViewIds.PoPNumber).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {   }
            override fun afterTextChanged(s: Editable?) {
                s!!.let {
                    if(s.length>0){
                        if(s.toString().toLong() < Int.MAX_VALUE ) {
                            number=Integer.parseInt(s.toString())
                        }
                        if(s.toString().toLong() >= Int.MAX_VALUE){
                            Toast.makeText(this@IntegralSettingActivity,"最大值为2147483646",Toast.LENGTH_SHORT).show()
                        }
                    }
                    else{
                        number=0
                    }
                }
            }

        })
        // Closes the editor without sending anything. The rule text on the page keeps its old
        // value.
        findViewById<TextView>(ViewIds.PoPBack).setOnClickListener {
            findViewById<View>(ViewIds.conParent).visibility= View.GONE
            findViewById<ConstraintLayout>(ViewIds.setPoP).visibility= View.GONE
        }
        // Sends the current number together with the unit chosen above. The popup stays open until
        // message 3 arrives.
        findViewById<TextView>(ViewIds.PoPCheck).setOnClickListener {
            postIntegralRule(key,number, unit)
        }
        findViewById<ConstraintLayout>(ViewIds.setPoP).visibility= View.VISIBLE
    }
    /**
     * Reads the module state for "goods" on a worker thread. The state is not parsed from JSON. It
     * is taken from the second-to-last character of the body, so a body ending in 1} counts as
     * enabled and anything else counts as disabled. The result goes to the handler as message 1.
     */
    fun loadVenueModule(){
        var str: String =""
        val client = OkHttpClient()
        val requestBody: RequestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("venue_id", APP.getInstance().getVenue()?.id.toString())
            .addFormDataPart("module", "goods")
            .build()

        val request: Request = Request.Builder()
            .addHeader("Cookie", Analytics.getSharedPreferences().getString("cookie", "") as String)
            .url(MarketingApi.baseUrl() + "ptpro/venue/getVenueModule")
            .post(requestBody)
            .build()
        Thread {
            try {
                val response: Response = client.newCall(request).execute()
                response.isSuccessful
                str = response.body!!.string()
                response.body!!.close()
                var enabled = str.takeLast(2).take(1) == "1"
                val msg: Message = Message()
                msg.what=1
                msg.obj= enabled
                handler.sendMessage(msg)
            } catch (e: Exception) {
                Log.e(tag, "test Exception: $e")
            }
        }.start()
    }

    /**
     * Runs the repository call in a coroutine and only updates the view when rst is 0. Any other
     * result leaves lastTime as laid out.
     */
    fun loadIntegralResetTime(){

        launch {
            val marketingRepository = RepositoryLocator.marketingRepository

            val result=marketingRepository.getIntegralResetTime(APP.getInstance().getVenue()!!.id)
            if(result.rst==0) {
                var data=result.data as GetIntegralResetTimeBean


                // An empty time string means no reset has been recorded yet, so the label invites
                // the user to set one. Otherwise the label shows the returned time.
                if (data.time==""){
                    findViewById<TextView>(ViewIds.lastTime).text="暂未设置，前往设置"
                }
                else{
                    findViewById<TextView>(ViewIds.lastTime).text="已于${data.time}清零"
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_integral_setting
    }

    /**
     * Sets the status bar color and wires the back button and the open/close description popup,
     * which shares the conParent overlay with the other popups. It then starts the module,
     * reset-time and rule-list loads. These finish independently, so their views fill in whatever
     * order the replies arrive. Each rule TextView opens the editor with its own key.
     */
    override fun initData(savedInstanceState: Bundle?) {
        StatusBarUtils.setStatusBarColor(this, Color.argb(100,227,57,99))
        findViewById<ImageView>(ViewIds.back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(ViewIds.descriptionBtn).setOnClickListener {
            findViewById<ConstraintLayout>(ViewIds.descriptionPoP).visibility= View.VISIBLE
            findViewById<View>(ViewIds.conParent).visibility= View.VISIBLE
        }
        findViewById<ImageView>(ViewIds.close).setOnClickListener {
            findViewById<ConstraintLayout>(ViewIds.descriptionPoP).visibility= View.GONE
            findViewById<View>(ViewIds.conParent).visibility= View.GONE
        }
        loadVenueModule()
        loadIntegralResetTime()
        // Tapping the reset-time label opens VerbActivity. The settings icon below opens
        // SettingSpecification.
        findViewById<TextView>(ViewIds.lastTime).setOnClickListener {
            var intent= Intent(this,VerbActivity::class.java)
            startActivity(intent)
        }
        findViewById<ImageView>(ViewIds.settingBtn).setOnClickListener {
            var intent= Intent(this,SettingSpecification::class.java)
            startActivity(intent)
        }
        loadRuleList()
        findViewById<TextView>(ViewIds.text1001).setOnClickListener {
            showRuleEditor("1001")
        }
        findViewById<TextView>(ViewIds.text1002).setOnClickListener {
            showRuleEditor("1002")
        }
        findViewById<TextView>(ViewIds.text1003).setOnClickListener {
            showRuleEditor("1003")
        }
        findViewById<TextView>(ViewIds.text1004).setOnClickListener {
            showRuleEditor("1004")
        }
        findViewById<TextView>(ViewIds.text1005).setOnClickListener {
            showRuleEditor("1005")
        }
        findViewById<TextView>(ViewIds.text1006).setOnClickListener {
            showRuleEditor("1006")
        }
        findViewById<TextView>(ViewIds.text1007).setOnClickListener {
            showRuleEditor("1007")
        }
    }

}
