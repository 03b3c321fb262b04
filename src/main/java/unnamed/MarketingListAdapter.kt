/*
 * Binds each ListData row of a marketing list: name, start time, the view, receive and verify
 * counts, a status label colored by status code, and a circular avatar loaded with Picasso. Each
 * row's operation Spinner works as an action menu. Choosing an entry opens a share, create or
 * detail screen for that item's activity_id, and the Spinner then returns to its first entry. The
 * share entry first needs storage access: all-files access on Android 11 and later, and the
 * runtime read and write permissions on Android 6 through 10.
 */
package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.ListData
import cn.pelvolor.takewithone.ui.marketing.FengxiangActivity
import cn.pelvolor.takewithone.ui.marketing.MarkeCreatActivity
import cn.pelvolor.takewithone.ui.marketing.MarketingDleatActivity

import com.squareup.picasso.Picasso

/**
 * Passes integers and items to BaseListAdapter with null as the third argument; activity is kept
 * for the permission checks and the settings intent.
 */
class MarketingListAdapter(val activity: Activity, integers: Array<Int>, val items: MutableList<ListData>) : BaseListAdapter<ListData>(integers, items, null) {

    /**
     * Every row uses the same layout, so view type 0 is returned for any position.
     */
    override fun getItemViewType(item: Int): Int {
        return 0;
    }

    @SuppressLint("ResourceAsColor")
    override fun bindView(holer: BaseViewHolder, item: ListData, position: Int, viewType: Int) {
        val avatar_iv: ImageView = holer!!.getView(R.id.avatar_iv) as ImageView
        val activity_name: TextView = holer.getView(R.id.activity_name) as TextView
        val activity_status: TextView = holer.getView(R.id.status) as TextView
        val view_num: TextView = holer.getView(R.id.view_num) as TextView
        val receive: TextView = holer.getView(R.id.receive) as TextView
        val verify: TextView = holer.getView(R.id.verify) as TextView
        val startTiem: TextView = holer.getView(R.id.startTime_tv) as TextView
        val opration: Spinner = holer.getView(R.id.operation) as Spinner

        activity_name.text = item.name
        startTiem.text = "${item.start_time}发布"
        view_num.text = "${item.view_num}"
        verify.text = "${item.verifiy_num}"
        receive.text = "${item.receive_num}"
        // Status codes other than 1, 2 or 3 leave the label's text and color as they already were.
        if (item.status == 1) {
            activity_status.text = "待发布"
        } else if (item.status == 2) {
            activity_status.setTextColor(Color.parseColor("#FF60FF45"))
            activity_status.text = "进行中"
        } else if (item.status == 3) {
            activity_status.setTextColor(Color.parseColor("#D81B60"))
            activity_status.text = "已终止"
        }


        // A null or empty icon gets the bundled icon_pro drawable. Otherwise the URL is loaded,
        // with icon_auth_default shown while loading and on failure. Both paths are cropped by
        // CircleTransformation.
        if (item.icon == null || item.icon!!.isEmpty()) {
            Picasso.get()
                .load(R.drawable.icon_pro)
                .transform(CircleTransformation())
                .into(avatar_iv)
        } else {
            Picasso.get()
                .load(item.icon)
                .placeholder(R.drawable.icon_auth_default)
                .error(R.drawable.icon_auth_default)
                .transform(CircleTransformation())
                .into(avatar_iv)
        }

        // A new listener is set on each bind, so it captures the current item and holder rather
        // than those from an earlier bind of a recycled row.
        opration.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Resetting to entry 0 lets the user pick the same action again later; the
                // callback this reset triggers, with position 0, is ignored by the 0 branch below.
                if (position != 0) opration.setSelection(0)
                when (position) {
                    1 -> {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // Without all-files access, the user is sent to this app's settings
                            // page under request code 1024 and nothing opens. The action must be
                            // chosen again once access is granted.
                            if (!Environment.isExternalStorageManager()) {
                                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                                intent.data = Uri.parse("package:${activity.packageName}")
                                activity.startActivityForResult(intent,1024)
                                return
                            } else {
                                var intent1 = Intent(holer!!.itemView.context, FengxiangActivity::class.java)
                                intent1.putExtra("Activity_ID",item.activity_id)
                                intent1.putExtra("MarketingType","MarketingType")
                                intent1.putExtra("BackgroundUrl",item.backgroundUrl)
                                intent1.putExtra("QrcodeWxapp",item?.qrcode?.wxapp)
                                holer!!.itemView.context.startActivity(intent1)
                            }

                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                              // Both the read and write permissions must be granted. If either is
                              // missing, both are requested under code 1024 and the share screen
                              // is not opened this time.
                              if (ContextCompat.checkSelfPermission(activity,Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED||
                                  ContextCompat.checkSelfPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                                ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE),1024);
                                return;
                            } else{
                                var intent1 = Intent(holer!!.itemView.context, FengxiangActivity::class.java)
                                intent1.putExtra("Activity_ID",item.activity_id)
                                intent1.putExtra("MarketingType","MarketingType")
                                intent1.putExtra("BackgroundUrl",item.backgroundUrl)
                                intent1.putExtra("QrcodeWxapp",item?.qrcode?.wxapp)
                                holer!!.itemView.context.startActivity(intent1)
                            }
                        } else {
                            // Below API 23, storage permissions are granted at install, so the
                            // share screen opens directly.
                            var intent1 = Intent(holer!!.itemView.context, FengxiangActivity::class.java)
                            intent1.putExtra("Activity_ID",item.activity_id)
                            intent1.putExtra("MarketingType","MarketingType")
                            intent1.putExtra("BackgroundUrl",item.backgroundUrl)
                            intent1.putExtra("QrcodeWxapp",item?.qrcode?.wxapp)
                            holer!!.itemView.context.startActivity(intent1)
                        }

                    }
                    // Position 2 opens MarkeCreatActivity with the same four extras as the share
                    // screen, with no storage check.
                    2 -> {
                        var intent1 = Intent(holer!!.itemView.context, MarkeCreatActivity::class.java)
                        intent1.putExtra("Activity_ID",item.activity_id)
                        intent1.putExtra("MarketingType","MarketingType")
                        intent1.putExtra("BackgroundUrl",item.backgroundUrl)
                        intent1.putExtra("QrcodeWxapp",item?.qrcode?.wxapp)
                        holer!!.itemView.context.startActivity(intent1)
                    }
                    0 -> return
                    else -> {
                        // Any position above 2 opens MarketingDleatActivity with only the activity
                        // id.
                        var intent = Intent(holer!!.itemView.context, MarketingDleatActivity::class.java)
                        intent.putExtra("Activity_ID",item.activity_id)
                        holer!!.itemView.context.startActivity(intent)
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }

    }
}
