/*
 * Describes one coupon a user has claimed, linking it to the user, venue, coupon, referee and
 * customer by id and through optional nested records; yes/no states are stored as Int values.
 */
package cn.pelvolor.takewithone.data

/**
 * Every timestamp, code, phone and nested record is nullable, so callers must handle a missing
 * coupon, venue, customer or referee, while ids and Int flags must always be supplied.
 */
data class coupon(
    /**
     * 用户优惠券id
     */
    val user_coupon_id: Int,
    /**
     * 优惠券id
     */
    val coupon_id: Int,
    /**
     * 验证码
     */
    val coupon_code: String?,
    /**
     * 有效期类型
     */
    val expire_type: Int,
    /**
     * 有效天数
     */
    val expire_day: Int,
    /**
     * 开始时间
     */
    val start_time: String?,
    /**
     * 是否过期
     */
    val is_expire: Int,
    /**
     * 是否使用，1使用
     */
    val is_use: Int,
    val is_readonly: Int,
    /**
     * 领券用户id
     */
    val user_id: Int,
    /**
     * 核销人
     */
    val verifier: Int,
    /**
     * 场馆id
     */
    val venue_id: Int,
    /**
     * 领卷时间
     */
    val create_time: String?,
    val update_time: String?,
    /**
     * 验证时间
     */
    val verifiy_time: String?,
    /**
     * 转介客户
     */
    val referee: CouponRefereeData?,
    /**
     * 领取人手机号
     */
    val phone: String?,
    /**
     * 优惠券
     */
    val coupon: CouponData?,

    /**
     * 是否某场馆下的新客
     */
    val is_new_customer: Int,

    /**
     * 客户
     */
    val customer: CouponCustomerData?,

    /**
     * 场馆
     */
    val venue: CouponVenueData?,
)
