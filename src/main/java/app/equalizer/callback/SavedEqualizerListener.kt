package app.equalizer.callback

import com.cyvelia.blequalizer.database.TblEqualizerEffect

/**
 * Receives row taps, long presses and bookmark taps from SavedEqualizerAdapter, with the item and
 * its position.
 */
interface SavedEqualizerListener {
    fun onItemSelected(equalizer: TblEqualizerEffect, position: Int, selectionMode: Boolean)
    fun onItemLongClick(equalizer: TblEqualizerEffect, position: Int)
    fun onItemBookmarked(equalizer: TblEqualizerEffect, position: Int)
}
