package cn.pelvolor.takewithone.ui.action

import android.app.Dialog
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.data.Action
import cn.pelvolor.takewithone.data.ActionList
import cn.pelvolor.takewithone.http.Result
import cn.pelvolor.takewithone.respository.ActionRepository
import unnamed.RepositoryHolder
import kotlinx.coroutines.CoroutineScope

class ActionsActivity() : AppCompatActivity() {
    private var filteredActions: MutableList<Action> = mutableListOf()
    private var childActions: MutableList<Action> = mutableListOf()
    private lateinit var leftAdapter: RecyclerView.Adapter<*>

    private inner class SaveActionClickListener {
        // Edits the given action, or adds a new custom action when none is given,
        // then updates both action lists.
        private suspend fun CoroutineScope.saveAction(
            action: Action?,
            dialog: Dialog,
            originalAction: Action,
            selectedParent: ActionList,
            nameInput: EditText,
            numWeightRadio: RadioButton
        ) {
            // A non-null action means edit; a null one means add a new custom action under the
            // selected parent.
            if (action != null) {
                // The repository is created on first use and stored in the holder so later saves
                // reuse the same instance.
                val result = (RepositoryHolder.actionRepository
                    ?: ActionRepository().also { RepositoryHolder.actionRepository = it })
                    .editCustomAction(
                        action.id,
                        nameInput.text.toString(),
                        selectedParent.id,
                        if (!numWeightRadio.isChecked) "time" else "num_weight"
                    )
                if (result is Result.Success) {
                    Toast.makeText(
                        this@ActionsActivity, "编辑成功", Toast.LENGTH_SHORT
                    ).show()
                    dialog.cancel()
                    // The old entry is removed before the parent header is searched for, so the
                    // index found refers to the list without it. Its position is not known here,
                    // so the whole adapter is refreshed.
                    filteredActions.remove(originalAction)
                    leftAdapter.notifyDataSetChanged()
                    // The loop overwrites index on every match, so it ends at the last header
                    // whose parentId equals the selected parent. If it stays -1, the edited action
                    // is not put back into filteredActions.
                    var index = -1
                    filteredActions.forEachIndexed { i, it ->
                        if (it.isParent &&
                            selectedParent.id == it.parentId
                        ) {
                            index = i
                        }
                    }
                    if (index > -1) {
                        // The edited entry goes directly below the header. It is rebuilt from the
                        // dialog inputs and keeps the action's id and creator. Its other text
                        // fields are left empty.
                        filteredActions.add(
                            index + 1,
                            Action(
                                false,
                                false,
                                "",
                                selectedParent.id,
                                action.id,
                                nameInput.text.toString(),
                                "",
                                "",
                                action.create_user_id,
                                if (!numWeightRadio.isChecked) "time" else "num_weight"
                            )
                        )
                        leftAdapter.notifyItemInserted(index + 1)
                        // Rows after the inserted one change position, so they are refreshed
                        // unless the new row is last. For example, with size 5 after inserting at
                        // 2 (index 1), rows 2 to 4 are refreshed: 3 items.
                        if (index + 1 != filteredActions.size - 1) leftAdapter.notifyItemRangeChanged(
                            index + 1,
                            filteredActions.size - index - 1
                        )
                    }
                    // childActions is changed without any adapter notification.
                    index = -1
                    childActions.forEachIndexed { i, it ->
                        if (!it.isParent &&
                            it.id == action.id
                        ) {
                            // Only a non-parent entry with the same id counts as the old copy. If
                            // several match, the last one is removed.
                            index = i
                        }
                    }
                    if (index > -1) {
                        childActions.removeAt(index)
                    }
                    index = -1
                    // This search runs after the removal, so the index refers to the shortened
                    // list.
                    childActions.forEachIndexed { i, it ->
                        if (it.parentId ==
                            selectedParent.id &&
                            it.isParent
                        )
                            index = i
                    }
                    if (index > -1) {
                        childActions.add(
                            index + 1,
                            Action(
                                false,
                                false,
                                "",
                                selectedParent.id,
                                action.id,
                                nameInput.text.toString(),
                                "",
                                "",
                                action.create_user_id,
                                if (!numWeightRadio.isChecked) "time" else "num_weight"
                            ),
                        )
                    }
                } else {
                    (result as Result.Error).exception.localizedMessage
                    // Any result that is not Success is treated as Error; the cast throws for any
                    // other kind.
                    Toast.makeText(
                        this@ActionsActivity, "编辑失败", Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                val result = (RepositoryHolder.actionRepository
                    ?: ActionRepository().also { RepositoryHolder.actionRepository = it })
                    .addCustomAction(
                        nameInput.text.toString(),
                        selectedParent.id,
                        if (!numWeightRadio.isChecked) "time"
                        else "num_weight"
                    )

                // On success, the action returned by the server is placed under the selected
                // parent in both lists.
                if (result is Result.Success) {
                    Toast.makeText(
                        this@ActionsActivity, "添加成功", Toast.LENGTH_SHORT
                    ).show()
                    dialog.cancel()
                    var index = -1
                    filteredActions.forEachIndexed { i, it ->
                        if (it.isParent &&
                            selectedParent.id == it.parentId
                        ) {
                            index = i
                        }
                    }
                    if (index > -1) {
                        // apply changes result.data itself, and the same object is inserted in
                        // both lists. Later changes to one entry therefore show in the other.
                        filteredActions.add(
                            index + 1,
                            result.data.apply { parentId = selectedParent.id }
                        )
                        leftAdapter.notifyItemInserted(index + 1)
                        // Same refresh rule as for edits: rows after the new one are refreshed
                        // only when it is not last.
                        if (index + 1 != filteredActions.size - 1) leftAdapter.notifyItemRangeChanged(
                            index + 1,
                            filteredActions.size - index - 1
                        )
                    }
                    index = -1
                    childActions.forEachIndexed { i, it ->
                        if (it.parentId ==
                            selectedParent.id &&
                            it.isParent
                        )
                            index = i
                    }
                    if (index > -1)
                        // If the selected parent has no header in childActions, the new action is
                        // added to neither this list nor any view.
                        childActions.add(
                            index + 1,
                            result.data.apply { parentId = selectedParent.id })
                } else {
                    (result as Result.Error).exception.localizedMessage
                    Toast.makeText(
                        this@ActionsActivity, "添加失败", Toast.LENGTH_SHORT
                    ).show()
                }
            }

        }
    }

}
