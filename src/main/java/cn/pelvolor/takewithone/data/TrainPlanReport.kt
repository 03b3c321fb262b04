/*
 * Data class whose fields are all mutable vars, so its equals and hashCode results change whenever
 * a field is edited after creation.
 */
package cn.pelvolor.takewithone.data

data class TrainPlanReport(
        var zu:Int,
        var id:Int,
        var actionName:String,
        var maxVlaue:Float,
        var maxCount:Int,
        var unit:String,
        var bodyName:String,
        var actionCount:Int,
        var type:Int,
        var time:Int,
        var metering_type:String
)
