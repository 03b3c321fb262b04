/*
 * Loads a user's action groups from the repository and fills the activity's lists from them. On
 * success, a synthetic "全部" group goes first in the parent list and is selected. A flattened child
 * list is built with a header entry per group followed by its actions. On any other result, only a
 * toast is shown.
 */
package cn.pelvolor.takewithone.ui.action

import android.widget.Toast
import cn.pelvolor.takewithone.data.Action
import cn.pelvolor.takewithone.data.ActionList
import cn.pelvolor.takewithone.data.UserBean
import unnamed.ActionChildCopier
import unnamed.CollectionUtils
import unnamed.RepositoryLocator
import unnamed.Result

internal suspend fun ActionsActivity.loadActions(user: UserBean) {
    val repository = RepositoryLocator.getActionRepository()
    when (val res = repository.getActions(user.user_id.toString())) {
        is Result.Success -> {
            // The synthetic group has id -1 and no actions, and it must be added before
            // parentLists[0] is read below.
            parentLists.add(ActionList(true, -1, "全部", 0L, 0L, CollectionUtils.createEmptyActions()))
            parentLists.addAll(res.data)
            selectItem(parentLists[0])
            parentAdapter.notifyDataSetChanged()
            for (action in res.data) {
                // Header entry for the group, followed by the group's own actions
                val a = Action(false, true, action.name, action.id, 0, "", "", "", 0, "")
                filteredActions.add(a)
                for (child in action.actions) {
                    // Stamping parentId links each child back to its group once the groups are
                    // flattened.
                    child.parentId = action.id
                }
                filteredActions.addAll(action.actions)
            }
            // childActions starts out with the same entries as filteredActions, headers included.
            childActions.addAll(filteredActions)
            childAdapter.notifyDataSetChanged()
            for (action in res.data) {
                groupItems.add(ActionChildCopier.copy(action))
            }
        }

        else -> {
            Toast.makeText(this@loadActions, "动作库获取失败", Toast.LENGTH_SHORT).show()
        }
    }
}
