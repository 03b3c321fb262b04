/*
 * Defines the Room entity for table tb_student, with id as its primary key. The @Embedded
 * Property's fields are stored as extra columns in the same row. The class is Serializable, so a
 * whole student can be passed as one object.
 */
package cn.pelvolor.takewithone.data

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "tb_student")
data class StudentBean(var birthday: String?,
                       var cp_function: String?,
                       var create_dt: String?,
                       var email: String?,
                       var has_session_running: Int,
                       var icon_url: String // 头像
                       , var name: String
                       , var no: String,
                       var phone_no: String?,
                       @PrimaryKey
                       var id: Int,
                       var isSelect:Boolean,
                       @Embedded
                       var property: Property,
                       var sex: Int,
                       var score: Int,
                       var status: Int,
                       var private_customer_id: String?="",
                       var private_hr_sensor_id: String?="",
                       var private_hr_sensor_sn: String?="",
                       var session_create_dt: String?="") : Serializable {

    /**
     * Room and other callers can use this no-argument constructor to build an instance without
     * data; it fills every non-null field with empty strings, zeros or false, plus a zeroed
     * Property.
     */
    constructor() : this("", "", "", "", 0, "", "", "", "", 0, false,
        Property("",0,0,0,0,0,0,0f), 0, 0, 0, "", "", "", "")
}
