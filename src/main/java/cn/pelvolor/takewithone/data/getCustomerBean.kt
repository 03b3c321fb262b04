/*
 * Holds one customer's profile as plain fields: personal details, heart-rate values, account flags
 * and stored password fields.
 */
package cn.pelvolor.takewithone.data

/**
 * Height, weight, birthday and heart-rate values are strings, so arithmetic needs parsing first;
 * the two sensor fields are Any? and need a type check before use.
 */
data class getCustomerBean (
    val birthday:String?,//生日
    val cancellation_time:String?,
    val ck:Double,
    val cle:Double,
    val compate_password:String?,
    val convert_record:Int,
    val create_dt:String?,
    val create_user_id:Int,
    val current_hr_sensor:Any?,
    val email:String?,
    val height:String?,//身高
    val icon_url:String?,
    val id:Int,
    val is_freeze:Int,
    val is_prjer:Int,
    val isrun:Int,
    val max_hr:String?,//最大心率
    val name:String?,//姓名
    val no:String?,
    val parent_id:Int,
    val password:String?,
    val password_bk:String?,
    val phone_no:String?,//电话号码
    val private_hr_sensor:Any?,
    val prj_rules_no:String?,
    val saas_user_id:Int,
    val score:String?,
    val sex:Int,//性别
    val static_hr:String?,//静息心率
    val status:Int,
    val task_id:String?,
    val training_suggest:Int,
    val weight:String?,//体重
    val wx_unionid:String?
)
