/*
 * Immutable value whose action is a list of lists of ActionEdit, with all ids as strings.
 */
package cn.pelvolor.takewithone.data

data class EditTrainPlanBody (
    val user_id:String,
    val coach_id: String,
    val id: String,
    val action: List<List<ActionEdit>>
)
