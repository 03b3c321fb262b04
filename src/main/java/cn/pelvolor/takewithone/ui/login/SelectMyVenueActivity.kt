/*
 * Shows the signed-in user's venues in a list, lets them pick one, and then opens the main screen.
 * initData wires the RecyclerView and its click handler, then calls fetchVenues, which posts a
 * form on a plain thread and hands the response text to a main-looper Handler as message 1. The
 * handler parses it with Gson and appends the venues to venueList, the list the adapter shows.
 * Tapping a venue marks it as the only selected one, stores it app-wide and in Analytics, reloads
 * user info for that venue, then starts MainActivity and finishes.
 */
package cn.pelvolor.takewithone.ui.login

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.recyclerview.widget.LinearLayoutManager
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.Venue
import cn.pelvolor.takewithone.data.Venues
import cn.pelvolor.takewithone.ui.main.MainActivity
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_select_myvenue.*
import kotlinx.coroutines.launch
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import unnamed.Analytics
import unnamed.CommonAdapter
import unnamed.JsonHelper
import unnamed.MarketingApi
import unnamed.RepositoryLocator
import unnamed.Result

class SelectMyVenueActivity : BaseActivity() {
    private lateinit var venueData: Venues

    /**
     * Typed as Any for CommonAdapter, but every reader casts elements to Venue, so only Venue
     * objects may be added.
     */
    val venueList = mutableListOf<Any>()
    val venueAdapter = CommonAdapter(arrayOf(R.layout.item_sheet_list), venueList)
    var selectedVenue:Venue?=null
    override fun getLayoutId(): Int = R.layout.activity_select_myvenue
    override fun initData(bundle: Bundle?) {

        rvContent.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvContent.setHasFixedSize(true)
        rvContent.adapter = venueAdapter
        // Training is enabled only when the tapped venue's modules contain "available"; a null
        // modules value gives false.
        venueAdapter.onItemClick = { v, position ->
            val bean = v as Venue
            bean.isSelect = true
            selectedVenue = bean
            if (bean.modules?.contains("available") == true)
                APP.instance.setStartTrain(true)
            else
                APP.instance.setStartTrain(false)
            venueList.forEach {
                val venue = it as Venue
                // Matching is by id, so every other entry loses its selection flag while the
                // tapped one keeps it.
                if (venue.id != bean.id) {
                    venue.isSelect = false
                }
            }
            venueAdapter.notifyDataSetChanged()
            selectedVenue?.let {
                APP.instance.setVenue(it)
                Analytics.put("Venue", JsonHelper.toJson(it))
                launch {
                    // The venue id comes from the venue just stored by setVenue; the empty string
                    // is used only when getVenue returns null.
                    val userinfoResult = RepositoryLocator.getMineRepository().getUserInfo(APP.instance.user!!.user_id.toString(), if (APP.instance.getVenue() != null) APP.instance.getVenue()!!.id.toString() else "")
                    if (userinfoResult is Result.Success) {
                        APP.instance.setUser(userinfoResult.data)

                        Analytics.put("UserInfo", JsonHelper.toJson(userinfoResult.data))
                    }
                    // MainActivity opens even when the user-info request fails, and the user
                    // stored in APP is left as it was.
                    startActivity(Intent(this@SelectMyVenueActivity, MainActivity::class.java))
                    finish()
                }
            }
        }

        launch {
            this@SelectMyVenueActivity.showProgressDialog()
            fetchVenues()
            // The first venue is preselected only when the list already holds entries.
            if (venueList.isNotEmpty()) {
                (venueList[0] as Venue).isSelect = true
                venueAdapter.notifyItemChanged(0)
                selectedVenue = venueList[0] as Venue
            }
            hideProgressDialog()
        }
    }
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread, where the adapter may be
     * notified; messages other than 1 are ignored.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            when(msg.what) {
                1 -> {
                    val jsonStr = msg.obj as String

                    venueData = Gson().fromJson(jsonStr, Venues::class.java)
                    launch {
                        // rst 0 is taken as success; data!! throws if data is null, while null
                        // venues add nothing. Entries are appended, not replacing existing ones.
                        if (venueData.rst == 0) {
                            venueList.addAll(venueData.data!!.venues.orEmpty())
                            venueAdapter.notifyDataSetChanged()
                        } else {
                            val venues = arrayListOf<Venue>()
                            venueList.addAll(venues)
                            venueAdapter.notifyDataSetChanged()
                        }

                    }
                }
            }
        }
    }
    // Loads the user's venues on a background thread and posts the JSON to the handler
    fun fetchVenues() {

        var responseBody=""

        val myVenuesUrl = MarketingApi.baseUrl() + "pt/Prelead/getMyVenues"
        val client = OkHttpClient()

        val formBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("user_id", "${APP.instance.user?.user_id}")
            .build()

        val cookie = Analytics.prefs.getString("cookie", "") as String
        val request = Request.Builder()
            .addHeader("cookie", cookie)
            .url(myVenuesUrl)
            .post(formBody)
            .build()

        // execute() blocks, and Android forbids network calls on the main thread, so the request
        // runs on its own thread.
        val thread = Thread {
            try {
                val response = client.newCall(request).execute()
                // The body can be read only once, so its text is kept in responseBody before the body is
                // closed.
                responseBody = response.body!!.string()
                response.body!!.close()
                val msg = Message()
                msg.what = 1
                msg.obj = responseBody
                handler.sendMessage(msg)
            } catch (err: Exception) {
                // Failed requests are ignored
            }
        }
        thread.start()


    }
}
