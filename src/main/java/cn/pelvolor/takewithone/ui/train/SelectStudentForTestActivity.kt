/*
 * Lists a venue's students so one can be picked for a test, loading them from the repository and
 * caching them in the Room database, or reading that cache when the request fails. A search box
 * filters the full list by name into the list the adapter shows, resetting the per-student counts
 * on every rebuild. Tapping a row fetches that student's bench sessions and inserts up to three
 * below it. The start action checks Bluetooth support and two permissions before opening
 * MetronomeActivity with the student; when permissions must be requested, the student is saved and
 * onRequestPermissionsResult finishes the launch.
 */
package cn.pelvolor.takewithone.ui.train

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.base.BaseActivity
import cn.pelvolor.takewithone.data.StudentBean
import cn.pelvolor.takewithone.db.RoomTakeWithOneDatabase

import kotlinx.android.synthetic.main.activity_select_student_for_test.*
import kotlinx.coroutines.launch

import unnamed.BleScanner
import unnamed.RecordRepository
import unnamed.RepositoryLocator
import unnamed.Result
import unnamed.StudentTestAdapter
import unnamed.VenueRepository

class SelectStudentForTestActivity : BaseActivity() {
    /**
     * Backing list shown by the adapter, which receives this same list at construction, so every
     * change here shows once the adapter is notified; it mixes StudentBean rows with inserted
     * record rows, hence Any.
     */
    private val studentItems: MutableList<Any> = mutableListOf<Any>()
    /**
     * Full unfiltered student list; search rebuilds studentItems from it, so it must hold the last
     * loaded data.
     */
    private val students: MutableList<StudentBean> = mutableListOf<StudentBean>()
    private val studentAdapter: StudentTestAdapter =
        StudentTestAdapter(arrayOf(R.layout.item_student_for_select, R.layout.item_test_record), studentItems)
    /**
     * Set only when permissions have to be requested, and read by onRequestPermissionsResult to
     * know whom to start the test for.
     */
    private var selectedStudent: StudentBean? = null
    /**
     * Collects the permissions found missing when the start action runs; a non-empty list means a
     * request is sent instead of starting.
     */
    val permissionsToRequest: MutableList<String> = mutableListOf()
    /**
     * Maps each listed student's id to 0 and is handed to the adapter as idCounts on every
     * rebuild.
     */
    val studentIdCounts: MutableMap<Int, Int> = mutableMapOf()

    override fun getLayoutId(): Int {
        return R.layout.activity_select_student_for_test
    }

