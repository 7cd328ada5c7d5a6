/*
 * Ties row clicks to a contextual action mode. bindView wires each row: a click calls itemClick
 * while no mode is open and toggles selection while one is, and a long press always toggles. The
 * first selected key starts the mode with the subclass menu and the last deselected key ends it.
 * However the mode ends, the keys are cleared and all rows are rebound. snapshotSelection and
 * restoreSelection bracket removing the selected rows from the backing list.
 */
package base

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.RecyclerView
import app.helpers.AlarmUtils
import com.project.supportlibrary.activities.SimpleActivity
import com.project.supportlibrary.views.MyRecyclerView

/**
 * List adapter base: item clicks, long-press selection of selectable rows and an action mode with
 * the subclass's menu. Rows are selected by the key getItemSelectionKey gives.
 */
abstract class BaseCabAdapter(
    val activity: SimpleActivity, val recyclerView: MyRecyclerView, val fastScroller: Any?, val itemClick: (Any) -> Unit
) : RecyclerView.Adapter<BaseCabAdapter.ViewHolder>() {
    /**
     * The three colours are read from the config once, when the adapter is built.
     */
    var textColor = AlarmUtils.getConfig(activity).textColor
    var accentColor = AlarmUtils.getConfig(activity).accentColor
    var backgroundColor = AlarmUtils.getConfig(activity).backgroundColor
    /**
     * A LinkedHashSet keeps keys in selection order, so adding a duplicate changes nothing.
     */
    val selectedIds = LinkedHashSet<Int>()
    private var actionMode: ActionMode? = null
    private var dragSelection = false

    abstract fun getCabMenu(): Int
    abstract fun onActionItemClicked(id: Int)
    abstract fun getPositionForId(id: Int): Int
    abstract fun getItemSelectionKey(position: Int): Int?
    abstract fun getCount(): Int
    abstract fun isItemSelectable(position: Int): Boolean
    abstract fun onCabCreated()
    abstract fun onCabDestroyed()
    abstract fun onPrepareCabMenu(menu: Menu)

    private val actionModeCallback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            // A menu id of 0 means no menu, but the mode still opens and shows the selection
            // count.
            if (getCabMenu() != 0) mode.menuInflater.inflate(getCabMenu(), menu)
            onCabCreated()
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            onPrepareCabMenu(menu)
            return true
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            onActionItemClicked(item.itemId)
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            // Runs however the mode ends. The field is cleared first so clicks go back to
            // itemClick, and then every row is rebound to drop its highlight before
            // onCabDestroyed.
            actionMode = null
            selectedIds.clear()
            notifyDataSetChanged()
            onCabDestroyed()
        }
    }

    fun enableDragSelection(enabled: Boolean) {
        dragSelection = enabled
    }

    /** Positions of the selected rows, highest first, read before the list changes. */
    fun snapshotSelection(): ArrayList<Int> =
        selectedIds.map { getPositionForId(it) }.filter { it != -1 }.sortedDescending().toCollection(ArrayList())

    /** Removes the rows at the given positions, after the backing list has shrunk, and ends the selection. */
    fun restoreSelection(positions: ArrayList<Int>) {
        // Sorted again so the caller's order does not matter; removing 7 before 2 keeps position 2
        // pointing at the same row.
        positions.sortedDescending().forEach { notifyItemRemoved(it) }
        selectedIds.clear()
        // Ending the mode runs onDestroyActionMode, which clears the selection again and rebinds
        // all rows.
        finishActionMode()
    }

    fun finishActionMode() {
        actionMode?.finish()
    }

    private fun toggleItemSelection(position: Int) {
        // A row with no key, or one that is not selectable, ignores the toggle and does not start
        // the mode.
        val key = getItemSelectionKey(position) ?: return
        if (!isItemSelectable(position)) return
        // remove returns false when the key was absent, so this one line both deselects and
        // selects.
        if (!selectedIds.remove(key)) selectedIds.add(key)
        notifyItemChanged(position)
        if (selectedIds.isEmpty()) {
            finishActionMode()
        } else {
            // The first selection starts the mode; the title then shows the count, such as 3 after
            // three rows.
            if (actionMode == null) actionMode = activity.startSupportActionMode(actionModeCallback)
            actionMode?.title = selectedIds.size.toString()
        }
    }

    fun createViewHolder(layoutId: Int, parent: ViewGroup): ViewHolder =
        ViewHolder(activity.layoutInflater.inflate(layoutId, parent, false))

    /** Marks the row as selected or not. */
    fun bindViewHolder(holder: ViewHolder) {
        // The selection state goes to View.isSelected, so a row's background selector can style
        // it.
        holder.itemView.isSelected = selectedIds.contains(getItemSelectionKey(holder.adapterPosition))
    }

    open inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindView(any: Any, allowSingleClick: Boolean, allowLongClick: Boolean, callback: (itemView: View, layoutPosition: Int) -> Unit): View {
            // The subclass binds the row's content first, given the view and its layout position.
            callback(itemView, layoutPosition)
            if (allowSingleClick) {
                itemView.setOnClickListener {
                    // adapterPosition is read at click time rather than bind time, so a row that
                    // has moved since binding toggles its current position.
                    if (actionMode == null) itemClick(any) else toggleItemSelection(adapterPosition)
                }
            }
            if (allowLongClick) {
                itemView.setOnLongClickListener {
                    toggleItemSelection(adapterPosition)
                    // Returning true consumes the long press, so no click follows it.
                    true
                }
            }
            return itemView
        }
    }
}
