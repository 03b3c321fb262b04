package cn.pelvolor.takewithone.ui.mine

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.View.VISIBLE
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.Venue
import cn.pelvolor.takewithone.db.RoomTakeWithOneDatabase
import kotlinx.android.synthetic.main.act_venue_select.*
import kotlinx.coroutines.launch

class VenueSelectActivity:RXSimpleSwipeBack(),View.OnClickListener{
    val venues2 = ArrayList<Venue>()
    val adapter = object: RXSimpleBasicAdapter<Venue>(R.layout.layout_venue_item,venues2){
        override fun setVH(baseViewHolder: BaseViewHolder, item: Venue) {
            baseViewHolder.setText(R.id.tv_vt,item.name)
            baseViewHolder.setChesk(R.id.rb_is_selected,item.isSelect)
            baseViewHolder.setOnClickListener(baseViewHolder.rb_is_selected)
            {

            }
            baseViewHolder.addOnClickListener(R.id.rb_is_selected)
        }

    }

    override fun initview() {
        mainView=layoutInflater.inflate(R.layout.act_venue_select,null)
        setContentView(mainView)
        mainHeadView.setLeftImgOnClickListener(this)

        mainHeadView.setTitle("搜索品牌")

        val user = APP.getInstance().getUser()
        user.venues.mapNotNull { it }.forEach{
            if(user.isVipVaild&&it!=APP.getInstance().getVenue())
            venues2.add(it)
                    }
        // The current venue is always put first, and it throws if no venue is set; the loop above
        // skips it so it is not listed twice, and non-VIP users see only this entry.
        venues2.add(0,APP.getInstance().getVenue()!!)
        // Only taps on the radio button registered in setVH reach here.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            selectVenue(adapter.data[position] as Venue,position)
        }
        if(user.isVipVaild)
            ll_unvip.gone()
        else{
            ll_unvip.visibility=VISIBLE
            tv_goto.setOnClickListener { startActivity(Intent(this@VenueSelectActivity,VipActivity::class.java)) }
        }

        rv_venue.layoutManager=  LinearLayoutManager(this)

        rv_venue.adapter=adapter
    }

    fun selectVenue(venue: Venue,position: Int) {
        val time = venue.service_end_time
        // a 10-digit end time is in seconds, convert it to milliseconds
        val long = if (venue.service_end_time.toString().length == 10) {
            time * 1000
        } else time

        // A 10-digit value such as 1700000000 becomes 1700000000000 milliseconds before it is
        // compared with the current time.
        val goto_vip_page = if (venue.user_is_admin == 1 && venue.kind_no == "personal" && long < System.currentTimeMillis()) {
            startActivity(Intent(this@VenueSelectActivity, VipActivity::class.java))
            true
        } else false

        // Nothing changes if the venue is already selected or the user was sent to the VIP page,
        // so an expired personal venue the user administers is never made current.
        if (venue.isSelect||goto_vip_page) return
        venue.isSelect=true

        APP.getInstance().setVenue(venue)

        // The chosen venue is taken out before the flags are cleared so it keeps isSelect true,
        // then it is put back at the top.
        venues2.remove(venue)
        venues2.forEach { it.isSelect=false }
        venues2.add(0,venue)

        adapter.notifyDataSetChanged()

        // Other screens listening for this action are told the venue changed.
        val LocalIntent = Intent("com.pelvolor.action.chagevneue")
        LocalBroadcastManager.getInstance(this).sendBroadcast(LocalIntent)

        launch {
            // Cached courses are cleared once the selected venue changes.
            RoomTakeWithOneDatabase.getInstance(this@VenueSelectActivity).excuteDbSql { it?.reacherDao()?.clearCourses() }
        }
    }

    override fun onClick(p0: View?) {
        when(p0){
            mainHeadView.iv_left->finish()
        }
    }
}
