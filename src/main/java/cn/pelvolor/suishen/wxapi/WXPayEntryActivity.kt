/*
 * Handles the WeChat Pay result that the SDK delivers to this activity, both when it is created
 * and when it is reused through onNewIntent. Every handled outcome ends in a toast and finish().
 * On success it checks the current user's order, loads that order's venue and stores it on APP and
 * in Analytics. It then sends two local broadcasts. The calls run in the activity's MainScope,
 * which onDestroy cancels, so any pending check is dropped.
 */
package cn.pelvolor.suishen.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import cn.pelvolor.takewithone.APP

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import unnamed.AppConfig
import unnamed.Analytics
import unnamed.JsonHelper
import unnamed.MineRepository
import unnamed.RepositoryLocator as RepositoryHolder
import unnamed.Result
import unnamed.VenueRepository

class WXPayEntryActivity : Activity(), IWXAPIEventHandler, CoroutineScope by MainScope() {


	private val payTag = "wx_pay"

	/**
	 * Created lazily on the first handleIntent call with AppConfig.wxAppId. The SDK parses the
	 * intent and calls back onResp on this handler.
	 */
	private val api: IWXAPI by lazy { WXAPIFactory.createWXAPI(this, AppConfig.wxAppId) }

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		api.handleIntent(intent, this)
	}

	override fun onDestroy() {
		super.onDestroy()
		cancel()
	}

	override fun onNewIntent(intent: Intent?) {
		super.onNewIntent(intent)
		// Replaces the stored intent so later reads of intent see this payment result instead of
		// the one that started the activity.
		setIntent(intent)
		api.handleIntent(intent, this)
	}

	override fun onReq(req: BaseReq?) {

	}

	override fun onResp(resp: BaseResp) {
		if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
			resp.toString()
			// In the WeChat SDK, 0 is success, -1 a general error and -2 cancellation by the user.
			// The last two show the same message.
			when (resp.errCode) {
				0 -> {
					val user = APP.instance.user
					user?.let {
						launch {
							val it = RepositoryHolder.getRepository<MineRepository>().checkOrder(
								AppConfig.token, it.user_id.toString(), AppConfig.appKey)
							if (it is Result.Success) {
								val result = RepositoryHolder.getRepository<VenueRepository>()
									.getMyVenueInfo(it.data.venue_id.toString())
								if (result is Result.Success) {
									APP.instance.setVenue(result.data.venue)
									Analytics.setProperty("Venue", JsonHelper.toJson(result.data.venue))
									Toast.makeText(this@WXPayEntryActivity, "支付成功", Toast.LENGTH_SHORT).show()
									LocalBroadcastManager.getInstance(this@WXPayEntryActivity).sendBroadcast(Intent("com.pelvolor.action.chagevneue"))
									LocalBroadcastManager.getInstance(this@WXPayEntryActivity).sendBroadcast(Intent("com.pelvolor.action.close"))
									finish()
								} else {
									Toast.makeText(this@WXPayEntryActivity, "支付失败", Toast.LENGTH_SHORT).show()
									finish()
								}
							} else {
								// Reached when the order check fails. The payment itself may still
								// succeed, so the user is told to look again later.
								Toast.makeText(this@WXPayEntryActivity, "订单处理中，请稍后查看", Toast.LENGTH_SHORT).show()
								finish()
							}
						}
					}

				}
				-1 -> {
					Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show()
					finish()
				}
				-2 -> {
					Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show()
					finish()
				}
			}
		}
	}
}
