/*
 * Binds saved equalizer effects to rows that show the effect name, a bookmark icon and, in
 * selection mode, a check icon that mirrors isChecked. Taps, long presses and bookmark taps are
 * passed to the SavedEqualizerListener with the item and its position; the adapter changes no item
 * data itself. A long press turns selection mode on but does not redraw rows, so the owner must
 * call setSelectionMode and the notify methods to change the rows' look.
 */
package app.equalizer.adapter

import android.content.Context
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.equalizer.ViewIds
import app.equalizer.callback.SavedEqualizerListener
import com.cyvelia.blequalizer.R
import com.cyvelia.blequalizer.database.TblEqualizerEffect
import java.util.ArrayList

class SavedEqualizerAdapter(
    private val context: Context,
    private val lstEqualizer: ArrayList<TblEqualizerEffect>,
    private val onSavedEqualizerItemSelected: SavedEqualizerListener
) : RecyclerView.Adapter<SavedEqualizerAdapter.ViewHolder>() {

    /**
     * One flag for all rows: rows bound before a change keep their old check-icon visibility until
     * they are bound again.
     */
    private var selectionMode = false

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_saved_equalizer, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val equalizer = lstEqualizer[position]

        holder.itemView.findViewById<AppCompatTextView>(ViewIds.tvNameOfEqualizer).text = equalizer.effectName

        // Handle selection mode
        if (selectionMode) {
            holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivCheck).visibility = View.VISIBLE
            // In selection mode the check icon mirrors the row's isChecked flag.
            if (equalizer.isChecked) {
                holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivCheck).setImageResource(R.drawable.ic_chcek)
            } else {
                holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivCheck).setImageResource(R.drawable.ic_unchceck)
            }
        } else {
            holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivCheck).visibility = View.GONE

        }

        // Handle bookmark icon
        if (equalizer.isBookMarked) {
            holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivBookmarked).setImageResource(R.drawable.ic_selected_equaliser)
        } else {
            holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivBookmarked).setImageResource(R.drawable.ic_unselected_equalizar)
        }

        // Set click listeners
        holder.itemView.setOnLongClickListener {
            // A long press while already in selection mode is consumed without calling the
            // listener.
            if (!selectionMode) {
                selectionMode = true
                it.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                // position is the value captured at bind time, so any change to lstEqualizer must
                // be followed by a notify call before the next click.
                onSavedEqualizerItemSelected.onItemLongClick(lstEqualizer[position], position)
            }
            // Returning true consumes the long press, so the click listener does not fire for it
            // as well.
            true
        }

        holder.itemView.setOnClickListener {
            // selectionMode is read at click time, so the first tap after a long press already
            // reports true.
            onSavedEqualizerItemSelected.onItemSelected(lstEqualizer[position], position, selectionMode)
        }

        holder.itemView.findViewById<AppCompatImageView>(ViewIds.ivBookmarked).setOnClickListener {
            onSavedEqualizerItemSelected.onItemBookmarked(lstEqualizer[position], position)
        }
    }

    /**
     * The list is used directly, so the owner must notify the adapter after each change to it.
     */
    override fun getItemCount(): Int = lstEqualizer.size

    fun isSelectionMode(): Boolean = selectionMode

    fun setSelectionMode(value: Boolean) {
        selectionMode = value
    }
}
