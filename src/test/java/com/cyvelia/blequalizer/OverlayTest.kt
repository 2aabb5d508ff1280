/*
 * Runs the equalizer service with the overlay preference and the overlay permission on, then works
 * the floating button and its panel. The service is started with SHOW_NOTIFICATION, after which
 * exactly one view sits in the window manager as an application overlay. Touches move the button
 * and snap it to an edge, and a tap opens the left panel. Dragging a panel bar changes the shared
 * equalizer, the stored band and the matching bar on the open equalizer screen.
 */
package com.cyvelia.blequalizer

import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.common.module.storage.AppPref
import com.cyvelia.blequalizer.activities.EqualizerActivity
import com.cyvelia.blequalizer.equalizer.EqualizerManager
import com.cyvelia.blequalizer.equalizer.EqualizerService
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class OverlayTest {

    @Test
    fun buttonDragsAndSnapsAndItsPanelBarsDriveTheEqualizerAndItsScreen() {
        Host.start()
        AppPref.getInstance().setValue("overlay", true)
        ShadowSettings.setCanDrawOverlays(true)
        // create followed by startCommand runs the service directly, so the overlay exists before
        // the asserts.
        Robolectric.buildService(EqualizerService::class.java, Intent().setAction("SHOW_NOTIFICATION")).create().startCommand(0, 1)
        assertNotNull(EqualizerService.getOverlay())
        val windows = Host.app.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val overlay = Shadow.extract<ShadowWindowManagerImpl>(windows).views.single()
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, (overlay.layoutParams as WindowManager.LayoutParams).type)

        val button = overlay.findViewById<View>(R.id.ivOverlayButton)
        val width = Host.app.resources.displayMetrics.widthPixels
        Host.touch(button, MotionEvent.ACTION_DOWN, 10f, 110f)
        // The button follows the finger minus the touch-down offset, so x = 0.7 * width - 10.
        Host.touch(button, MotionEvent.ACTION_MOVE, width * 0.7f, 300f)
        assertEquals((width * 0.7f).toInt() - 10, (overlay.layoutParams as WindowManager.LayoutParams).x)
        Host.touch(button, MotionEvent.ACTION_UP, width * 0.7f, 300f)
        val params = overlay.layoutParams as WindowManager.LayoutParams
        // Released past the middle of the screen, the button snaps to the right edge, x = width,
        // and y is expected at 290.
        assertEquals(width, params.x)
        assertEquals(290, params.y)

        // A down and an up at the same point count as a tap. The tap shows the left panel and
        // hides the button.
        Host.touch(button, MotionEvent.ACTION_DOWN, width - 5f, 300f)
        Host.touch(button, MotionEvent.ACTION_UP, width - 5f, 300f)
        assertEquals(View.VISIBLE, overlay.findViewById<View>(R.id.clLeftButtons).visibility)
        assertEquals(View.GONE, button.visibility)

        // Before the equalizer screen is first opened, a bar also moves its twin on the other panel.
        Host.drag(overlay.findViewById(R.id.sbTwoLeft), 2000)
        assertEquals(2000, overlay.findViewById<VerticalSeekBar>(R.id.sbTwoRight).progress)

        val screen = Robolectric.buildActivity(EqualizerActivity::class.java).setup().get()
        val bar = overlay.findViewById<VerticalSeekBar>(R.id.sbFourLeft)
        // Progress 700 gives level 700 - 1500 = -800 on band index 3. The same 700 is stored under
        // equalizer4 and shown on the fourth bar of the screen.
        Host.drag(bar, 700)
        assertEquals(-800, EqualizerManager.getEqualizer().getBandLevel(3).toInt())
        assertEquals(700, AppPref.getInstance().sharedPreferences.getInt("equalizer4", 1500))
        assertEquals(700, screen.findViewById<VerticalSeekBar>(R.id.sbSeekBarFour).progress)
    }
}
