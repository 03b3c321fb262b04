package cn.pelvolor.takewithone.data

/*
    data	object	响应数据
        id*	integer
        status*	integer
        create_dt	string
        venue_id*	integer
        user_id*	integer
        coach_id*	integer
        score	string
        is_staff*	integer
        is_admin*	integer
        rules_no	string
        job_no*	integer
        is_hide_rank*	integer
        is_refuse_msg*	integer
        compate_wx_statis	string
        compate_pc_statis	string
        compate_openid	string
        compate_is_runed*	integer
        coach_level	string
        coach_end_time*	integer
        total_cle_people_push*	integer
        user	object
    */
data class MaxScoreUsersData(
    val id: Int, val status: Int, val create_dt: String?, val venue_id: Int, val user_id: Int,
    val coach_id: Int, val score: String?, val is_staff: Int, val is_admin: Int, val rules_no: String?,
    val job_no: Int, val is_hide_rank: Int, val is_refuse_msg: Int, val compate_wx_statis: String?,
    val compate_pc_statis: String?, val compate_openid: String?, val compate_is_runed: Int,
    val coach_level: String?, val coach_end_time: Long, val total_cle_people_push: Int,
    val user: ScoreUsersData?
)
