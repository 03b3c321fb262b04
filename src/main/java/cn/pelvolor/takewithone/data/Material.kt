package cn.pelvolor.takewithone.data

/**
 * The girth lists are always there (empty when nothing was measured), as are the paired max and
 * min values; only muscle_mass may be null.
 */
data class Material(
    val arm: List<Arm>,
    val hips: List<Hip>,
    val leg: List<Leg>,
    val muscle_mass: List<MuscleMasX>?,
    val waistline: List<Waistline>,
    val max_hips: Float,
    val min_hips:Float,
    val max_waistline: Float,
    val min_waistline: Float,
    val max_arm: Float,
    val min_arm: Float,
    val max_leg: Float,
    val min_leg: Float
)
