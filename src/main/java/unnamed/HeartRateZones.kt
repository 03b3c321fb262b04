/*
 * Maps a heart rate to one of seven labels through age- and sex-specific threshold tables, and
 * estimates calories for a ten-second span from the average of a list of readings. calc and
 * calculate only forward to getFitnessLevel and getCaloriesFromHeartRates, and the latter clamps
 * negative results of calculateCalories to 0.
 */
package unnamed

import cn.pelvolor.takewithone.data.HeartRateBean

object HeartRateZones {

    fun getFitnessLevel(age: Int, gender: Int, heartRate: Int): String {
        val ageBoundaries = intArrayOf(25, 35, 45, 55, 65)

        val malePhysiological = arrayOf(
            intArrayOf(87, 99, 109, 117, 127, 141, 155),
            intArrayOf(90, 102, 111, 120, 128, 140, 154),
            intArrayOf(92, 103, 110, 119, 129, 142, 152),
            intArrayOf(95, 105, 116, 120, 126, 137, 152),
            intArrayOf(96, 105, 112, 118, 128, 141, 151),
            intArrayOf(92, 103, 116, 122, 128, 134, 151)
        )

        val femalePhysiological = arrayOf(
            intArrayOf(81, 90, 100, 106, 117, 130, 164),
            intArrayOf(82, 90, 100, 108, 118, 129, 164),
            intArrayOf(85, 97, 104, 112, 119, 131, 168),
            intArrayOf(88, 98, 108, 117, 123, 134, 158),
            intArrayOf(88, 97, 104, 112, 121, 130, 150),
            intArrayOf(88, 96, 103, 113, 121, 132, 152)
        )

        val fitnessLevelList = arrayOf("非常好", "好", "中等偏上", "中等", "中等偏下", "差", "非常差")

        // ages above the last boundary fall into the extra last group
        var ageGroup = 0
        // Boundaries are inclusive upper limits: age 25 gives row 0, age 30 gives row 1 and age 70
        // gives row 5.
        for (i in 0..ageBoundaries.size) {
            ageGroup = i
            if (i >= ageBoundaries.size || age <= ageBoundaries[i]) {
                break
            }
        }

        val fitnessLevel: Array<Int>
        // Only gender 1 selects the female table; any other value, including negatives, uses the
        // male one.
        fitnessLevel = if (gender == 1) {
            femalePhysiological[ageGroup].toTypedArray()
        } else {
            malePhysiological[ageGroup].toTypedArray()
        }
        var levelIndex = 0
        // levelIndex counts the thresholds the rate exceeds, capped at 6, and the extra pass at i
        // == size makes the else branch always return. Male, age 30, rate 105: above 90 and 102
        // but not above 111, so label index 2; a rate at or below the first threshold gives index
        // 0.
        for (i in 0..fitnessLevel.size) {
            if (i < fitnessLevel.size && heartRate > fitnessLevel[i]) {
                levelIndex = if (i == fitnessLevel.size - 1) {
                    i
                } else  i + 1
            } else {
                return fitnessLevelList[levelIndex]
            }
        }
        return ""
    }

    /**
     * The span is fixed at 1/360 hour whatever the list's length, so the result covers ten seconds
     * at the average rate. An empty list gives 0/0 = NaN, which passes the clamp because NaN < 0
     * is false.
     */
    fun getCaloriesFromHeartRates(gender: Int, weight: Float, age: Int, heartRates: List<HeartRateBean>): Float {
        var sum = 0
        for (hrBean in heartRates) {
            sum += hrBean.hr
        }
        val averageHeartRate = sum.toFloat() / heartRates.size
        // 10 seconds expressed in hours
        val hours = 0.0027777778f
        val kcalPerMinute = calculateCalories(gender, averageHeartRate, weight, age, hours)
        val result = if (kcalPerMinute < 0) 0f else kcalPerMinute
        val str = kcalPerMinute.toString()
        return result
    }


    /**
     * Dividing by 4.184 turns kJ into kcal, and ×60×hours scales a per-minute rate to the span.
     * Sex 0, rate 120, weight 70, age 30, span 1/360 h gives about 1.06. Sex values other than 0
     * or 1 give -1, which the caller clamps to 0.
     */
    // The names the step test and the group class's calculator call these by.
    fun calc(age: Int, gender: Int, heartRate: Int): String = getFitnessLevel(age, gender, heartRate)

    fun calculate(gender: Int, weight: Float, age: Int, heartRates: List<HeartRateBean>): Float =
        getCaloriesFromHeartRates(gender, weight, age, heartRates)

    /**
     * Sex 1, rate 120, weight 60, age 30, span 1/360 h: 75.708 - 55.0969 + 11.928 + 6.051 = 38.59,
     * then / 4.184 = 9.22, then × 60 / 360 ≈ 1.54. The math runs in Double and is narrowed to
     * Float at the end.
     */
    fun calculateCalories(sex: Int, heartRate: Float, weight: Float, age: Int, hours: Float): Float {
        var calories = -1f
        when (sex) {
            0 -> {
                calories = (((heartRate * 0.4472) - 20.4022 - (weight * 0.1263) + (age * 0.074)) / 4.184 * 60 * hours).toFloat()
            }
            1 -> {
                calories = (((heartRate * 0.6309) - 55.0969 + (weight * 0.1988) + (age * 0.2017)) / 4.184 * 60 * hours).toFloat()
            }
        }
        return calories
    }
}
