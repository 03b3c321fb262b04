/*
 * Switches the app's current venue, or joins a new one, after checking with the server.
 * VenueSwitchCoroutine.run fetches the user's venues and finds the one matching the requested id.
 * If the user is the admin of an expired personal venue, it sends them to VipActivity. Otherwise
 * it makes the venue current: it stores it on APP, saves its JSON through Analytics, broadcasts a
 * local change intent and launches updateVenueSwitch. venueSwitchCoroutine first joins the venue,
 * then builds a Venue from the query data, makes it current and closes the screen. Both share
 * RepositoryLocator.venueRepository and create it on first use.
 */
package cn.pelvolor.takewithone.ui.mine

import android.content.Intent
import android.widget.Toast
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.data.QueryVenue
import unnamed.Analytics
import unnamed.JsonHelper
import unnamed.LocalBroadcastManager
import unnamed.RepositoryLocator
import unnamed.Result
import unnamed.VenueRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import cn.pelvolor.takewithone.data.Address
import cn.pelvolor.takewithone.data.Venue
import com.google.gson.Gson
import kotlin.jvm.internal.Ref

/**
 * Holds the screen used for dialogs, toasts and starting activities, plus the requested venue
 * whose id is matched against the user's own list.
 */
class VenueSwitchCoroutine(val activity: VenueSelectActivity,
                           val queryVenue: QueryVenue){
   /**
    * The scope passed as first is where updateVenueSwitch is launched, so that follow-up runs
    * under first rather than inside this suspend call.
    */
   suspend fun run(first: CoroutineScope){
       activity.showProgressDialog()
       // Reuses the shared repository, or creates one and stores it so that later callers get the
       // same instance.
       var venueRepository = RepositoryLocator.venueRepository ?: VenueRepository().also { RepositoryLocator.venueRepository = it }
       this.activity?.let {
           var user = APP.appInstance.user
           // A missing user is sent as "null"
           var getMyVenues = venueRepository.getMyVenues(user?.user_id.toString())
           // Only a successful response is handled, so an error result switches nothing.
           if (getMyVenues is Result.Success) {
               val data = getMyVenues.data.venues
               for (venue in data) {


                   // Only the entry whose id equals the requested id is acted on; if none matches,
                   // nothing happens.
                   if(venue.id == queryVenue.id){
                       var myDeadline = venue.service_end_time
                       // A 10-digit value is taken as seconds and scaled to milliseconds for the
                       // comparison with currentTimeMillis. For example, 1234567890 becomes
                       // 1234567890000, while longer values are used as they are.
                       if (venue.service_end_time.toString().length == 10)
                       {  myDeadline = venue.service_end_time * 1000}


                       var isVip = false
                       // The expiry check applies only when the user administers a personal venue;
                       // every other venue goes straight on to the switch.
                       if(venue.user_is_admin == 1 && venue.kind_no == "personal"){
                           // Expired personal venue: send the admin to the membership page
                           if(myDeadline < System.currentTimeMillis()){
                               activity?.startActivity(Intent(activity,VipActivity::class.java))

                               // Here isVip being true means the switch below is skipped.
                               isVip = true
                           }else{
                               isVip = false
                           }
                       }else{
                           isVip = false
                       }

                       // A venue that is already selected is not switched again, so no broadcast
                       // or toast is sent for it.
                       if(!venue.isSelect){
                           if(!isVip){
                               venue.isSelect = true
                               APP?.appInstance?.venue = venue
                               Analytics.put("Venue",JsonHelper.toJson(venue))
                               var string = Analytics.preferences.getString("Venue", "") as String
                               val message = "onTextChanged: $string"
                               val intent = Intent("com.pelvolor.action.chagevneue")
                               // Inside the let, activity is non-null, so this assertion holds.
                               LocalBroadcastManager.getInstance(activity!!).sendBroadcast(intent)

                                // Because this is launched in the caller's scope, run does not
                                // wait for updateVenueSwitch before it sets the module flag and
                                // shows the toast.
                                first.launch {
                                    updateVenueSwitch(this)
                                }
                               // The module flag is reset on every switch, so moving to a venue
                               // without "available" clears it.
                               if(venue.modules.contains("available")){
                                   APP.appInstance.moduleAvailable = true
                               }
                               else {
                                   APP.appInstance.moduleAvailable = false
                               }
                               Toast.makeText(activity, "切换成功", Toast.LENGTH_SHORT).show()
                           }

                       }
                   }
               }

           }

       }
    }
}

/**
 * The QueryVenue is read through the ref's element each time it is used.
 */
suspend fun CoroutineScope.venueSwitchCoroutine(activity: VenueSelectActivity, venue: Ref.ObjectRef<QueryVenue>) {
    if (RepositoryLocator.venueRepository == null) RepositoryLocator.venueRepository = VenueRepository()
    // Joining needs a logged-in user, and getUser() is asserted non-null.
    when (val venueResult = RepositoryLocator.venueRepository!!.joinVenue(
        venue.element.id.toString(),
        APP.instance.getUser()!!.user_id
    )) {
        is Result.Success -> {
            // The address arrives as a JSON string and is parsed with Gson. A null rules_no
            // becomes an empty list, and the final true marks the new venue as selected.
            val venueBean = Venue(
                Gson().fromJson(venue.element.address, Address::class.java),
                venue.element.allow_pt_session_num,
                venue.element.area_no,
                venue.element.bg_url,
                venue.element.compate_dt,
                venue.element.compate_phone_nos,
                venue.element.contact_info,
                venue.element.create_dt,
                venue.element.create_user_id,
                venue.element.display_device_no,
                venue.element.service_end_time,
                venue.element.fix_way_no,
                venue.element.href,
                venue.element.id,
                venue.element.introduce,
                venue.element.isabroad,
                venue.element.isstrengthsteps,
                venue.element.isrun,
                venue.element.kind_no,
                venue.element.lang,
                venue.element.logo_url,
                venue.element.member_no,
                venue.element.name,
                venue.element.open_date,
                venue.element.operate_name,
                venue.element.operate_phone_no,
                venue.element.public_type_no,
                venue.element.remark,
                venue.element.rules_no ?: ArrayList(),
                venue.element.runnum,
                venue.element.saasid,
                venue.element.seller_name,
                venue.element.service_key,
                venue.element.status,
                venue.element.status_no,
                venue.element.super_wechat,
                venue.element.theme_ix,
                venue.element.timed_end_sessions,
                venue.element.trade_channel_no,
                venue.element.trade_package_no,
                venue.element.type_no,
                venue.element.user_is_admin,
                venue.element.venue_together_id,
                venue.element.modules,
                venue.element.wechat_public_qr_url,
                true
            )
            Toast.makeText(activity, "加入成功", Toast.LENGTH_SHORT).show()
            venue.element?.select = true
            APP.instance.setVenue(venueBean)
            Analytics.track("Venue", JsonHelper.toJson(venueBean))
            val intent = Intent("com.pelvolor.action.chagevneue")
            // This uses the same action string as run, so listeners react to a join just as they
            // do to a switch.
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
            launch {
                VenueSwitchCoroutine(activity, venue.element)
            }
            // The screen closes right after the launch, without waiting for it.
            activity.finish()
        }
        is Result.Error -> {
            // the server reports that the venue already exists for this user
            if (venueResult.exception.message == "已存在") {
                // Only this error message leads to VenueSelectRunInTransaction and closing the
                // screen; any other error does nothing.
                launch {
                    VenueSelectRunInTransaction(activity)
                }
                activity.finish()
            }
        }
    }
}
