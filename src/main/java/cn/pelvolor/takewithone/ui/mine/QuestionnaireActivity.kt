/*
 * Reads the venue id extra, fetches that venue through VenueRepository.getMyVenueInfo and puts its
 * name into the title view.
 */
package cn.pelvolor.takewithone.ui.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import kotlinx.coroutines.launch
import unnamed.RepositoryLocator
import unnamed.Result
import unnamed.VenueRepository

/**
 * Opened by SearchVenueActivity once a venue is joined, with its id under "venue_id": names that
 * venue; the back arrow closes it.
 */
class QuestionnaireActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_questionnaire

    override fun initData(savedInstanceState: Bundle?) {
        // A missing extra gives 0, which is still sent as "0".
        val venueId = intent.getIntExtra("venue_id", 0)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        launch {
            val result = RepositoryLocator.getRepository<VenueRepository>().getMyVenueInfo(venueId.toString())
            // On any other result the name view keeps its layout text, and no message is shown.
            if (result is Result.Success) {
                findViewById<TextView>(R.id.tvVenueName).text = result.data.venue?.name
            }
        }
    }
}
