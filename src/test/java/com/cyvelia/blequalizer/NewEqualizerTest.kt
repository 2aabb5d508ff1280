/*
 * Checks the screen that builds a new equalizer effect and saves it to the database. The first
 * test drags the third bar and reads the resulting band level from the shared equalizer. It then
 * saves through the name dialog and follows the finish to the saved list, where the new row shows.
 * The second test feeds the dialog invalid names and checks that it stays open and sets the
 * matching error. In that test no row is written and no screen is started. Host.start runs before
 * each test.
 */
package com.cyvelia.blequalizer

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.AppCompatTextView
import com.cyvelia.blequalizer.activities.AddNewEqualizerActivity
import com.cyvelia.blequalizer.activities.AllSavedEqualizerActivity
import com.cyvelia.blequalizer.database.EqualizerDatabase
import com.cyvelia.blequalizer.database.TblEqualizerEffect
import com.cyvelia.blequalizer.equalizer.EqualizerManager
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class NewEqualizerTest {

    @Before
    fun setUp() = Host.start()

    /**
     * A getter, so each use fetches the DAO from the database instance instead of holding one
     * across tests.
     */
    private val dao get() = EqualizerDatabase.getInstance(Host.app).getEffectDao()

    @Test
    fun barsShapeTheEffectThatIsSavedUnderItsNameAndListed() {
        val screen = Robolectric.buildActivity(AddNewEqualizerActivity::class.java).setup().get()
        val bar = screen.findViewById<VerticalSeekBar>(R.id.sbSeekBarThree)
        // Progress 2500 on band index 2 gives level 1000, which fits level = progress - 1500. The
        // untouched bars keep progress 1500, which is level 0.
        Host.drag(bar, 2500)
        assertEquals(1000, EqualizerManager.getEqualizer().getBandLevel(2).toInt())

        screen.findViewById<View>(R.id.tvSave).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The surrounding spaces are trimmed before saving, so the stored name is "Live". The
        // other four bands stay at 1500.
        dialog.findViewById<EditText>(R.id.edtEffectName).setText("  Live ")
        dialog.findViewById<View>(R.id.tvSaveEqualizer).performClick()
        assertFalse(dialog.isShowing)
        val saved = dao.getEffectList()!!.single()!!
        assertEquals("Live", saved.effectName)
        assertEquals(listOf(1500, 1500, 2500, 1500, 1500),
            listOf(saved.effectFirst, saved.effectSecond, saved.effectThird, saved.effectForth, saved.effectFifth))

        assertTrue(screen.isFinishing)
        val list = Host.nextActivity(AllSavedEqualizerActivity::class.java).get()
        val rows = list.findViewById<RecyclerView>(R.id.rvSavedEqualizer)
        Host.idle()
        // Position 0 is read because the effect just saved is the only row in the table.
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Live", row.findViewById<AppCompatTextView>(R.id.tvNameOfEqualizer).text.toString())
    }

    @Test
    fun saveDialogRefusesEmptyBlankAndTakenNames() {
        dao.insertEffect(TblEqualizerEffect(0, "Rock Mix", 1500, 1500, 1500, 1500, 1500, false))
        val screen = Robolectric.buildActivity(AddNewEqualizerActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.tvSave).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val name = dialog.findViewById<EditText>(R.id.edtEffectName)
        // Empty and whitespace-only names get the same error. A name already in the table gets the
        // already-exists error instead.
        for ((input, error) in listOf("" to R.string.please_enter_effect_name,
                "   " to R.string.please_enter_effect_name, "Rock Mix" to R.string.equalizer_already_exists_msg)) {
            name.setText(input)
            // The error is cleared on each pass, so a message left from the previous input cannot
            // satisfy the assert.
            name.error = null
            dialog.findViewById<View>(R.id.tvSaveEqualizer).performClick()
            assertEquals(input, screen.getString(error), name.error?.toString())
            assertTrue(dialog.isShowing)
        }
        // Only the pre-inserted row remains and no activity was started, so none of the refused
        // attempts saved anything or navigated.
        assertEquals(1, dao.getEffectList()!!.size)
        assertNull(shadowOf(Host.app).nextStartedActivity)
    }
}
