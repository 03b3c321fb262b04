/*
 * Shows one badge for one student: initData reads the student and badge ids from the intent, then
 * setAdapter loads the badge detail in a coroutine and fills the round image, name and earned
 * time. The ids must be read before setAdapter runs, because the request uses them.
 */
package cn.pelvolor.takewithone.ui.marketing.BreakThrough

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import com.squareup.picasso.Picasso
import kotlinx.coroutines.launch
import pl.droidsonroids.gif.GifImageView
import unnamed.CircleTransformation
import unnamed.RepositoryLocator
import unnamed.ResourceIds as ViewIds

class ThroughShanGuangActivity : BaseActivity() {

    private var mStudentId: Int = 0

    private var badgeId: String = ""


    fun setAdapter() {
        launch {
            val result = RepositoryLocator.getMarketingRepository().getBadgeDetail(
                APP.instance.getVenue()?.id!!,
                mStudentId,
                badgeId
            )
            // Views are filled only when rst is 0. Any other result leaves them as the layout set
            // them.
            if (result.rst == 0) {
                result.data?.let { badgeActivity ->
                    Picasso.get().load(badgeActivity.badge?.showGotPic)
                        // 指定转换操作
                        .transform(CircleTransformation())
                        // 图片显示到一个ImageView上
                        .into(findViewById<ImageView>(ViewIds.imageView4))
                    findViewById<TextView>(ViewIds.tvName).text = badgeActivity.badge?.name
                    // Takes the first entry of gotLists; getOrNull gives null instead of throwing
                    // on an empty list.
                    findViewById<TextView>(ViewIds.tvYear).text =
                        "${badgeActivity.badge?.gotLists?.getOrNull(0)?.create_time}获得"
                }

            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        mStudentId = intent.getIntExtra("mStudentID", 0)
        // A missing extra becomes the text "null" through toString, not a null value.
        badgeId = intent.getStringExtra("badgeId").toString()

        // Called after both fields are set, since the request reads them.
        setAdapter()
        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener {
            finish()
        }

        findViewById<GifImageView>(ViewIds.gifView).run {
            setImageResource(R.drawable.badge_guang)
        }

    }

    override fun getLayoutId() = R.layout.activity_through_shan_guang

}
