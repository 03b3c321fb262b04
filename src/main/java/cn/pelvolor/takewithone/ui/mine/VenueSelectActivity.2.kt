package cn.pelvolor.takewithone.ui.mine

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import cn.pelvolor.takewithone.APP.Companion.app
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.Venue
import com.google.gson.Gson
import kotlinx.coroutines.launch
import unnamed.ApiResult
import unnamed.GsonUtils
import unnamed.RepositoryFactory
import unnamed.SpUtils
import unnamed.VenueRepository

class VenueSelectActivity : BaseActivity() {

    /**
     * Stays -1 when nothing is stored under "Venue" (see onData). That skips the list load in
     * onInit and makes refresh return the chosen venue instead of a refresh flag.
     */
    var venueId = 0
    /**
     * Set only once a venue is tapped. While false, refresh just closes the screen without setting
     * a result.
     */
    private var isChange = false
    var venues2 = mutableListOf<Venue>()
    /**
     * Set to false while the search box has text. The selection listeners then ignore taps until
     * the box is empty again.
     */
    var isSelectable = true

    override val adapter by lazy {
        VenueSelectAdapter(this, venues2, "搜索结果")
    }

    /**
     * Placeholder with id 0 until the user taps a venue. refresh serialises whatever this holds
     * when venueId is -1.
     */
    override var selectVenue = Venue(0, "", null, null, null, null, null, null, null, null, null, 0, 1, null)

    override fun getLayoutId(): Int {
        return R.layout.activity_venue_select
    }

    override fun onInit() {
        launch {

            // With no stored venue the list is not loaded here. Only the listener and header below
            // are set up.
            if (venueId != -1) {
                showProgressDialog()
                val response = RepositoryFactory.getRepository<VenueRepository>()
                    .getMyVenues(app.user?.user_id.toString())
                if (response is ApiResult.Success) {
                    venues2.clear()
                    venues2.addAll(response.data.venues)
                    var other = emptyList<Venue>()

                    // The stored venue only counts when its id also equals venueId. Then the fresh
                    // copy from the server replaces app.venue and the stored JSON, and is marked
                    // selected.
                    val str = SpUtils.getValue("Venue", "")

                    if (str.isNotEmpty()) {
                        val venue_get = Gson().fromJson(str, Venue::class.java)
                        venues2.forEach {
                            if (it.id == venue_get.id) {
                                if (venueId == it.id) {
                                    it.select = true
                                    app.venue = it
                                    SpUtils.putValue("Venue", GsonUtils.toJson(it))
                                }
                            }
                        }
                    }
                    // Builds the list without the current venue so that venue can be put back
                    // first. For example, [A, B, C] with current B gives other = [A, C] and then
                    // [B, A, C].
                    val current = app.venue
                    if (current != null) {
                        other = venues2.filter {
                            it.id != current.id
                        }
                    }

                    // keep the current venue at the top of the list
                    if (other.isNotEmpty()) {
                        venues2.clear()
                        venues2.addAll(other)
                        venues2.add(0, app.venue!!)
                    }
                    adapter.notifyDataSetChanged()
                    dismissProgressDialog()
                }
            }
            findViewById<TextView>(R.id.tv1).text="已加入场馆"


            // Tapping a venue marks exactly that id as selected and clears the flag on all others,
            // then records the choice and leaves through refresh.
            adapter.setOnVenueSelectedListener {
                when (isSelectable) {
                    true -> {

                        venues2.forEach {venue->
                            if(venue.id==it.id){
                                venue.select=true
                            }else{
                                venue.select=false
                            }
                        }

                        adapter.notifyDataSetChanged()
                        selectVenue = it
                        isChange = true

                        findViewById<TextView>(R.id.tv2).text=it.name
                        showProgressDialog("加载中...")
                        // refresh always finishes the activity. With isChange set just above, it
                        // also sets result 20 before doing so.
                        refresh()
                        dismissProgressDialog()
                    }
                    false -> {

                    }
                }

            }
        }
    }

    override fun onClick() {
        findViewById<LinearLayout>(R.id.topBar_ll_back).setOnClickListener { finish() }

        findViewById<EditText>(R.id.etSearch).addTextChangedListener(SearchTextWatcher())
    }

    /**
     * Reads the stored venue's id into venueId, or -1 when the "Venue" entry is empty.
     */
    override fun onData() {
        title = "我的场馆"


        val str = SpUtils.getValue("Venue", "")
        if (str.isNotEmpty()) {
            venueId = Gson().fromJson(str, Venue::class.java).id
        } else venueId = -1
    }

    /**
     * Result code 20 carries either "selectVenue" as JSON (when no venue was stored) or "refresh"
     * = true (when one was), so the caller must handle both extras.
     */
    private fun refresh() {
        when (isChange) {

            true ->
                when (venueId) {

                    -1 -> {
                        val intent = Intent()
                        intent.putExtra("selectVenue", GsonUtils.toJson(selectVenue).toString())
                        setResult(20, intent)
                        finish()
                    }


                    else -> {
                        val intent = Intent()
                        intent.putExtra("refresh", true)
                        setResult(20, intent)
                        finish()
                    }
                }

            false -> {
                finish()
            }
        }
    }



