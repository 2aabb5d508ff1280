/*
 * Tests the list of saved effects: bookmarking, multi-select with delete, and the empty state.
 * Effects are inserted directly through the DAO with the same five band values. Rows are read from
 * the RecyclerView after Host.idle. Selection is read from the ivCheck drawables, whose resource
 * ids the shadow records, so the asserts compare resource ids rather than images.
 */
package com.cyvelia.blequalizer

import android.view.View
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvelia.blequalizer.activities.AddNewEqualizerActivity
import com.cyvelia.blequalizer.activities.AllSavedEqualizerActivity
import com.cyvelia.blequalizer.activities.EqualizerActivity
import com.cyvelia.blequalizer.database.EqualizerDatabase
import com.cyvelia.blequalizer.database.TblEqualizerEffect
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SavedEqualizersTest {

    @Before
    fun setUp() = Host.start()

    private val dao get() = EqualizerDatabase.getInstance(Host.app).getEffectDao()

    /**
     * Each row gets id 0 and bookmark false. The position asserts below rely on the rows listing
     * in the order they were inserted.
     */
    private fun save(vararg names: String) = names.forEach {
        dao.insertEffect(TblEqualizerEffect(0, it, 1000, 1500, 2000, 1500, 1000, false))
    }

    private fun row(screen: AllSavedEqualizerActivity, position: Int): View {
        Host.idle()
        return screen.findViewById<RecyclerView>(R.id.rvSavedEqualizer).findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * createdFromResId is the drawable's resource id, so icons compare as R.drawable values.
     */
    private fun icon(view: View) = shadowOf((view as ImageView).drawable).createdFromResId

    /**
     * Reads the check icons of the first three rows, so at least three effects must be saved.
     */
    private fun checks(screen: AllSavedEqualizerActivity) = (0..2).map { icon(row(screen, it).findViewById(R.id.ivCheck)) }

    @Test
    fun bookmarkIsStoredAndJoinsTheEqualizerPicker() {
        save("Studio", "Street")
        val screen = Robolectric.buildActivity(AllSavedEqualizerActivity::class.java).setup().get()
        // Position 1 is Street, so only the second stored effect becomes bookmarked.
        row(screen, 1).findViewById<View>(R.id.ivBookmarked).performClick()
        assertEquals(listOf(false, true), dao.getEffectList()!!.map { it!!.isBookMarked })

        val picker = Robolectric.buildActivity(EqualizerActivity::class.java).setup().get()
            .findViewById<NumberPicker>(R.id.defaultEqualizer)
        // With one bookmark, the picker's last value is that effect's name and its maximum index
        // is 11.
        assertEquals(11, picker.maxValue)
        assertEquals("Street", picker.displayedValues.last())
    }

    @Test
    fun longPressStartsSelectionThatCountsRowsSelectAllTogglesAndDeleteAsksFirst() {
        save("Studio", "Street", "Stage")
        val screen = Robolectric.buildActivity(AllSavedEqualizerActivity::class.java).setup().get()
        val delete = screen.findViewById<View>(R.id.ivDeleteEqualizer)
        val selectAll = screen.findViewById<View>(R.id.ivSelectAll)
        // A long press enters selection mode with the pressed row already checked, and it shows
        // delete and select-all.
        row(screen, 0).performLongClick()
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(delete.visibility, selectAll.visibility))
        assertEquals(listOf(R.drawable.ic_chcek, R.drawable.ic_unchceck, R.drawable.ic_unchceck), checks(screen))
        row(screen, 1).performClick()
        // Once all three rows are checked by hand, select-all shows as checked. Unchecking one row
        // unchecks it again.
        row(screen, 2).performClick()
        assertEquals(R.drawable.ic_chcek, icon(selectAll))
        row(screen, 2).performClick()
        assertEquals(R.drawable.ic_unchceck, icon(selectAll))

        selectAll.performClick()
        assertEquals(listOf(R.drawable.ic_chcek, R.drawable.ic_chcek, R.drawable.ic_chcek), checks(screen))
        // A second select-all click clears the selection and leaves selection mode, hiding
        // select-all and the row checks.
        selectAll.performClick()
        assertEquals(View.GONE, selectAll.visibility)
        assertEquals(View.GONE, row(screen, 0).findViewById<View>(R.id.ivCheck).visibility)

        row(screen, 0).performLongClick()
        // Rows 0 and 2, Studio and Stage, are selected. Delete leaves the table unchanged until
        // the dialog is confirmed.
        row(screen, 2).performClick()
        delete.performClick()
        assertEquals(3, dao.getEffectList()!!.size)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvOkay).performClick()
        assertEquals(listOf("Street"), dao.getEffectList()!!.map { it!!.effectName })
        assertEquals(1, screen.findViewById<RecyclerView>(R.id.rvSavedEqualizer).adapter!!.itemCount)
        // After the delete, the adapter holds only Street and the delete icon is INVISIBLE, not
        // GONE.
        assertEquals(View.INVISIBLE, delete.visibility)
    }

    @Test
    fun emptyListShowsTheEmptyViewAndCreateOpensTheNewEqualizer() {
        // No effect is saved here, so the empty view shows and the list is hidden. Create finishes
        // this screen and starts the new-equalizer screen.
        val screen = Robolectric.buildActivity(AllSavedEqualizerActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.llEmptyViewMain).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.rvSavedEqualizer).visibility)
        assertEquals(screen.getString(R.string.empty_list_msg), screen.findViewById<TextView>(R.id.tvEmptyMessage).text.toString())
        screen.findViewById<View>(R.id.cvCreate).performClick()
        assertTrue(screen.isFinishing)
        Host.nextActivity(AddNewEqualizerActivity::class.java)
    }
}
