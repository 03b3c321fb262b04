/*
 * A two-pane screen for browsing actions by group, picking them for a training plan, and adding,
 * editing or deleting custom actions. childActions holds every row, both group headers and
 * actions. Choosing a group copies that group's part of childActions into filteredActions, which
 * childAdapter shows. A dialog's save goes through SaveActionClickListener, which calls the
 * repository in lifecycleScope and, on success, patches both lists so that the row sits just after
 * its group's header. In select mode, confirming sends the picked actions back to the caller or on
 * to AddTrainPlanActivity.
 */
package cn.pelvolor.takewithone.ui.action

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pelvolor.takewithone.APP
import cn.pelvolor.takewithone.R
import cn.pelvolor.takewithone.data.Action
import cn.pelvolor.takewithone.data.ActionList
import unnamed.Result
import unnamed.ActionRepository
import unnamed.RepositoryLocator as RepositoryHolder
import cn.pelvolor.takewithone.ui.trainplan.AddTrainPlanActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.ActionChildCopier
import unnamed.ActionListAdapter
import unnamed.ActionTreeAdapter

/**
 * Lists are only changed on the main thread: lifecycleScope coroutines resume there, so the
 * suspend repository calls never race with adapter reads.
 */
class ActionsActivity() : AppCompatActivity() {
    /**
     * The rows childAdapter was built with; every path changes this list in place and then
     * notifies the adapter, so swapping in a new list would leave the adapter showing stale rows.
     */
    internal var filteredActions: MutableList<Action> = mutableListOf()
    /**
     * Every loaded row, headers (isParent) and actions alike; selectItem filters it and
     * confirmSelection reads selections from it, not from the shown rows.
     */
    internal var childActions: MutableList<Action> = mutableListOf()
    /**
     * Set in onCreate to the same object as childAdapter, so the save paths' notifications reach
     * the right-hand list; it must not be used before onCreate.
     */
    private lateinit var leftAdapter: RecyclerView.Adapter<*>

