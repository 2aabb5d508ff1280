package com.cyvelia.blequalizer

import android.os.SystemClock
import android.view.MotionEvent
import android.widget.NumberPicker
import com.common.module.storage.AppPref
import com.cyvelia.blequalizer.activities.EqualizerActivity
import com.cyvelia.blequalizer.equalizer.BassBoostManager
import com.cyvelia.blequalizer.equalizer.EqualizerManager
import com.cyvelia.blequalizer.utils.view.NeedleRoundView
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

    @Before
    fun setUp() = Host.start()

    @Test
    fun barsPresetsAndBassBoostDriveTheEffects() {
        val screen = Robolectric.buildActivity(EqualizerActivity::class.java).setup().get()
        val picker = screen.findViewById<NumberPicker>(R.id.defaultEqualizer)
        assertEquals(listOf("Normal", "Classical", "Dance"), picker.displayedValues.take(3))
        assertEquals("Rock", picker.displayedValues[9])

        val bar = screen.findViewById<VerticalSeekBar>(R.id.sbSeekBarTwo)
        val barListener = shadowOf(bar).onSeekBarChangeListener
        barListener.onStartTrackingTouch(bar)
        bar.progress = 2100
        barListener.onStopTrackingTouch(bar)
        assertEquals(600, EqualizerManager.getEqualizer().getBandLevel(1).toInt())
        assertEquals(2100, AppPref.getInstance().sharedPreferences.getInt("equalizer2", 1500))

        picker.value = 10
        shadowOf(picker).onValueChangeListener.onValueChange(picker, 1, 10)
        assertEquals(1500 + 500, screen.findViewById<VerticalSeekBar>(R.id.sbSeekBarOne).progress)
        assertEquals(1500 - 100, screen.findViewById<VerticalSeekBar>(R.id.sbSeekBarThree).progress)

        val knob = screen.findViewById<NeedleRoundView>(R.id.needleRoundViewBassBoost)
        // The knob turns around half its diagonal; a quarter turn clockwise from 50 degrees is 140.
        val center = Math.hypot(knob.width.toDouble(), knob.height.toDouble()).toFloat() / 2
        touch(knob, MotionEvent.ACTION_DOWN, center + 10, center)
        touch(knob, MotionEvent.ACTION_MOVE, center, center + 10)
        assertEquals((140 * 3.2).toInt(), BassBoostManager.getBassBoost().roundedStrength.toInt())
    }

    private fun touch(view: NeedleRoundView, action: Int, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
    }
}
