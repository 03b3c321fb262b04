package cn.pelvolor.takewithone.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "property")
data class Property(
    var create_dt: String?,
    var height: Int,
    @PrimaryKey
    var id: Int,
    var max_hr: Int,
    var static_hr: Int,
    var status: Int,
    var user_id: Int,
    var weight: Float
):Serializable{
     /**
      * Room needs this empty constructor; it sets create_dt to an empty string and every number to
      * 0.
      */
     constructor() :this("",0,0,0,0,0,0,0f)
}
