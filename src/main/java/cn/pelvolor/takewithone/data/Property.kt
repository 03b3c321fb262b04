/*
 * Room entity stored in tb_property and keyed by id; create_dt, id and status use prefixed column
 * names.
 */
package cn.pelvolor.takewithone.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "tb_property")
data class Property(
    @ColumnInfo(name = "property_create_dt")
    var create_dt: String?,
    var height: Int,
    @PrimaryKey
    @ColumnInfo(name = "property_id")
    var id: Int,
    var max_hr: Int,
    var static_hr: Int,
    @ColumnInfo(name = "property_status")
    var status: Int,
    var user_id: Int,
    var weight: Float
):Serializable{
     /**
      * No-arg constructor sets create_dt to an empty string and every number to zero, so 0 is the
      * default key.
      */
     constructor() :this("",0,0,0,0,0,0,0f)
}
