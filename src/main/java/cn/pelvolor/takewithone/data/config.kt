/*
 * Holds eleven read-only Boolean feature switches, all required at construction because none has a
 * default value.
 */
package cn.pelvolor.takewithone.data

/**
 * As a data class, two configs with the same flags compare equal, and copy() can change one flag
 * while keeping the rest.
 */
data class config(
    /**
     * 消息通知
     */
    val messageNotification: Boolean,
    val alarm: Boolean,
    /**
     * 蓝牙呼叫
     */
    val bluetoothCall: Boolean,
    /**
     * 以腕亮屏
     */
    val wristScreen: Boolean,
    /**
     * 运动
     */
    val sport: Boolean,
    /**
     * 重置
     */
    val reset: Boolean,
    /**
     * 睡眠
     */
    val sleep: Boolean,
    /**
     * 血氧饱和度
     */
    val bloodoxygen: Boolean,
    /**
     * 温度
     */
    val temperature: Boolean,
    /**
     * 天气预报
     */
    val weatherForecast: Boolean,
    /**
     * 久坐提醒
     */
    val sedentary: Boolean
)
