/*
 * Drives a form for a venue's marketing activity in two modes, chosen by the TITLE extra. When the
 * extra equals the edit title, initData loads the first activity in the venue's list through
 * MarketingRepository and fills the fields, and the next button sends them back with
 * modifyActivity. Otherwise the next button checks the required fields and creates an activity
 * with addActivity. In both modes the venue id comes from APP.instance.venue, and on an rst of 0
 * the screen passes activityId to MarkeCreatActivity under the Activity_ID key and finishes.
 * activityId is the state shared by loading and saving, so an edit save depends on initData's load
 * having set it.
 */
package cn.pelvolor.takewithone.ui.marketing

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import kotlinx.coroutines.launch
import unnamed.MarketingRepository
import unnamed.RepositoryLocator.getRepository
import unnamed.ResourceIds as ViewIds

class MarkeActivity : BaseActivity() {
    // layout resource id
    override fun getLayoutId(): Int {
        return R.layout.activity_marke
    }

    /**
     * Id of the activity being edited or just created. It stays 0 until a detail response with rst
     * 0 sets it, so an edit save made before the load completes sends 0.
     */
    var activityId: Int = 0

    var title:String = ""
    override fun initData(bundle: Bundle?) {
        // The string template turns a missing TITLE extra into the text "null", so title is never
        // null and any value other than the edit title selects create mode.
        title = "${intent.getStringExtra("TITLE")}"
        findViewById<TextView>(ViewIds.tvTitle).setText(title)
        // Only an exact match with this title enters edit mode. The next-button handler repeats
        // the same comparison to pick its save path.
        if (title == "编辑活动"){
            launch {
                val jt = getRepository<MarketingRepository>(MarketingRepository::class.java)
                val listResponse =
                    jt.getActivityLists(APP.instance.venue!!.id.toString())
                // An rst of 0 counts as success throughout. Any other value silently skips filling
                // here, leaving the form empty.
                if (listResponse.rst == 0){
                    // Edit mode always loads the first entry of the venue's activity list. An
                    // empty or null list leaves the fields unfilled.
                    val detailResponse = jt.getDetail(listResponse.data?.list?.data?.getOrNull(0)?.activity_id ?: return@launch)
                    if (detailResponse.rst == 0){
                        // Kept for the later modifyActivity call and for the Activity_ID extra.
                        activityId = detailResponse.data!!.activities?.activity_id!!
                        findViewById<EditText>(ViewIds.edActivityName).setText("${detailResponse.data?.activities?.name}")
                        findViewById<EditText>(ViewIds.edActivityPhone).setText("${detailResponse.data?.activities?.phone}")
                        // The expiry day count goes into the tvDay field, which both save paths
                        // send as the activity time argument.
                        findViewById<EditText>(ViewIds.tvDay).setText("${detailResponse.data?.activities?.expire_day!!}")
                        // Coupon 0 fills the own-discount fields and coupon 1 fills the referrer
                        // fields. A detail with fewer than two coupons leaves the referrer fields
                        // empty.
                        findViewById<EditText>(ViewIds.edName).setText("${detailResponse.data?.activities?.coupon?.get(0)?.name}")
                        findViewById<EditText>(ViewIds.edThePrice).setText("${detailResponse.data?.activities?.coupon?.get(0)?.reduce_price}")
                        findViewById<EditText>(ViewIds.edReferrerName).setText("${detailResponse.data?.activities?.coupon?.getOrNull(1)?.name ?: ""}")
                        findViewById<EditText>(ViewIds.edReferreRreducePrice).setText("${detailResponse.data?.activities?.coupon?.getOrNull(1)?.reduce_price ?: ""}")
                        findViewById<EditText>(ViewIds.edDescribe).setText("${detailResponse.data?.activities?.describe}")
                    }
                }

            }
        }
        // Back opens MarKetingActivity explicitly and finishes this screen instead of popping to
        // whatever lies beneath.
        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener {
            startActivity(Intent(this@MarkeActivity, MarKetingActivity::class.java))
            finish()
        }
        // Reads title at click time, so the mode set once in initData decides which save path
        // runs.
        findViewById<Button>(ViewIds.btnNext).setOnClickListener {
            if (title == "编辑活动"){
                launch {

                    val jt = getRepository<MarketingRepository>(MarketingRepository::class.java)
                    // Edit saves send the fields without the empty checks used in create mode,
                    // along with activityId from initData, the venue id, the phone and a trailing
                    // constant 1.
                    val editResponse =
                        jt.modifyActivity(activityId,
                            findViewById<EditText>(ViewIds.edActivityName).text.toString(),
                            findViewById<EditText>(ViewIds.tvDay).text.toString(),
                            findViewById<EditText>(ViewIds.edName).text.toString(),
                            findViewById<EditText>(ViewIds.edThePrice).text.toString(),
                            findViewById<EditText>(ViewIds.edReferrerName).text.toString(),
                            findViewById<EditText>(ViewIds.edReferreRreducePrice).text.toString(),
                            findViewById<EditText>(ViewIds.edDescribe).text.toString(),
                            APP.instance.venue!!.id.toString(),
                            findViewById<EditText>(ViewIds.edActivityPhone).text.toString(),1
                        )
                    // On success the edited id is forwarded. A failed edit shows no message and
                    // leaves the form open.
                    if (editResponse.rst == 0){
                        val bundle = Bundle()
                        bundle.putInt("Activity_ID",activityId )
                        startActivity(Intent(this@MarkeActivity, MarkeCreatActivity::class.java).putExtras(bundle))
                        finish()
                    }
                }
            }else{
                // Create mode checks six fields in screen order and stops at the first empty one
                // with a toast. The two referrer fields are not checked and may be sent empty. For
                // example, a filled activity name with an empty tvDay shows the second toast and
                // sends nothing.
                if (findViewById<EditText>(ViewIds.edActivityName).text == null || findViewById<EditText>(ViewIds.edActivityName).text.toString() == ""){
                    Toast.makeText(this@MarkeActivity,"请输入活动名称",Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if (findViewById<EditText>(ViewIds.tvDay).text == null || findViewById<EditText>(ViewIds.tvDay).text.toString() == ""){
                    Toast.makeText(this@MarkeActivity,"请输入活动时间",Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if (findViewById<EditText>(ViewIds.edName).text == null || findViewById<EditText>(ViewIds.edName).text.toString() == ""){
                    Toast.makeText(this@MarkeActivity,"请输入优惠名称",Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if (findViewById<EditText>(ViewIds.edThePrice).text == null || findViewById<EditText>(ViewIds.edThePrice).text.toString() == ""){
                    Toast.makeText(this@MarkeActivity,"请输入优惠价格",Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if (findViewById<EditText>(ViewIds.edDescribe).text == null || findViewById<EditText>(ViewIds.edDescribe).text.toString() == ""){
                    Toast.makeText(this@MarkeActivity,"请输入活动规则",Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if (findViewById<EditText>(ViewIds.edActivityPhone).text == null || findViewById<EditText>(ViewIds.edActivityPhone).text.toString() == ""){
                    Toast.makeText(this@MarkeActivity,"请输入手机号",Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                launch {
                    val jt = getRepository<MarketingRepository>(MarketingRepository::class.java)
                    // Arguments follow the same order as modifyActivity, without the leading id,
                    // the trailing 1 or the phone's position before it; here the phone comes last.
                    val submitResponse =
                        jt.addActivity(findViewById<EditText>(ViewIds.edActivityName).text.toString(),
                            findViewById<EditText>(ViewIds.tvDay).text.toString(),
                            findViewById<EditText>(ViewIds.edName).text.toString(),
                            findViewById<EditText>(ViewIds.edThePrice).text.toString(),
                            findViewById<EditText>(ViewIds.edReferrerName).text.toString(),
                            findViewById<EditText>(ViewIds.edReferreRreducePrice).text.toString(),
                            findViewById<EditText>(ViewIds.edDescribe).text.toString(),
                            APP.instance.venue!!.id.toString(),
                            findViewById<EditText>(ViewIds.edActivityPhone).text.toString()
                        )
                    // This code takes no id from addActivity's response. Instead it finds the new
                    // activity's id by reloading the venue's list and reading the detail of its
                    // first entry.
                    if (submitResponse.rst == 0) {
                        val jt = getRepository<MarketingRepository>(MarketingRepository::class.java)
                        val listResponse =
                            jt.getActivityLists(APP.instance.venue!!.id.toString())
                        if (listResponse.rst == 0){
                            // With an empty list nothing further happens and the screen stays
                            // open.
                            if (listResponse.data!!.list?.data?.size!! > 0){
                                val detailResponse = jt.getDetail(listResponse.data!!.list?.data?.get(0)?.activity_id!!)
                                if (detailResponse.rst == 0){
                                    activityId = detailResponse.data!!.activities?.activity_id!!
                                    val bundle = Bundle()
                                    bundle.putInt("Activity_ID",activityId )
                                    startActivity(Intent(this@MarkeActivity, MarkeCreatActivity::class.java).putExtras(bundle))
                                    finish()
                                }
                            }
                        }
                    } else {
                        // Only a failed add shows the server's message. Failures of the follow-up
                        // list or detail calls are silent.
                        Toast.makeText(this@MarkeActivity, submitResponse.msg, Toast.LENGTH_SHORT).show()
                    }
                }
            }

        }
    }
}
