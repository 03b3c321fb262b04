/*
 * Tracks live heart-rate records from several devices and reports derived values through
 * ResultCallback, using two threads. HeartRateCalculator is the outer thread. addDevices registers
 * devices by serial number and creates one shared CalcWorker, and addRecord stores each record and
 * also forwards it to that worker. Its run loop reports either result type 2 (the latest rate and
 * where it sits between resting and maximum rate) or type 3 (no records, or the last one older
 * than 30 s). CalcWorker takes the forwarded records from a blocking queue, batches them per
 * device id and reports a running energy total as type 1. Call setCallback before start, because
 * the worker copies the callback only when it is started.
 */
package unnamed

import cn.pelvolor.takewithone.data.HeartDeviceBean
import cn.pelvolor.takewithone.data.HeartRateBean
import unnamed.HeartRateZones as EnergyCalculator
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingDeque

class HeartRateCalculator: Thread() {

    /**
     * The single CalcWorker. It stays null until the first addDevices call, and addRecord and
     * shutdown do nothing to it while it is null.
     */
    var heartRateCache: CalcWorker? = null

   private var callback: ResultCallback? = null

    /**
     * Per-device record lists keyed by serial number. run polls only the keys present here, so a
     * device must go through addDevices before it is reported.
     */
    private val recordMap = ConcurrentHashMap<String, CopyOnWriteArrayList<HeartRateBean>>()

    private val deviceMap = ConcurrentHashMap<String, HeartDeviceBean>()

    private val scoreMap = ConcurrentHashMap<Int, Float>()

    /**
     * Age limit for a device's newest record: 30 s, compared in milliseconds against record time.
     */
    private val timeoutMillis:Int = 1000 * 30

    /**
     * Cleared by shutdown. The loop stops at its next check rather than at once.
     */
    private var running = true

    interface ResultCallback {
        fun onResult(heartRate: Int, hrPercent: Float, cal: Float, effectiveCal: Float, device: HeartDeviceBean, resultType: Int)
    }

    fun shutdown() {
        running = false

        heartRateCache?.shutdown()
    }

    fun setCallback(callback: ResultCallback) {
        this.callback = callback
    }

    fun addDevices(devices: List<HeartDeviceBean>) {
        devices.forEach {
            // A null sn throws here. Adding a device again replaces its list and drops the records
            // it had.
            recordMap[it.sn!!] = CopyOnWriteArrayList()
            deviceMap[it.sn!!] = it
            scoreMap[it.id] = 0f
        }

        // The first call makes the worker; later calls add their devices to the same one, which
        // run starts (or this call, when run has already begun).
        heartRateCache = heartRateCache ?: CalcWorker().also {
            if (isAlive) {
                it.setCallback(callback)
                it.start()
            }
        }

        // The worker keys the same devices by id rather than by sn.
        heartRateCache?.addDevices(devices)
    }

    fun addRecord(bean: HeartRateBean){
        heartRateCache?.addRecord(bean)

        // A record whose sn was never registered is not stored here, although it has already been
        // queued to the worker.
        recordMap.keys.forEach {
            if (it == bean.sn) {
                if (recordMap[it] == null) {
                    val records = CopyOnWriteArrayList<HeartRateBean>()
                    records.add(bean)

                    recordMap[it] = records
                } else {
                    recordMap[it]?.run { add(bean) }
                }
            }
        }

        "Size-->${recordMap.size}".d()
    }

