/*
 * Stores one course session as a Room row in tb_course keyed by courseId, with heart-rate records
 * kept in a copy-on-write list and the student's columns embedded in the same row.
 */
package cn.pelvolor.takewithone.data

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The no-arg constructor fills every field with empty strings, zeros and false, giving a blank
 * row.
 */
@Entity(tableName = "tb_course")
data class CourseInfo constructor(
    @PrimaryKey var courseId: String,
    var isStart: Boolean,
    var startTime: Long,
    var datas: CopyOnWriteArrayList<HeartRateBean>, //记录数据
    var ck: Float,
    var cle: Float,
    var  updateTime : Long, //记录数据开始时间
    @Embedded
    var user:StudentBean
) {
    //空构造，各字段取空默认值
    constructor() : this("", false, 0, CopyOnWriteArrayList(), 0f,0f,0,
        StudentBean("", "", "", "", 0, "", "", "", "", 0, false, Property("", 0, 0, 0, 0, 0, 0, 0f),
            0, 0, 0, "", "", "", ""))
}
