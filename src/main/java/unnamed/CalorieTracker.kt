/*
 * Background thread that turns streamed heart-rate samples into a running calorie total and an
 * intensity percentage. Samples come in through addSample, and run polls them until stopTracking
 * is called. Once a batch spans more than 10000 time units it is averaged, charged, reported and
 * cleared. Listener callbacks run on this thread.
 */
package unnamed

import cn.pelvolor.takewithone.data.HeartRateBean
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.max
import kotlin.math.min

class CalorieTracker : Thread {

    // 性别
    var gender = 0

    var weight = 0f

    var age = 0

    var restingHeartRate = 0

    var listener:CalorieListener? = null

    /**
     * Filled by addSample on the feeding thread, and read and cleared by run on this one.
     */
    val heartRateSamples= CopyOnWriteArrayList<HeartRateBean>()

    fun stopTracking() {
        isTracking = false
    }

    /**
     * Volatile so that stopTracking called from another thread ends the run loop.
     */
    @Volatile
    var isTracking = true

    constructor(gender: Int, weight: Float, age: Int, restingHeartRate: Int, heartRate: Int) : super() {
        this.gender = gender
        this.weight = weight
        this.age = age
        this.restingHeartRate = restingHeartRate
    }

    // 计算平均热量
    fun calcAverageCalories(gender: Int, weight: Float, age: Int, list: List<HeartRateBean>): Float {
        var sum = 0;
        list.forEach {
            sum += it.hr
        }
        // The sum is an integer and the mean is truncated: samples 70, 71 and 73 give 214/3 =
        // 71.33, which is used as 71.
        val heartRate = (sum/(list.size* 1.0f)).toInt()
        // Every batch is charged as ten seconds (10/3600 hours), whatever its real span.
        val calories: Float = calcCalories(gender, heartRate, weight, age, 10/ 60f / 60f)
        // Negative results, including -1 for an unknown gender, become 0.
        if (calories < 0) {
            return 0.0f;
        } else {
            return calories;
        }
    }

    /**
     * 添加样本
     */
    fun addSample(sample: HeartRateBean) {
        heartRateSamples.add(sample)
    }

    /**
     * 运营逻辑
     */
    override fun run() {
        super.run()
        var calorie = 0.0f;// 总的kcal
        // Intensity uses these local copies while calories read this.age, so an unset age becomes
        // 14 for calories but 28 for intensity.
        var age = this.age;
        var restingHeartRate = this.restingHeartRate;
        // 热量计算使用的年龄默认值
        if (age <= 0) {
            this.age = 14;
        }
        while (isTracking) {
            // 10s记录一次平均值
            if (heartRateSamples.size >= 2 && heartRateSamples[heartRateSamples.size - 1].time - heartRateSamples[0].time > 10000) {
                calorie += calcAverageCalories(this.gender, this.weight, this.age, heartRateSamples);
                listener?.onCaloriesChanged(calorie/weight, calorie)
                heartRateSamples.clear();
            }

            if (heartRateSamples.size > 0) {
                if (age <= 0) {
                    age = 28;
                }
                if (restingHeartRate <= 0) {
                    restingHeartRate = 65;
                }
                var heartRate =
                    if (heartRateSamples.isEmpty()) 0 else heartRateSamples.last()?.hr
                        ?: 0
                if (heartRate <= 0) {
                    heartRate = 70;
                }

                // 计算运动强度
                var intensity = max((heartRate - restingHeartRate)* 1f / ((206.9 - age * 0.67).toInt() - restingHeartRate) * 100, 0f)
                // 限制在100
                intensity = min(intensity, 100f)
                // Example: age 28 and resting rate 65 give a maximum of 188, so a heart rate of
                // 130 yields 65/123*100 ≈ 52.8, which is then clamped to 0..100.
                listener?.onIntensityChanged(intensity)
            }
        }
        heartRateSamples.clear()
    }

    /**
     * 计算一次的kcal
     */
    fun calcCalories(gender: Int, heartRate: Int, weight: Float, age: Int, time: Float): Float {
        // Time is in hours: the result divided by 4.184 is scaled by 60 per hour. Female, hr 120,
        // 60 kg, age 30: 27.90/4.184 = 6.67, times 1/6 ≈ 1.11 kcal.
        when (gender) {
            0 -> {
                // 女
                return ((0.4472 * heartRate - 20.4022 - 0.1263 * weight + 0.074 * age) / 4.184 * 60 * time).toFloat()
            }
            1 -> {
                // 男
                return ((0.6309 * heartRate - 55.0969 + 0.1988 * weight + 0.2017 * age) / 4.184 * 60 * time).toFloat()
            }

        }
        return -1f;
    }

    interface CalorieListener {
        // 每公斤体重的热量  以及总的热量
        fun onCaloriesChanged(kcal: Float, total: Float)
        fun onIntensityChanged(intensity: Float)
    }

}
