/*
 * Shows the current venue's students in a searchable list and opens a follow-up screen for the
 * tapped student, chosen by the integer "TYPE" extra. initData loads the students from the
 * repository, or from the Room cache when the request does not succeed, and refreshes the cache
 * after a successful fetch. Two lists are shared by every handler: students is what the adapter
 * displays, and allStudents is the full set that search filters from. The add-user button opens a
 * dialog that fetches the venue's QR code and decodes it off the main thread.
 */
package cn.pelvolor.takewithone.ui.record

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.db.RoomTakeWithOneDatabase
import cn.pelvolor.takewithone.ui.photo.PhotoActivity
import cn.pelvolor.takewithone.ui.physicaltest.PhysicalFitNessTestActivity
import cn.pelvolor.takewithone.ui.student.NewStudentDetailActivity
import cn.pelvolor.takewithone.ui.train.MetronomeActivity
import cn.pelvolor.takewithone.ui.train.TrainActivity
import cn.pelvolor.takewithone.ui.trainplan.TrainPlanActivity
import com.squareup.picasso.Picasso
import kotlinx.coroutines.launch
import unnamed.CircleTransformation
import unnamed.RepositoryLocator as RepositoryHolder
import unnamed.Result
import unnamed.StudentAdapter

class StudentActivity: BaseActivity() {
    /**
     * Destination selector read from the "TYPE" extra; it stays 0 when the extra is absent, and 0
     * falls to the else branch of the click handler.
     */
    private var type = 0

    /**
     * Values compared against type; any value not listed here, such as 0 or 4, opens the student
     * detail screen.
     */
    companion object {
        val TYPE_TRAIN_PLAN = 5
        val TYPE_TRAIN = 3
        val TYPE_PHYSICAL_TEST = 2
        val TYPE_METRONOME = 6
        val TYPE_PHOTO = 1
    }

    override fun getLayoutId(): Int = R.layout.activity_student
    /**
     * Never reassigned in this class, so every student fetch sends 0.
     */
    private var requestType = 0

    /**
     * Same list instance the adapter renders, so changes show after notifyDataSetChanged.
     */
    private val students = mutableListOf<StudentBean>()
    /**
     * Unfiltered copy that search rebuilds students from; it is only replaced when a load
     * finishes.
     */
    private val allStudents = mutableListOf<StudentBean>()
    override fun initData(bundle: Bundle?) {
        if (intent.hasExtra("TYPE")) {
            type = intent.getIntExtra("TYPE", 0)
        }
        findViewById<TextView>(R.id.tvTip).text = "选择学生"
        val adapter = StudentAdapter(arrayOf(R.layout.item_venue_icon), students)
        findViewById<RecyclerView>(R.id.rvContent).layoutManager = LinearLayoutManager(this,
            RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvContent).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rvContent).adapter = adapter

