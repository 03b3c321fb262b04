package cn.pelvolor.takewithone.data

/**
 * Each list may be null independently, while the min and max bounds are non-null floats.
 */
data class BodyData(
    val body_fat: List<BodyFat>?,
    val muscle_mass: List<MuscleMas>?,
    val visceral_fat: List<VisceralFat>?,
    val weight: List<Weight>?,
    val max_body_fat:Float,
    val min_body_fat:Float,
    val max_weight:Float,
    val min_weight:Float,
    val max_muscle_mass:Float,
    val min_muscle_mass:Float,
    val max_visceral_fat:Float,
    val min_visceral_fat:Float
)
