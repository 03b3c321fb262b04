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

/**
 * Switches the current venue to queryVenue after checking it against the user's venue list.
 */
class VenueSwitchCoroutine(val activity: VenueSelectActivity,
                           val queryVenue: QueryVenue){
   suspend fun run(first: CoroutineScope){
       activity.showProgressDialog()
       // The repository is created once and cached in the locator for later callers.
       var venueRepository = RepositoryLocator.venueRepository ?: VenueRepository().also { RepositoryLocator.venueRepository = it }
       this.activity?.let {
           var user = APP.appInstance.user
           // A missing user is sent as "null"
           var getMyVenues = venueRepository.getMyVenues(user?.user_id.toString())
           if (getMyVenues is Result.Success) {
               val data = getMyVenues.data.venues
               for (venue in data) {


                   if(venue.id == queryVenue.id){
                       var myDeadline = venue.service_end_time
                       // A 10-digit value is taken as seconds and scaled to milliseconds so it
                       // compares with currentTimeMillis; other lengths are used as-is.
                       if (venue.service_end_time.toString().length == 10)
                       {  myDeadline = venue.service_end_time * 1000}


                       var isVip = false
                       // Only an admin of a personal venue can be blocked; any other venue
                       // switches regardless of its deadline.
                       if(venue.user_is_admin == 1 && venue.kind_no == "personal"){
                           // Expired personal venue: send the admin to the membership page
                           if(myDeadline < System.currentTimeMillis()){
                               activity?.startActivity(Intent(activity,VipActivity::class.java))

                               isVip = true
                           }else{
                               isVip = false
                           }
                       }else{
                           isVip = false
                       }

                       // A venue that is already selected is left alone: no broadcast, no toast,
                       // no module update.
                       if(!venue.isSelect){
                           if(!isVip){
                               venue.isSelect = true
                               APP?.appInstance?.venue = venue
                               Analytics.put("Venue",JsonHelper.toJson(venue))
                               var string = Analytics.preferences.getString("Venue", "") as String
                               val message = "onTextChanged: $string"
                               val intent = Intent("com.pelvolor.action.chagevneue")
                               LocalBroadcastManager.getInstance(activity!!).sendBroadcast(intent)

                                // The switch update runs in the caller's scope, so this method
                                // returns before it finishes.
                                first.launch {
                                    updateVenueSwitch(this)
                                }
                               // Module availability is reset on every switch, so a venue without
                               // "available" clears the previous flag.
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
