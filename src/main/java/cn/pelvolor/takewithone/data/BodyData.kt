package cn.pelvolor.takewithone.data

/**
 * The weight, body-fat and muscle lists are always there (empty when nothing was measured), as are
 * the min and max bounds; visceral_fat may be null.
 */
data class BodyData(
    val body_fat: List<BodyFat>,
    val muscle_mass: List<MuscleMas>,
    val visceral_fat: List<VisceralFat>?,
    val weight: List<Weight>,
    val max_body_fat:Float,
    val min_body_fat:Float,
    val max_weight:Float,
    val min_weight:Float,
    val max_muscle_mass:Float,
    val min_muscle_mass:Float,
    val max_visceral_fat:Float,
    val min_visceral_fat:Float
)
