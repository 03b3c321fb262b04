/*
 * Shows the scanned venue and lets the signed-in user join it. initData loads the venue's name and
 * logo once. Each tap on join sends joinVenue with the same id; success shows a toast and closes
 * the screen, and failure shows a toast and leaves it open.
 */
package cn.pelvolor.takewithone.ui.mine

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import com.squareup.picasso.Picasso
import kotlinx.coroutines.launch
import unnamed.RepositoryLocator
import unnamed.Result
import unnamed.VenueRepository

/**
 * Opened by QRCodeActivity with a scanned venue code under "VenueID": shows that venue and joins
 * it on request.
 */
class SelectIsVenueActivity : BaseActivity() {

    /**
     * Read once in initData; the lookup and every join request use this id.
     */
    private var venueId = ""

    override fun getLayoutId() = R.layout.activity_select_is_venue

    override fun initData(savedInstanceState: Bundle?) {
        // A missing extra becomes an empty id, and that empty id is still sent to the server.
        venueId = intent.getStringExtra("VenueID") ?: ""
        findViewById<View>(R.id.ivBack).setOnClickListener { finish() }
        launch {
            val result = RepositoryLocator.getRepository<VenueRepository>().getMyVenueInfo(venueId)
            if (result is Result.Success) {
                // A success whose venue is null changes nothing on screen.
                result.data.venue?.let { venue ->
                    findViewById<TextView>(R.id.tvVenueName).text = venue.name
                    // An empty or missing logo URL leaves the logo view as laid out.
                    if (!venue.logo_url.isNullOrEmpty()) {
                        Picasso.get().load(venue.logo_url).into(findViewById<ImageView>(R.id.ivVenueLogo))
                    }
                }
            }
        }
        findViewById<View>(R.id.tvJoinVenue).setOnClickListener {
            // Without a signed-in user the tap does nothing.
            val user = APP.appInstance.user ?: return@setOnClickListener
            launch {
                val result = RepositoryLocator.getRepository<VenueRepository>().joinVenue(venueId, user.user_id)
                if (result is Result.Success) {
                    Toast.makeText(this@SelectIsVenueActivity, R.string.student_join_venue_ok, Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    Toast.makeText(this@SelectIsVenueActivity, R.string.student_join_venue_fail, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
