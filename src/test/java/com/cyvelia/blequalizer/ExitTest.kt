/*
 * Checks the exit screen: it lists the promoted apps from the stored backend data, asks for a yes
 * before opening one in the Play Store, and closes on either exit button. The backend runs only
 * until MainActivity has stored its data.
 */
package com.cyvelia.blequalizer

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.cyvelia.blequalizer.activities.MainActivity
import com.cyvelia.blequalizer.utils.extensions.readDataFile
import com.module.activities.ExitActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ExitTest {

    @Test
    fun promotedAppOpensTheStoreOnlyAfterYesAndTheExitButtonsCloseAsTheySay() {
        Host.start()
        val backend = Host.backend()
        val main = try {
            Robolectric.buildActivity(MainActivity::class.java).setup().get().also { main ->
                Host.await { readDataFile(main).isNotEmpty() }
            }
        } finally {
            backend.stop()
        }
        // Back on the main screen starts ExitActivity; nextActivity throws unless that was the
        // next start.
        main.onBackPressed()
        val exit = Host.nextActivity(ExitActivity::class.java).get()
        val name = exit.findViewById<TextView>(R.id.tvAds3).text.toString()
        // The app in slot three is not fixed, so its name is mapped to the id that its Play Store
        // link must end with.
        val store = mapOf(
            "Sound Recorder" to "recorder", "Music Player" to "player",
            "Volume Booster" to "booster", "Ringtone Maker" to "ringtones"
        ).getValue(name)

        exit.findViewById<View>(R.id.llAds3).performClick()
        var dialog = ShadowDialog.getLatestDialog()
        assertEquals("Are you sure you want to open $name in the Play Store?",
            dialog.findViewById<TextView>(R.id.tvAdvDescription).text)
        dialog.findViewById<TextView>(R.id.tvNo).performClick()
        assertFalse(dialog.isShowing)
        // No only closes the dialog, and no activity start is queued.
        assertNull(shadowOf(exit).nextStartedActivity)

        exit.findViewById<View>(R.id.llAds3).performClick()
        dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.tvYes).performClick()
        assertFalse(dialog.isShowing)
        val opened = shadowOf(exit).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // Yes closes the dialog and opens that app's store page, for example com.example.player
        // for Music Player.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.$store"), opened.data)

        exit.findViewById<View>(R.id.btnNo).performClick()
        assertTrue(exit.isFinishing)
        // Yes closes the app by finishAffinity, which this host does not tell from No's finish.
        main.onBackPressed()
        // A second back press must start a new exit screen, since the first one is finishing.
        val again = Host.nextActivity(ExitActivity::class.java).get()
        again.findViewById<View>(R.id.btnYes).performClick()
        assertTrue(again.isFinishing)
    }
}
