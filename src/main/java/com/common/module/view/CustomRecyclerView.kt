/*
 * Hides the list and shows a separate empty view while the adapter reports no items, unless the
 * caller has marked the data as still loading. An observer on the current adapter checks the count
 * again after changes, insertions and removals. setAdapter moves that observer to the new adapter.
 * setEmptyData fills the empty view's message and image and sets the loading flag, and each of
 * these steps ends in the same visibility update.
 */
package com.common.module.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.common.module.R

/**
 * RecyclerView that shows its empty view instead of itself while its adapter has no items.
 */
class CustomRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    private var emptyView: View? = null
    private var isDataLoading = false

    private val emptyObserver = object : AdapterDataObserver() {
        override fun onChanged() = updateEmptyView()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = updateEmptyView()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = updateEmptyView()
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        // Unregistering from the old adapter first keeps its later changes from toggling this
        // view.
        this.adapter?.unregisterAdapterDataObserver(emptyObserver)
        super.setAdapter(adapter)
        adapter?.registerAdapterDataObserver(emptyObserver)
        updateEmptyView()
    }

    fun setEmptyView(view: View) {
        emptyView = view
        updateEmptyView()
    }

    /**
     * Fills the empty view's message and image; while data is loading the empty view stays hidden.
     */
    fun setEmptyData(message: String, drawable: Int, isDataLoading: Boolean) {
        emptyView?.findViewById<TextView>(R.id.tvEmptyMessage)?.text = message
        emptyView?.findViewById<ImageView>(R.id.ivEmptyImage)?.setImageResource(drawable)
        this.isDataLoading = isDataLoading
        updateEmptyView()
    }

    private fun updateEmptyView() {
        val isEmpty = (adapter?.itemCount ?: 0) == 0
        emptyView?.visibility = if (isEmpty && !isDataLoading) View.VISIBLE else View.GONE
        // While loading with no items, both this list and the empty view are gone.
        visibility = if (isEmpty) View.GONE else View.VISIBLE
    }
}
