package cn.pelvolor.takewithone.data

/**
 * Numeric fields are non-null, so callers must handle zeros; hr and summary may be null (the
 * report always names its user, date and image list).
 */
data class SummaryReport(
    val arm: Int,
    val body_fat: Float,
    val create_dt: String,
    val height: Int,
    val hips: Int,
    val hr: Hr?,
    val id: Int,
    val images: Array<String>,
    val leg: Int,
    val max_hr: Int,
    val muscle_mass: Float,
    val static_hr: Int,
    val summary: String?,
    val user: User,
    val user_id: Int,
    val visceral_fat: Float,
    val waistline: Int,
    val weight: Float,
    val bmi: Float
)
