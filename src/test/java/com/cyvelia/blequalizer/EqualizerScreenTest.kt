/*
 * Drives the equalizer screen by touch, drags and picker changes, and checks what reaches the
 * audio effects and the preferences. A bar's progress minus 1500 is its band level in millibels.
 * The preset picker counts from 1: ten built-in presets, then the bookmarked saved effects. Knob
 * turns are sent as touch events and read back from the bass boost and virtualizer strengths and
 * from the ring's drawn arc.
 */
package com.cyvelia.blequalizer

import android.graphics.Canvas
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.view.MotionEvent
import android.widget.NumberPicker
import com.common.module.storage.AppPref
import com.cyvelia.blequalizer.activities.AddNewEqualizerActivity
import com.cyvelia.blequalizer.activities.AllSavedEqualizerActivity
import com.cyvelia.blequalizer.activities.EqualizerActivity
import com.cyvelia.blequalizer.database.EqualizerDatabase
import com.cyvelia.blequalizer.database.TblEqualizerEffect
import com.cyvelia.blequalizer.equalizer.BassBoostManager
import com.cyvelia.blequalizer.equalizer.EqualizerManager
import com.cyvelia.blequalizer.equalizer.VirtualizerManager
import com.cyvelia.blequalizer.utils.view.NeedleRoundView
import com.cyvelia.blequalizer.utils.view.RingRoundView
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EqualizerScreenTest {

    /**
     * Every test starts from a fresh process state, so the effect singletons and preferences are
     * created anew.
     */
    @Before
    fun setUp() = Host.start()

    @Test
    fun barsPresetsAndBassBoostDriveTheEffects() {
        val screen = Robolectric.buildActivity(EqualizerActivity::class.java).setup().get()
        val picker = screen.findViewById<NumberPicker>(R.id.defaultEqualizer)
        assertEquals(listOf("Normal", "Classical", "Dance"), picker.displayedValues.take(3))
        assertEquals("Rock", picker.displayedValues[9])

        val bar = screen.findViewById<VerticalSeekBar>(R.id.sbSeekBarTwo)
        // Bar two is band 1: a progress of 2100 becomes a level of 2100 - 1500 = 600, and the raw
        // 2100 is stored under equalizer2.
        Host.drag(bar, 2100)
        assertEquals(600, EqualizerManager.getEqualizer().getBandLevel(1).toInt())
        assertEquals(2100, AppPref.getInstance().sharedPreferences.getInt("equalizer2", 1500))

        picker.value = 10
        // Setting value does not call the listener, so the test calls it itself. Value 10 is Rock,
        // displayedValues[9], which puts bar one 500 above flat and bar three 100 below.
        shadowOf(picker).onValueChangeListener.onValueChange(picker, 1, 10)
        assertEquals(1500 + 500, screen.findViewById<VerticalSeekBar>(R.id.sbSeekBarOne).progress)
        assertEquals(1500 - 100, screen.findViewById<VerticalSeekBar>(R.id.sbSeekBarThree).progress)

        turnAQuarter(screen.findViewById(R.id.needleRoundViewBassBoost))
        // Strength is the knob angle times 3.2, so 140 degrees gives 448.
        assertEquals((140 * 3.2).toInt(), BassBoostManager.getBassBoost().roundedStrength.toInt())

        val ring = screen.findViewById<RingRoundView>(R.id.ringRoundViewVirtualizer)
        // Before any turn the ring's arc sweeps 50 degrees, the knob's start, and after the turn
        // it follows the knob to 140.
        assertEquals(50f, sweep(ring))
        turnAQuarter(screen.findViewById(R.id.needleRoundViewVirtualizer))
        assertEquals((140 * 3.2).toInt(), VirtualizerManager.getVirtualizer().roundedStrength.toInt())
        assertEquals(140f, sweep(ring))
    }

    @Test
    fun theStoredSystemPresetIsAppliedWhenTheScreenOpens() {
        AppPref.getInstance().setValue("equalizer_effect", 10)
        val screen = Robolectric.buildActivity(EqualizerActivity::class.java).setup().get()
        // With preset 10 stored, opening the screen applies Rock's levels to the device, and bar
        // one shows 1500 + 500 = 2000.
        assertEquals(listOf(500, 300, -100, 300, 500), (0..4).map { EqualizerManager.getEqualizer().getBandLevel(it.toShort()).toInt() })
        assertEquals(2000, screen.findViewById<VerticalSeekBar>(R.id.sbSeekBarOne).progress)
    }

    @Test
    fun bookmarkedSavedEffectsJoinThePickerAndApplyTheirLevels() {
        val dao = EqualizerDatabase.getInstance(Host.app).getEffectDao()
        // The last argument decides the picker: Kept has false and stays out, while Studio has
        // true and takes index 10. So maxValue is 11, one more than the ten presets.
        dao.insertEffect(TblEqualizerEffect(0, "Kept", 1500, 1500, 1500, 1500, 1500, false))
        dao.insertEffect(TblEqualizerEffect(0, "Studio", 1000, 1600, 2000, 2500, 500, true))
        val controller = Robolectric.buildActivity(EqualizerActivity::class.java).setup()
        val screen = controller.get()
        val picker = screen.findViewById<NumberPicker>(R.id.defaultEqualizer)
        assertEquals(listOf("Rock", "Studio"), picker.displayedValues.drop(9))
        assertEquals(11, picker.maxValue)

        // Classical, band 2 set by hand, then a level is tried on the new-equalizer screen and the user comes back:
        // the device plays the bars' levels again.
        picker.value = 2
        shadowOf(picker).onValueChangeListener.onValueChange(picker, 1, 2)
        Host.drag(screen.findViewById(R.id.sbSeekBarTwo), 2000)
        // The activity is paused and stopped but not destroyed, so the same views stay. Restart
        // below takes it back through onRestart and onResume, as returning from another screen
        // does.
        controller.pause().stop()
        val tried = Robolectric.buildActivity(AddNewEqualizerActivity::class.java).setup()
        // Bar four is dragged to 500 on the other screen, a level the equalizer screen's bars do
        // not hold.
        Host.drag(tried.get().findViewById(R.id.sbSeekBarFour), 500)
        tried.pause().stop().destroy()
        controller.restart().start().resume()
        val bars = listOf(R.id.sbSeekBarOne, R.id.sbSeekBarTwo, R.id.sbSeekBarThree, R.id.sbSeekBarFour, R.id.sbSeekBarFive)
        // These are Classical's levels with bar two at 2000 - 1500 = 500. The device plays the
        // same values, so the level tried on the other screen is not left playing.
        assertEquals(listOf(500, 500, -200, 400, 400), bars.map { screen.findViewById<VerticalSeekBar>(it).progress - 1500 })
        assertEquals(listOf(500, 500, -200, 400, 400), (0..4).map { EqualizerManager.getEqualizer().getBandLevel(it.toShort()).toInt() })

        picker.value = 11
        shadowOf(picker).onValueChangeListener.onValueChange(picker, 1, 11)
        // Studio's stored values minus 1500 give the levels: 1000 → -500, 1600 → 100, 2000 → 500,
        // 2500 → 1000, 500 → -1000. Its raw fourth value is stored under equalizer4, and its name
        // as the current effect.
        assertEquals(listOf(-500, 100, 500, 1000, -1000), (0..4).map { EqualizerManager.getEqualizer().getBandLevel(it.toShort()).toInt() })
        assertEquals(2500, AppPref.getInstance().sharedPreferences.getInt("equalizer4", 1500))
        assertEquals("Studio", AppPref.getInstance().getValue("equalizer_effect_name", ""))
    }

    @Test
    fun themeColoursBarsAndRings() {
        AppPref.getInstance().setValue("theme", 3)
        val screen = Robolectric.buildActivity(EqualizerActivity::class.java).setup().get()
        val colour = screen.getColor(R.color.theme_three)
        val track = screen.findViewById<VerticalSeekBar>(R.id.sbSeekBarFive).progressDrawable as LayerDrawable
        // The bar's progress layer is a ClipDrawable wrapping a GradientDrawable, and the theme
        // colour must be on that shape.
        val progress = (track.findDrawableByLayerId(android.R.id.progress) as ClipDrawable).drawable as GradientDrawable
        assertEquals(colour, progress.color!!.defaultColor)
        val ring = screen.findViewById<RingRoundView>(R.id.ringRoundViewVirtualizer).bitmap
        // A pixel of the ring's bitmap must carry the same theme colour.
        assertEquals(colour, ring.getPixel(5, 48))
    }

    @Test
    fun addButtonOpensTheNewEqualizerWhenNoneIsSavedElseTheSavedList() {
        val screen = Robolectric.buildActivity(EqualizerActivity::class.java).setup().get()
        val add = screen.findViewById<View>(R.id.ivAddNewEqualizer)
        add.performClick()
        Host.nextActivity(AddNewEqualizerActivity::class.java)
        // A saved effect that is not bookmarked still sends the add button to the saved list.
        EqualizerDatabase.getInstance(Host.app).getEffectDao()
            .insertEffect(TblEqualizerEffect(0, "Studio", 1000, 1600, 2000, 2500, 500, false))
        add.performClick()
        Host.nextActivity(AllSavedEqualizerActivity::class.java)
    }

    /** The knob turns around its center; a quarter turn clockwise from 50 degrees is 140. */
    private fun turnAQuarter(knob: NeedleRoundView) {
        // Down is 10 px right of the center, at 0 degrees, and move is 10 px below it. Since y
        // grows downward, that is a quarter turn clockwise.
        val x = knob.width / 2f
        val y = knob.height / 2f
        Host.touch(knob, MotionEvent.ACTION_DOWN, x + 10, y)
        Host.touch(knob, MotionEvent.ACTION_MOVE, x, y + 10)
    }

    private fun sweep(ring: RingRoundView): Float {
        val canvas = Canvas()
        // onDraw is called directly on a bare Canvas; the canvas shadow records the arcs drawn,
        // and the first one is the ring's.
        ring.onDraw(canvas)
        return shadowOf(canvas).getDrawnArc(0).sweepAngle
    }
}