    override fun initData(savedInstanceState: Bundle?) {
        rvContent.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvContent.setHasFixedSize(true)
        rvContent.adapter = studentAdapter

        tvTestTip.setOnClickListener {
            this.startActivity(Intent(this, HowTestActivity::class.java))
        }
        ivBack.setOnClickListener {
            finish()
        }

        tvSearch.setOnClickListener {
            // An empty query restores every student; otherwise the match is a case-sensitive
            // substring test, so "an" keeps any name containing "an".
            if (etSearch.text.toString().isEmpty()) {
                studentItems.clear()
                studentIdCounts.clear()
                studentItems.addAll(students)
                students.forEach { student -> studentIdCounts.set(student.id, 0) }
                // Every rebuild, here and in both load paths, clears studentRows and replaces
                // idCounts before refresh, so the adapter holds no stale per-row state.
                studentAdapter.studentRows.clear()
                studentAdapter.idCounts = studentIdCounts
                studentAdapter.refresh()
            } else {
                studentItems.clear()
                studentIdCounts.clear()
                students.forEach { student ->
                    if (student.name.contains(etSearch.text.toString())) {
                        studentIdCounts.set(student.id, 0)
                        studentItems.add(student)
                    }
                }
                studentAdapter.studentRows.clear()
                studentAdapter.idCounts = studentIdCounts
                studentAdapter.refresh()
            }

        }

        // Insert up to three of the student's records right below the tapped row
        studentAdapter.setOnItemListener { position, student ->
            launch {
                val repository = RepositoryLocator.getRepository<RecordRepository>()
                // The venue is force-unwrapped, so a tap while APP.instance.venue is null throws.
                val result = repository.getCustomerBenchSessions(
                    APP.instance.venue!!.id.toString(), student.id.toString()
                )
                when (result) {
                    is Result.Success -> {
                        if (result.data.isNotEmpty()) {
                            // i counts inserted records and pos the last insert index, keeping the
                            // records in order; the break after i exceeds 2 caps them at three.
                            // With five records and a tap at position 4, records go to 5, 6 and 7,
                            // then notifyItemRangeInserted(5, 3).
                            var i = 0
                            var pos = position
                            for (record in result.data) {
                                i += 1
                                // Each inserted record is tagged with the tapped student's id.
                                record.user_id = student.id
                                studentItems.add(pos + 1, record)
                                pos += 1
                                if (i > 2) break
                            }
                            i.toString()
                            studentAdapter.notifyItemRangeInserted(position + 1, i)
                        }
                    }
                    else -> {}
                }
            }
        }

        studentAdapter.setOnStartListener {
            // An unsupported device gets only a toast; nothing else in this action runs.
            if (BleScanner.getInstance(this).isSupported()) {
                if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED)
                ) {
                    permissionsToRequest.add(Manifest.permission.ACCESS_FINE_LOCATION)
                }
                if ((ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN)
                            != PackageManager.PERMISSION_GRANTED)
                ) {
                    permissionsToRequest.add(Manifest.permission.BLUETOOTH_ADMIN)

                }
                // Only when neither permission is missing does it go on to require Bluetooth to be
                // switched on.
                if (permissionsToRequest.size <= 0) {
                    if (BleScanner.getInstance(this).isEnabled()) {
                        val intent = Bundle()
                        // The student travels under the "VALUE" key as a Serializable, the same
                        // key the permission callback uses.
                        intent.putSerializable("VALUE", it)
                        this.startActivity(
                            Intent(this, MetronomeActivity::class.java).putExtras(
                                intent
                            )
                        )
                    } else {
                        Toast.makeText(this, "请先打开蓝牙", Toast.LENGTH_SHORT).show()
                    }
                } else {

                    selectedStudent = it

                    // Request code 100; the result callback does not check the code.
                    ActivityCompat.requestPermissions(
                        this,
                        permissionsToRequest.toTypedArray(), 100
                    )
                }

            } else {
                Toast.makeText(this, "当前设备不支持蓝牙", Toast.LENGTH_SHORT).show()
            }

        }

        // Without a venue nothing loads and the list stays empty.
        APP.instance.venue?.let { venue ->
            launch {
                showProgressDialog()
                val repository = RepositoryLocator.getRepository<VenueRepository>()
                // A single request for page 1 with a page size of 3000.
                val result = repository.getStudents(venue.id.toString(), 1, 3000)
                when (result) {
                    is Result.Success -> {
                        studentItems.clear()
                        studentIdCounts.clear()
                        students.clear()
                        studentItems.addAll(result.data)
                        students.addAll(result.data)
                        students.forEach { student -> studentIdCounts.set(student.id, 0) }
                        studentAdapter.studentRows.clear()
                        studentAdapter.idCounts = studentIdCounts
                        studentAdapter.refresh()
                        val database = RoomTakeWithOneDatabase.getInstance(this@SelectStudentForTestActivity)
                        // The cache is wiped and then refilled, so after a successful load it
                        // mirrors exactly this venue's students.
                        database.excuteDbSql {
                            RoomTakeWithOneDatabase.getInstance(this@SelectStudentForTestActivity).getStudentDao()
                                .deleteAll()
                            RoomTakeWithOneDatabase.getInstance(this@SelectStudentForTestActivity).getStudentDao()
                                .insertAll(students)
                        }
                        hideProgressDialog()
                    }
                    else -> {
                        // Fall back to the students cached in the local database
                        studentItems.clear()
                        students.clear()
                        val database = RoomTakeWithOneDatabase.getInstance(this@SelectStudentForTestActivity)
                        // The cached students are read back as a list and fed through the same
                        // rebuild steps as a successful load.
                        database.excuteDbSqlWithList {
                            val dao =
                                RoomTakeWithOneDatabase.getInstance(this@SelectStudentForTestActivity).getStudentDao()
                            dao.getAll()
                        }.toList().apply {
                            studentItems.addAll(this)
                            students.addAll(this)
                            students.forEach { student -> studentIdCounts.set(student.id, 0) }
                            studentAdapter.studentRows.clear()
                            studentAdapter.idCounts = studentIdCounts
                            studentAdapter.refresh()
                        }
                        hideProgressDialog()
                    }
                }
            }
        }

    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Proceeds when every requested permission has been granted, then needs
        // Bluetooth to be on before starting the test with the student saved earlier.
        if (permissions.size == grantResults.size && grantResults.isNotEmpty() &&
            grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        ) {
            // An empty grant array, as on a cancelled request, skips this, so nothing starts.
            if (BleScanner.getInstance(this).isEnabled()) {
                val intent = Bundle()
                // Relies on the start action having saved the student before requesting
                // permissions.
                intent.putSerializable("VALUE", selectedStudent!!)
                this.startActivity(
                    Intent(this, MetronomeActivity::class.java).putExtras(
                        intent
                    )
                )
            } else {
                Toast.makeText(this, "请先打开蓝牙", Toast.LENGTH_SHORT).show()
            }

        }

    }

}