    // The groups (tags) of the library, led by "全部"; the shown rows (a header per group, then its
    // actions) are the selected group's part of childActions. groupItems are copies of the groups
    // for the group choice of the custom-action dialog.
    internal val parentLists = mutableListOf<ActionList>()
    internal val groupItems = mutableListOf<ActionList>()
    /**
     * Lazy because the intent can only be read once the activity is attached; the first read
     * happens in onCreate when childAdapter is built.
     */
    private val selectMode by lazy { intent.getBooleanExtra("SelectAction", false) }
    internal val parentAdapter by lazy { ActionListAdapter(arrayOf(R.layout.item_action_group), parentLists) }
    /**
     * Built on first access in onCreate, after selectMode can be read, and bound to
     * filteredActions.
     */
    internal val childAdapter by lazy {
        ActionTreeAdapter(arrayOf(R.layout.item_action_header, R.layout.item_action_tree), filteredActions, selectMode)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_actions)
        // Forces childAdapter to be created and stores it for the save listener.
        leftAdapter = childAdapter
        findViewById<View>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rvParent).apply {
            layoutManager = LinearLayoutManager(this@ActionsActivity)
            adapter = parentAdapter
        }
        findViewById<RecyclerView>(R.id.rvChild).apply {
            layoutManager = LinearLayoutManager(this@ActionsActivity)
            adapter = childAdapter
        }
        parentAdapter.onSelect = { group, _ -> selectItem(group) }
        // Outside select mode a tap changes nothing; inside it, the tapped row's flag flips and
        // only that row is redrawn.
        childAdapter.onSelectListener = { position, action ->
            if (selectMode) {
                action.isSelect = !action.isSelect
                childAdapter.notifyItemChanged(position)
            }
        }
        childAdapter.onMoreListener = { _, action -> showActionDialog(action) }
        findViewById<View>(R.id.tvAdd).setOnClickListener { showActionDialog(null) }
        findViewById<View>(R.id.tvConfirm).apply {
            // The confirm button exists only in select mode, so confirmSelection is reachable only
            // then.
            visibility = if (selectMode) View.VISIBLE else View.GONE
            setOnClickListener { confirmSelection() }
        }
        // Loading runs only when a user is logged in; otherwise both lists stay empty.
        APP.appInstance.user?.let { user -> lifecycleScope.launch { loadActions(user) } }
    }

    /** Shows the group's rows ("全部": every group's). */
    internal fun selectItem(group: ActionList) {
        // Selection is matched by identity, so exactly one header is marked even when two groups
        // are equal.
        parentLists.forEach { it.isSelect = it === group }
        parentAdapter.notifyDataSetChanged()
        filteredActions.clear()
        // The filtered rows are the same objects as in childActions, so flipping isSelect on a
        // shown row is also seen by confirmSelection. Example: group id 4 keeps only rows whose
        // parentId is 4, header included.
        filteredActions.addAll(if (group.id == -1) childActions else childActions.filter { it.parentId == group.id })
        childAdapter.notifyDataSetChanged()
    }

    /**
     * The picked actions go back to the plan being made (FromAddTrain, result 200) or start a new
     * plan for the member.
     */
    private fun confirmSelection() {
        // Reading from childActions keeps picks made under other groups; headers are skipped even
        // if flagged. The ArrayList lets the list travel as one Serializable extra.
        val picked = ArrayList(childActions.filter { !it.isParent && it.isSelect })
        if (intent.getBooleanExtra("FromAddTrain", false)) {
            // The caller reads the list under "ACTIONS" when it sees result code 200.
            setResult(200, Intent().putExtra("ACTIONS", picked))
        } else {
            // The "Student" extra is passed through unchanged so the new plan belongs to the same
            // member.
            startActivity(Intent(this, AddTrainPlanActivity::class.java)
                .putExtra("ACTIONS", picked).putExtra("Student", intent.getSerializableExtra("Student")))
        }
        // Both branches close this screen; in the second, AddTrainPlanActivity takes its place.
        finish()
    }

    /** Adds a custom action (action null) or edits or deletes one: its name, how it is counted and its group. */
    private fun showActionDialog(action: Action?) {
        val dialog = Dialog(this, R.style.DialogStyle)
        dialog.setContentView(R.layout.dialog_custom_action)
        val nameInput = dialog.findViewById<EditText>(R.id.etName)
        val numWeightRadio = dialog.findViewById<RadioButton>(R.id.rbNumWeight)
        // The dialog marks selection only on this separate list, never on groupItems.
        val groups = groupItems.map { ActionChildCopier.copy(it) }
        // The preselected group is the edited action's own; when adding, it is the group of the
        // first shown row. For example, adding while group 5's header is on top preselects group
        // 5. If nothing matches, the first group is used; with no groups, nothing is selected.
        val current = groups.firstOrNull { it.id == (action?.parentId ?: filteredActions.firstOrNull()?.parentId) } ?: groups.firstOrNull()
        groups.forEach { it.isSelect = it === current }
        val groupAdapter = ActionListAdapter(arrayOf(R.layout.item_action_group), groups)
        // Single choice: tapping a group clears the others.
        groupAdapter.onSelect = { group, _ ->
            groups.forEach { it.isSelect = it === group }
            groupAdapter.notifyDataSetChanged()
        }
        dialog.findViewById<RecyclerView>(R.id.rvGroups).apply {
            layoutManager = LinearLayoutManager(this@ActionsActivity)
            adapter = groupAdapter
        }
        if (action != null) {
            dialog.findViewById<TextView>(R.id.tvDialogTitle).text = "编辑动作"
            nameInput.setText(action.name)
            // Any metering_type other than "time" shows as number and weight.
            numWeightRadio.isChecked = action.metering_type != "time"
            dialog.findViewById<RadioButton>(R.id.rbTime).isChecked = action.metering_type == "time"
            dialog.findViewById<View>(R.id.tvDelete).apply {
                visibility = View.VISIBLE
                // Deleting is offered only when editing; the dialog stays open unless deletion
                // succeeds.
                setOnClickListener { lifecycleScope.launch { deleteAction(action, dialog) } }
            }
        }
        dialog.findViewById<View>(R.id.tvCancel).setOnClickListener { dialog.cancel() }
        dialog.findViewById<View>(R.id.tvSave).setOnClickListener {
            // With no group selected, Save does nothing and the dialog stays open.
            val group = groups.firstOrNull { it.isSelect } ?: return@setOnClickListener
            SaveActionClickListener(action, dialog, group, nameInput, numWeightRadio).onClick(it)
        }
        dialog.show()
    }

    private suspend fun deleteAction(action: Action, dialog: Dialog) {
        // Without a logged-in user the delete silently does nothing.
        val user = APP.appInstance.user ?: return
        if (RepositoryHolder.actionRepository.delCustomAction(action.id, user.user_id) is Result.Success) {
            Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show()
            dialog.cancel()
            // Removal uses equality, so the object shown in the row is removed from both lists,
            // with one notification afterwards.
            filteredActions.remove(action)
            childActions.remove(action)
            childAdapter.notifyDataSetChanged()
        } else {
            Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show()
        }
    }

    private inner class SaveActionClickListener(
        private val action: Action?,
        private val dialog: Dialog,
        private val selectedParent: ActionList,
        private val nameInput: EditText,
        private val numWeightRadio: RadioButton
    ) : View.OnClickListener {
        /**
         * lifecycleScope cancels the save if the activity is destroyed while the request runs.
         */
        override fun onClick(v: View?) {
            // originalAction is the row being edited (adding has none and does not read it).
            lifecycleScope.launch {
                saveAction(action, dialog, action ?: Action(false, false, "", 0, 0, "", "", "", 0, ""),
                    selectedParent, nameInput, numWeightRadio)
            }
        }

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
            // The repository is created and stored in RepositoryHolder on first use, so later
            // calls share it.
            if (action != null) {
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
                    // The edited row is taken out first and re-inserted below its selected group's
                    // header, so a row moved to another group changes position.
                    filteredActions.remove(originalAction)
                    leftAdapter.notifyDataSetChanged()
                    // forEachIndexed keeps overwriting index, so it ends at the last matching
                    // header.
                    var index = -1
                    filteredActions.forEachIndexed { i, it ->
                        if (it.isParent &&
                            selectedParent.id == it.parentId
                        ) {
                            index = i
                        }
                    }
                    if (index > -1) {
                        // This is a new Action built from the dialog's values, keeping the
                        // original id and creator. If the selected group is not on screen, the row
                        // simply disappears from the shown list.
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
                        // Rows after the insert point shift, so they are rebound too. Example:
                        // header at 2 and 6 rows after the insert gives an insert at 3, then a
                        // range of 3 rows, 3 to 5; nothing is rebound when the new row is last.
                        if (index + 1 != filteredActions.size - 1) leftAdapter.notifyItemRangeChanged(
                            index + 1,
                            filteredActions.size - index - 1
                        )
                    }
                    // childActions gets the same move: drop the old entry by id and insert a fresh
                    // one after the group's header, so a later selectItem shows the edit.
                    index = -1
                    childActions.forEachIndexed { i, it ->
                        if (!it.isParent &&
                            it.id == action.id
                        ) {
                            index = i
                        }
                    }
                    if (index > -1) {
                        childActions.removeAt(index)
                    }
                    index = -1
                    childActions.forEachIndexed { i, it ->
                        if (it.parentId ==
                            selectedParent.id &&
                            it.isParent
                        )
                            index = i
                    }
                    // With no header for the group in childActions, the edited action is dropped
                    // from it until the lists are loaded again.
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
                    Toast.makeText(
                        this@ActionsActivity, "编辑失败", Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                // Adding sends only name, group id and counting type; the row comes back as
                // result.data.
                val result = (RepositoryHolder.actionRepository
                    ?: ActionRepository().also { RepositoryHolder.actionRepository = it })
                    .addCustomAction(
                        nameInput.text.toString(),
                        selectedParent.id,
                        if (!numWeightRadio.isChecked) "time"
                        else "num_weight"
                    )

                if (result is Result.Success) {
                    Toast.makeText(
                        this@ActionsActivity, "添加成功", Toast.LENGTH_SHORT
                    ).show()
                    dialog.cancel()
                    // The same insert-after-last-header placement as in editing, using the
                    // returned action.
                    var index = -1
                    filteredActions.forEachIndexed { i, it ->
                        if (it.isParent &&
                            selectedParent.id == it.parentId
                        ) {
                            index = i
                        }
                    }
                    if (index > -1) {
                        // parentId is set on the returned object itself, so the single instance
                        // placed in both lists carries the chosen group.
                        filteredActions.add(
                            index + 1,
                            result.data.apply { parentId = selectedParent.id }
                        )
                        leftAdapter.notifyItemInserted(index + 1)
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
                    // childActions is not bound to an adapter, so no notification is needed here.
                    if (index > -1)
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
