package cn.pelvolor.takewithone.data

/**
 * Each measurement list may be null; the paired max and min values are plain floats and cannot be
 * null.
 */
data class Material(
    val arm: List<Arm>?,
    val hips: List<Hip>?,
    val leg: List<Leg>?,
    val muscle_mass: List<MuscleMasX>?,
    val waistline: List<Waistline>?,
    val max_hips: Float,
    val min_hips:Float,
    val max_waistline: Float,
    val min_waistline: Float,
    val max_arm: Float,
    val min_arm: Float,
    val max_leg: Float,
    val min_leg: Float
)
