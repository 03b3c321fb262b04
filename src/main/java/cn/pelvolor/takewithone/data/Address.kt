package cn.pelvolor.takewithone.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room maps this to the "tb_address" table. Column names are fixed strings, so renaming a property
 * keeps the schema.
 */
@Entity(tableName = "tb_address")
data class Address(
    @ColumnInfo(name = "city") var city: String,//城市
    @ColumnInfo(name = "cityCode") var cityCode: String,//城市编码
    @ColumnInfo(name = "detail") var detail: String,//详细
    @ColumnInfo(name = "province") var province: String,//省
    @ColumnInfo(name = "provinceCode") var provinceCode: String,//省编码
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "address_id") var id: Int = 0

) {
    /**
     * No-arg constructor fills empty strings and id 0, so autoGenerate assigns the key on insert.
     */
    constructor() : this("","","","","")
}