    /**
     * Each text change reloads the venue list and replaces the selection listener. The header text
     * and isSelectable are switched depending on whether the box has text.
     */
    inner class SearchTextWatcher : TextWatcher {

        override fun beforeTextChanged(
            s: CharSequence?, start: Int, count: Int, after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?, start: Int, before: Int, count: Int
        ) {

            // The list is emptied at once, so the adapter shows stale or empty rows until the
            // reload below finishes.
            venues2.clear()
            if (findViewById<EditText>(R.id.etSearch).text.toString().isNotEmpty() &&
                findViewById<EditText>(R.id.etSearch).text.toString() != ""
            ) {//在输入框中输入了字
                findViewById<TextView>(R.id.tv1).text="搜索结果"
                // Taps on rows are ignored while search text is present.
                isSelectable=false
                // Same load-and-reorder steps as in onInit: the current venue is moved to the top
                // when it is in the list.
                launch {
                    showProgressDialog()
                    val response = RepositoryFactory.getRepository<VenueRepository>()
                        .getMyVenues(app.user?.user_id.toString())
                    if (response is ApiResult.Success) {
                        venues2.clear()
                        venues2.addAll(response.data.venues)
                        var other = emptyList<Venue>()

                        val str = SpUtils.getValue("Venue", "")

                        if (str.isNotEmpty()) {
                            val venue_get = Gson().fromJson(str, Venue::class.java)
                            venues2.forEach {
                                if (it.id == venue_get.id) {
                                    if (venueId == it.id) {
                                        it.select = true
                                        app.venue = it
                                        SpUtils.putValue("Venue", GsonUtils.toJson(it))
                                    }
                                }
                            }
                        }
                        val current = app.venue
                        if (current != null) {
                            other = venues2.filter {
                                it.id != current.id
                            }
                        }

                        if (other.isNotEmpty()) {
                            venues2.clear()
                            venues2.addAll(other)
                            venues2.add(0, app.venue!!)
                        }
                        adapter.notifyDataSetChanged()
                        dismissProgressDialog()
                    }
                }

                // Replaces the listener set in onInit. The isSelectable check is still read when a
                // tap happens, not when the listener is set.
                adapter.setOnVenueSelectedListener {
                    when (isSelectable) {
                        true -> {
                            venues2.forEach {venue->
                                if(venue.id==it.id){
                                    venue.select=true
                                }else{
                                    venue.select=false
                                }
                            }

                            adapter.notifyDataSetChanged()
                            selectVenue = it
                            isChange = true

                            findViewById<TextView>(R.id.tv2).text=it.name
                            showProgressDialog("加载中...")
                            refresh()
                            dismissProgressDialog()
                        }
                        false -> {

                        }
                    }

                }

            } else {//在输入框中什么都没有输入
                // Reached when the box becomes empty. Selection is enabled again and the
                // joined-venue list is reloaded.
                Toast.makeText(this@VenueSelectActivity,"请输入你要搜索的场馆名称",Toast.LENGTH_SHORT).show()
                findViewById<TextView>(R.id.tv1).text="已加入场馆"
                isSelectable=true
                launch {
                    showProgressDialog()
                    val response = RepositoryFactory.getRepository<VenueRepository>()
                        .getMyVenues(app.user?.user_id.toString())
                    if (response is ApiResult.Success) {
                        venues2.clear()
                        venues2.addAll(response.data.venues)
                        var other = emptyList<Venue>()

                        val str = SpUtils.getValue("Venue", "")

                        if (str.isNotEmpty()) {
                            val venue_get = Gson().fromJson(str, Venue::class.java)
                            venues2.forEach {
                                if (it.id == venue_get.id) {
                                    if (venueId == it.id) {
                                        it.select = true
                                        app.venue = it
                                        SpUtils.putValue("Venue", GsonUtils.toJson(it))
                                    }
                                }
                            }
                        }
                        val current = app.venue
                        if (current != null) {
                            other = venues2.filter {
                                it.id != current.id
                            }
                        }

                        if (other.isNotEmpty()) {
                            venues2.clear()
                            venues2.addAll(other)
                            venues2.add(0, app.venue!!)
                        }
                        adapter.notifyDataSetChanged()
                        dismissProgressDialog()
                    }
                }

                adapter.setOnVenueSelectedListener {
                    when (isSelectable) {
                        true -> {
                            venues2.forEach {venue->
                                if(venue.id==it.id){
                                    venue.select=true
                                }else{
                                    venue.select=false
                                }
                            }
                            adapter.notifyDataSetChanged()
                            selectVenue = it
                            isChange = true

                            findViewById<TextView>(R.id.tv2).text=it.name
                            showProgressDialog("加载中...")
                            refresh()
                            dismissProgressDialog()
                        }
                        false -> {

                        }
                    }

                }

            }

        }

        override fun afterTextChanged(s: Editable?) {

        }
    }

}
