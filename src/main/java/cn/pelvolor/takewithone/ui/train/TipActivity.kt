/*
 * Shows a screen with a back button and text that depends on the app's current venue. Admins, or
 * venues with any rules_no entries, get a long note on unit calories, which is calories burned
 * divided by body weight. Other venues get only the formula. With no venue, the layout's own text
 * stays.
 */
package cn.pelvolor.takewithone.ui.train

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.R

class TipActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_tip
    }

    @SuppressLint("SetTextI18n")
    override fun initData(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }

        val venue = APP.instance().venue
        if (venue != null) {
            // A null rules_no counts as size 0, so on its own it never selects the longer text.
            if (venue.user_is_admin == 1 || (venue.rules_no?.size ?: 0) > 0){
                findViewById<TextView>(R.id.tv33).text = "卡路里消耗由于其特殊的算法会使得体重较重者与男性会员的消耗效率更大.这样不利于场馆根据此数据进行相应的评比.于是我们根据 卡路里消耗/体重 得出了了“单位卡路里”.为场馆运营活动提供较为公平的数据支持."
            }
            else{
                findViewById<TextView>(R.id.tv33).text = "单位卡路里\n\n计算公式:消耗卡路里/体重"
            }
        }
    }
}
