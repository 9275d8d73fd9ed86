/*
 * Shows a one-row footer for a list's load state and tells the RecyclerView exactly which change
 * happened, so the row animates in, out or in place. setState compares whether a row existed
 * before and after; NotLoading means no row, and any other state one row at position 0. A helper
 * finds an adapter of a given class, including one inside a ConcatAdapter.
 */
package loadstate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.namastefitness.R

/**
 * The footer row of a paged list: a progress bar while a page loads, a retry button (running
 * [retry]) when it failed, no row otherwise.
 */
class LoadStateAdapter(
    private val retry: () -> Unit = {},
) : RecyclerView.Adapter<LoadStateAdapter.ViewHolder>() {

    // Starts as NotLoading, so a new adapter has no row.
    private var state: LoadState = LoadState.NotLoading

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val progress: ProgressBar = view.find(R.id.load_state_progress)
        val retry: Button = view.find(R.id.load_state_retry)
    }

    fun setState(loadState: LoadState) {
        // NotLoading is an object, so these comparisons test identity.
        val hadRow = state != LoadState.NotLoading
        val hasRow = loadState != LoadState.NotLoading
        state = loadState
        // For example, Loading to Error changes row 0, Error to NotLoading removes it, and
        // NotLoading to NotLoading notifies nothing.
        when {
            hadRow && hasRow -> notifyItemChanged(0)
            hadRow -> notifyItemRemoved(0)
            hasRow -> notifyItemInserted(0)
        }
    }

    fun setLoadState(loadState: LoadState) = setState(loadState)

    // Must agree with setState's notifications, or the RecyclerView's item count falls out of
    // step.
    override fun getItemCount(): Int = if (state == LoadState.NotLoading) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_load_state, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.progress.isVisible = state == LoadState.Loading
        holder.retry.isVisible = state is LoadState.Error
        // The listener is set on every bind; it can only be clicked while the button is visible,
        // which is only in Error.
        holder.retry.setOnClickListener { retry() }
    }
}

/** The adapter of class [adapterClass] in the list: the list's own or one of its ConcatAdapter's. */
fun <T : RecyclerView.Adapter<*>> RecyclerView.findViewHolderForAdapterClass(adapterClass: Class<T>): T? {
    // A plain adapter is checked alone, and a null adapter gives an empty list and so a null
    // result.
    val adapters = (adapter as? ConcatAdapter)?.adapters ?: listOfNotNull(adapter)
    // When several adapters are of the class, the first one is returned.
    return adapters.firstOrNull { adapterClass.isInstance(it) }?.let(adapterClass::cast)
}

/** The view with [id] under this one; the layout always has it. */
private inline fun <reified T : View> View.find(id: Int): T = findViewById<T>(id)!!