        val info = APP.getInstance().venue
        // With no venue, nothing is fetched, so the list stays empty and the venue header and
        // count stay unset.
        if (info != null) {
            findViewById<TextView>(R.id.tvVenueName).text = info.name
            if (!info.logo_url.isNullOrEmpty()) {
                Picasso.get().load(info.logo_url).transform(CircleTransformation()).into(findViewById<ImageView>(R.id.ivLogo))
            }
            launch {
                val result = RepositoryHolder.venueRepository.getStudents(info.id.toString(),
                    requestType, 3000)
                val db = RoomTakeWithOneDatabase.getInstance(this@StudentActivity)
                // On success, both lists are replaced with the fetched data before the count label
                // is set from students.size.
                if (result is Result.Success) {
                    students.clear()
                    allStudents.clear()
                    students.addAll(result.data)
                    allStudents.addAll(result.data)
                    adapter.notifyDataSetChanged()
                    findViewById<TextView>(R.id.tvVenuePeoples).text = "会员人数:${students.size}人"

                    // Clearing before inserting makes the cache hold only this fetch's students,
                    // so a later offline load shows the same set.
                    db.excuteDbSql {
                        val database = RoomTakeWithOneDatabase.getInstance(this@StudentActivity)
                        database.getStudentDao().deleteAll()
                        database.getStudentDao().insertAll(allStudents)
                    }
                } else {
                    // fall back to the locally cached students
                    students.clear()
                    allStudents.clear()
                    // Any non-success result reads the cache instead; an empty cache gives an
                    // empty list and "会员人数:0人".
                    val resultDb = db.excuteDbSqlWithList {
                        val database = RoomTakeWithOneDatabase.getInstance(this@StudentActivity)
                        database.getStudentDao().getAll()
                    }.toList()
                    students.addAll(resultDb)
                    allStudents.addAll(resultDb)
                    adapter.notifyDataSetChanged()
                    findViewById<TextView>(R.id.tvVenuePeoples).text = "会员人数:${students.size}人"
                }
            }
        }
        // Every branch passes the tapped StudentBean under "VALUE". The train, metronome and
        // train-plan branches also finish this screen, so Back skips it, while the other branches
        // keep it on the back stack.
        adapter.setOnItemClick { bean, _ ->
            val mBundle = Bundle()
            when (type) {
                TYPE_PHYSICAL_TEST -> {
                    mBundle.putSerializable("VALUE", bean)
                    val intent = Intent(this@StudentActivity, PhysicalFitNessTestActivity::class.java)
                    intent.putExtras(mBundle)
                    startActivity(intent)
                }
                TYPE_TRAIN -> {
                    mBundle.putSerializable("VALUE", bean)
                    val intent = Intent(this@StudentActivity, TrainActivity::class.java)
                    intent.putExtras(mBundle)
                    startActivity(intent)
                    finish()
                }
                TYPE_METRONOME -> {
                    mBundle.putSerializable("VALUE", bean)
                    val intent = Intent(this@StudentActivity, MetronomeActivity::class.java)
                    intent.putExtras(mBundle)
                    startActivity(intent)
                    finish()
                }
                TYPE_PHOTO -> {
                    mBundle.putSerializable("VALUE", bean)
                    val intent = Intent(this@StudentActivity, PhotoActivity::class.java)
                    intent.putExtras(mBundle)
                    startActivity(intent)
                }
                TYPE_TRAIN_PLAN -> {
                    mBundle.putSerializable("VALUE", bean)
                    val intent = Intent(this@StudentActivity, TrainPlanActivity::class.java)
                    intent.putExtras(mBundle)
                    startActivity(intent)
                    finish()
                }
                else -> {
                    mBundle.putSerializable("VALUE", bean)
                    val intent = Intent(this, NewStudentDetailActivity::class.java)
                    intent.putExtras(mBundle)
                    startActivity(intent)
                }
            }
        }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        // Matching is a case-sensitive substring test on the name, so "Li" matches "Lily" but not
        // "lily". An empty field restores the full list.
        findViewById<TextView>(R.id.tvSearch).setOnClickListener {
            val sequence = findViewById<EditText>(R.id.etSearch).text.toString()
            if (sequence.isEmpty()) {
                students.clear()
                students.addAll(allStudents)
                adapter.notifyDataSetChanged()
                return@setOnClickListener
            }
            students.clear()
            allStudents.forEach {
                if (it.name.contains(findViewById<EditText>(R.id.etSearch).text.toString())) {
                    students.add(it)
                }
            }
            adapter.notifyDataSetChanged()
        }
        // Filters live on each edit with the same rule as the search button, so the button only
        // repeats what typing already did.
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // students is cleared first in both paths, so the empty-text path rebuilds the
                // full list rather than appending to the old results.
                students.clear()
                p0.toString().let {
                    if (it.isEmpty()) {
                        students.addAll(allStudents)
                        adapter.notifyDataSetChanged()
                    } else {
                        allStudents.forEach {
                            if (it.name.contains(p0.toString())) {
                                students.add(it)
                            }
                        }
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        })
        // Receives this activity so the listener can start coroutines on it and build the dialog
        // with it.
        findViewById<TextView>(R.id.tvAddNewUser).setOnClickListener(AddUserClickListener(this))
    }

    /**
     * Builds the add-user dialog on each click. Once the dialog is shown, it requests the venue QR
     * code and fills the dialog's image view with the decoded result.
     */
    class AddUserClickListener(private val activity: StudentActivity): View.OnClickListener {
        override fun onClick(view: View?) {
            val dialog = Dialog(activity, R.style.normal_dialog)
            dialog.setContentView(R.layout.dialog_add_user)
            // The request starts only after the dialog is shown, so the image view exists when the
            // result arrives; without a venue the dialog stays without a code.
            dialog.setOnShowListener {
                APP.getInstance().venue?.let { venue ->
                    activity.launch {
                        val result = RepositoryHolder.mineRepository.getVenueQRcode(venue.id.toString())
                        if (result is Result.Success) {
                            // The Base64 string is decoded into bytes and then into a bitmap on a
                            // plain thread. The bitmap is posted back to the UI thread, because
                            // views may only be changed there.
                            Thread {
                                val decode = android.util.Base64.decode(result.data.qrcode, android.util.Base64.DEFAULT)
                                var image = android.graphics.BitmapFactory.decodeByteArray(decode, 0, decode.size)
                                activity.runOnUiThread {
                                    dialog.findViewById<ImageView>(R.id.ivQrCode).setImageBitmap(image)
                                }
                            }.start()
                        }
                    }
                }
            }
            // Showing the dialog fires the show listener above, which starts the QR request.
            dialog.show()
        }
    }
}
