package cn.pelvolor.takewithone.data

/**
 * scene is nullable, so a body can be built with only the two ids.
 */
data class createMiniProgramQrcodeBody(
    /**
     * 场馆 Id
     */
    val venue_id:Int,

    /**
     * 用户 Id
     */
    val user_id:Int,

    /**
     * 用户 Id 和场馆 Id 组成的加密串
     */
    val scene:String?,
)
