package unnamed

import cn.pelvolor.takewithone.data.Action
import cn.pelvolor.takewithone.data.ActionChild
import cn.pelvolor.takewithone.data.ActionList

/** Copies of the action-library entries, so that a change to a copy leaves the original alone. */
object ActionChildCopier {
    /** A new set with the same values (a plan's next set starts as the last one). */
    fun copy(child: ActionChild): ActionChild = child.copy()

    /** A group with its own selection flag and its own list of copied actions. */
    fun copy(group: ActionList): ActionList = group.copy(actions = group.actions.map { it.copy() })
}

/** The action-library helpers that ActionsActivity calls. */
object CollectionUtils {
    /** The actions of the "all" entry, which holds none of its own. */
    fun createEmptyActions(): List<Action> = emptyList()
}
