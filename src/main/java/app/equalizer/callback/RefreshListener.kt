package app.equalizer.callback

/**
 * Tells the listener to reload or redraw its data.
 */
interface RefreshListener {
    fun onRefresh()
}
