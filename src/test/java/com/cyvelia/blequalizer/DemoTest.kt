/*
 * Checks the demo screen built from a second backend data file: its texts, the store link behind
 * its button and the skip to the main screen. The backend is stopped before the demo screen opens,
 * so everything it shows comes from the data MainActivity stored.
 */
package com.cyvelia.blequalizer

import android.content.Intent
import android.net.Uri
import androidx.appcompat.widget.AppCompatTextView
import com.cyvelia.blequalizer.activities.DemoActivity
import com.cyvelia.blequalizer.activities.MainActivity
import com.cyvelia.blequalizer.utils.extensions.readDataFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DemoTest {

    @Test
    fun unsplitButtonTextFillsTheButtonNavigateOpensTheStoreAndSkipOpensTheMainScreen() {
        Host.start()
        val backend = Host.backend("src/test/resources/demo-backend.properties")
        try {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // The button text from that data file appearing in the stored file shows the fetch has
            // finished.
            Host.await { readDataFile(main).contains("Get it now") }
        } finally {
            backend.stop()
        }

        val demo = Robolectric.buildActivity(DemoActivity::class.java).setup().get()
        assertEquals("A new version is out.", demo.findViewById<AppCompatTextView>(R.id.tvDescription).text)
        // The name comes from the app's string resource, not from the served data.
        assertEquals(demo.getString(R.string.demo_name), demo.findViewById<AppCompatTextView>(R.id.tvName).text)
        val navigate = demo.findViewById<AppCompatTextView>(R.id.tvNavigate)
        assertEquals("Get it now", navigate.text)

        navigate.performClick()
        val store = shadowOf(demo).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.equalizer2"), store.data)

        demo.findViewById<AppCompatTextView>(R.id.tvSkip).performClick()
        val next = shadowOf(demo).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // Skip both starts MainActivity with comeFromDemo set to true and finishes the demo
        // screen.
        assertTrue(next.getBooleanExtra("comeFromDemo", false))
        assertTrue(demo.isFinishing)
    }
}
