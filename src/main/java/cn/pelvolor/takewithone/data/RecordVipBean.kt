/*
 * Mutable holder of five integer counts; each field can be reassigned after construction.
 */
package cn.pelvolor.takewithone.data

data class RecordVipBean(
 var     totalCle : Int,
    var    totalCount : Int,
    var    thisMonthTotalCount : Int,
    var   totalNumber : Int,
  var  thisMonthNewNumber : Int
)
