/*
 * Immutable value holder; every number is Float except weight (a Double), and only create_dt may
 * be null.
 */
package cn.pelvolor.takewithone.data

data class Physical(
    val arm: Float,
    val bmi: Float,
    val body_fat: Float,
    val create_dt: String?,
    val height: Float,
    val hips: Float,
    val id: Float,
    val leg: Float,
    val muscle_mass: Float,
    val visceral_fat: Float,
    val waistline: Float,
    val weight: Double
)
