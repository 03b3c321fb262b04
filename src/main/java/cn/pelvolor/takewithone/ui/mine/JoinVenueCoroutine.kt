/*
 * Joins the logged-in user to the chosen venue through the repository and then updates the app
 * state and the screen from the result. On success, the queried venue is rebuilt as a Venue and
 * stored as the app's current venue, an analytics event is logged, a toast is shown and the
 * activity closes. On error, only a failure toast is shown and the activity stays open. Being a
 * suspend function, it must run inside a coroutine whose context permits the Toast and finish
 * calls it makes directly.
 */
package cn.pelvolor.takewithone.ui.mine

import android.widget.Toast
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.data.Address
import cn.pelvolor.takewithone.data.QueryVenue
import cn.pelvolor.takewithone.data.Venue
import com.google.gson.Gson
import unnamed.Analytics
import unnamed.JsonHelper
import unnamed.RepositoryLocator
import unnamed.Result
import unnamed.VenueRepository

suspend fun joinVenueCoroutine(queryVenue: QueryVenue,activity: SearchVenueActivity) {
    // Reuses the repository held by RepositoryLocator, creating and caching one on first use so
    // later calls share it.
    val venueRepository= RepositoryLocator.venueRepository ?: VenueRepository().also { RepositoryLocator.venueRepository = it }
    // Throws if no user is logged in, because the user is force-unwrapped before any request is
    // made.
    val result = venueRepository.joinVenue(queryVenue.id.toString(),APP.instance.user!!.user_id)
    when (result){
        is Result.Success ->{
            val gson = Gson()
            // QueryVenue carries the address as a JSON string, which is parsed here; malformed
            // JSON makes Gson throw, so nothing below runs.
            val address = gson.fromJson(queryVenue.address, Address::class.java)

            // Arguments are positional and must follow Venue's constructor order; a null rules_no
            // becomes an empty list, and the final false is fixed here rather than copied.
            val venue = Venue(
                address,
                queryVenue.allow_pt_session_num,
                queryVenue.area_no,
                queryVenue.bg_url,
                queryVenue.compate_dt,
                queryVenue.compate_phone_nos,
                queryVenue.contact_info,
                queryVenue.create_dt,
                queryVenue.create_user_id,
                queryVenue.display_device_no,
                queryVenue.service_end_time,
                queryVenue.fix_way_no,
                queryVenue.href,
                queryVenue.id,
                queryVenue.introduce,
                queryVenue.isabroad,
                queryVenue.isstrengthsteps,
                queryVenue.isrun,
                queryVenue.kind_no,
                queryVenue.lang,
                queryVenue.logo_url,
                queryVenue.member_no,
                queryVenue.name,
                queryVenue.open_date,
                queryVenue.operate_name,
                queryVenue.operate_phone_no,
                queryVenue.public_type_no,
                queryVenue.remark,
                queryVenue.rules_no?: arrayListOf(),
                queryVenue.runnum,
                queryVenue.saasid,
                queryVenue.seller_name,
                queryVenue.service_key,
                queryVenue.status,
                queryVenue.status_no,
                queryVenue.super_wechat,
                queryVenue.theme_ix,
                queryVenue.timed_end_sessions,
                queryVenue.trade_channel_no,
                queryVenue.trade_package_no,
                queryVenue.type_no,
                queryVenue.user_is_admin,
                queryVenue.venue_together_id,
                queryVenue.modules,
                queryVenue.wechat_public_qr_url,
                false
            )
            APP.instance.setVenue(venue)
            Analytics.trackEvent("Venue", JsonHelper.toJson(venue))
            Toast.makeText(activity,"加入场馆成功",Toast.LENGTH_SHORT).show()
            // Runs only after the venue is stored, so the new venue is already set when the
            // activity closes.
            activity.finish()
        }
        is Result.Error ->{
            Toast.makeText(activity,"加入场馆失败",Toast.LENGTH_SHORT).show()
        }
    }
}