    override fun run() {
        super.run()

        var endTime = System.currentTimeMillis()

        heartRateCache?.let {
            it.setCallback(callback)
            it.start()
        }

        while (running) {
            recordMap.keys.forEach {
                if (deviceMap.containsKey(it)) {

                    // Safe to dereference because containsKey was just checked and entries are
                    // never removed.
                    val device = deviceMap[it]!!

                    val age = device.mUser?.run { DateFormatter.getAge(birthday) } ?: 0

                    // A device with no user takes the defaults below, as its age does.
                    val maxHeartRate = device.mUser?.property?.max_hr ?: 0

                    val staticHeartRate = device.mUser?.property?.static_hr ?: 0

                    recordMap[it]?.let {list ->
                        if (list.size > 0) {
                          // Elapsed milliseconds between now and the newest record's time.
                          val lastInterval = System.currentTimeMillis() - list.last().time

                            endTime = System.currentTimeMillis()

                            if (lastInterval > timeoutMillis) {
                                "Calculate--Sn--->30s:${device.sn}".d()

                                device.let {
                                    callback?.onResult(0, 0f, 0f, 0f, device, 3)
                                }

                            } else {
                                // Defaults for missing data. Age 28 gives max_hr = (206.9 -
                                // 18.76).toInt() = 188, and rest_hr defaults to 65.
                                val userAge = if (age > 0) age else 28
                                val max_hr = (206.9 - 0.67 * userAge).toInt()
                                val rest_hr = if (staticHeartRate > 0) staticHeartRate else 65

                                val lastRecord = list.last()

                                // A non-positive reading is replaced by 70 for the percentage
                                // only. The callback still receives the raw lastRecord.hr.
                                val heartRate = lastRecord.hr.let {
                                    if (it > 0) it else 70
                                }

                                // Clamped to 0..100. For example, hr 70 with rest 65 and max 188
                                // gives 5 / 123 * 100 ≈ 4.07.
                                val hrPercent = Math.min(Math.max(((heartRate - rest_hr) * 1f / (max_hr - rest_hr).toFloat()) * 100f, 0f), 100f)

                                device.let {
                                    callback?.onResult(lastRecord.hr, hrPercent, 0f, 0f, device, 2)
                                }
                            }

                            // Trimming runs only above 1000 records, and then it keeps only
                            // records from the last 10 s.
                            if (list.size > 1000) {

                                list.removeAll {
                                    (System.currentTimeMillis() - it.time) > 10 * 1000
                                }

                                "Size:${list.size}".d()
                            }
                        }

                        // Checked after trimming, so an empty list reports type 3 on every pass.
                        if (list.size <= 0) {
                            "Calculate--Sn--->NO-->DATA:${device.sn}".d()

                            device.let {
                                callback?.onResult(0, 0f, 0f, 0f, device, 3)
                            }
                        }

                    }
                }

                // The sleep runs once per key inside forEach, so with N registered devices each
                // one is reported about every N seconds.
                sleep(1000)
            }
        }
    }

    class CalcWorker:Thread(){
        private var callback:ResultCallback? = null
        /**
         * Filled by addRecord on the caller's thread and drained by run.
         */
        val recordQueue:LinkedBlockingDeque<HeartRateBean> = LinkedBlockingDeque()
        val recordMap = ConcurrentHashMap<Int, CopyOnWriteArrayList<HeartRateBean>>()
        val scoreMap = ConcurrentHashMap<Int, Float>()
        val deviceMap = ConcurrentHashMap<Int, HeartDeviceBean>()
        private var running = true

        fun shutdown() {
            running = false
        }

        fun setCallback(callback: ResultCallback?) {
            this.callback = callback
        }

        fun addDevices(devices: List<HeartDeviceBean>){
            devices.forEach {
                recordMap[it.id] = CopyOnWriteArrayList()
                scoreMap[it.id] = 0f
                deviceMap[it.id] = it
            }
        }

        fun addRecord(bean: HeartRateBean) {
            recordQueue.add(bean)
        }

        override fun run() {
            super.run()

            while (running) {
                try {
                    // Blocks until a record is queued. Any exception thrown in the body is logged
                    // by the outer catch, and the loop continues.
                    val bean = recordQueue.take()

                    bean?.let {
                        recordMap.keys.forEach {
                            var age = deviceMap[it]?.mUser?.run { DateFormatter.getAge(birthday) } ?: 0
                            // The worker's default age is 14, while the outer loop's default is
                            // 28.
                            if (age <= 0) age = 14

                            deviceMap[it]?.let {device ->
                                if (device.sn == bean.sn) {
                                    //如果还没有记录，创建一个
                                    if (recordMap[it] == null) {
                                        val records = CopyOnWriteArrayList<HeartRateBean>()
                                        records.add(bean)

                                        recordMap[it] = records
                                    } else {
                                        //否则添加到记录列表
                                        recordMap[it]?.let { recordList ->
                                            recordList.add(bean)
                                            //距第一条心率超过10秒时，进行大卡数估算并清空记录列表
                                            val interval = bean.time - recordList.first().time

                                            // A batch closes on the first record more than 10 s
                                            // after the batch's first record. For example, records
                                            // at 0 ms and 10001 ms trigger an estimate over both.
                                            // The finally clears the list only on this branch, so
                                            // shorter batches keep growing.
                                            if (interval > 10 * 1000) try {
                                                // Throws if the device id was never registered
                                                // through addDevices, or the device has no user.
                                                // The catch below logs it, and the batch is
                                                // cleared all the same.
                                                val cal = scoreMap[device.id]!!.toFloat()

                                                device.mUser!!.run {
                                                    // The total accumulates: the previous total plus the
                                                    // estimate for this batch's records.
                                                    val score = cal + EnergyCalculator.calculate(
                                                            sex,
                                                            property.weight,
                                                            age,
                                                            recordList
                                                    )

                                                    scoreMap[it] = score

                                                    device.let {
                                                        // The cal argument is the total divided by weight. A
                                                        // zero weight makes it Infinity or NaN under float
                                                        // division.
                                                        callback?.onResult(0, 0f, score / property.weight, score, device, 1)
                                                    }
                                                }
                                            } finally {
                                                recordList.clear()
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    "Calculate--error:${e.message}".d()
                }
            }
        }
    }

}
