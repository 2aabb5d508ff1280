/*
 * Provides a screen for shaping a new five-band equalizer curve with vertical seek bars and saving
 * it under a name. Setup binds each bar to its layout view and gives it a range taken from the
 * live equalizer's band level range. Each bar starts from the levels stored in EqualizerState, or
 * from the live equalizer's levels if none are stored yet. Dragging a bar writes the level to the
 * live equalizer, to EqualizerState's band array and to a BandLevelStore, and clears the preset
 * selection. Saving opens a naming dialog, inserts the bar positions into the effect table and
 * returns to the saved list, which is also what back does.
 */
package com.cyvelia.blequalizer.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.SeekBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import app.equalizer.callback.CompletionListener
import app.equalizer.callback.MessageListener
import app.equalizer.data.BandLevelStore
import com.common.module.storage.AppPref
import com.cyvelia.blequalizer.R
import com.cyvelia.blequalizer.database.EqualizerDatabase
import com.cyvelia.blequalizer.database.TblEqualizerEffect
import com.cyvelia.blequalizer.equalizer.EqualizerManager
import com.cyvelia.blequalizer.utils.extensions.showDialogWhenUserWantToSaveEqualizer
import com.cyvelia.blequalizer.utils.extensions.EqualizerState
import com.cyvelia.blequalizer.utils.extensions.loadInterstitialAd
import com.cyvelia.blequalizer.utils.extensions.showBannerAd
import com.cyvelia.blequalizer.utils.extensions.showInterstitialAd
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar

class AddNewEqualizerActivity : BaseActivity(), CompletionListener, View.OnClickListener,
    MessageListener {

    /**
     * Each band's level as an offset above the minimum level, filled during seek bar setup and
     * refreshed after each drag.
     */
    private lateinit var points: FloatArray
    /**
     * Filled by setupSeekBars; saveEqualizer dereferences all five with !!, so setup must run
     * before any save.
     */
    private val seekBars = arrayOfNulls<VerticalSeekBar>(5)
    private var bandCount: Int = 0
    private var levelChanged: Boolean = false
    /**
     * Assigned in init; saveEqualizer uses !!, so it must be set before the save dialog can report
     * a name.
     */
    private var database: EqualizerDatabase? = null

    override fun getLayoutResId(): Int = R.layout.activity_add_new_equalizer

    /**
     * Hands this activity out as the completion listener, so each completion reloads the banner
     * and interstitial ads through onComplete.
     */
    override fun getCompleteCallback(): CompletionListener {
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        displayAds()
        val tvTitleAnother = findViewById<AppCompatTextView>(R.id.tvTitleAnother)
        tvTitleAnother?.text = getString(R.string.add_new_equalizer)
        setupClickListeners()
        database = EqualizerDatabase.getInstance(this)
        setupSeekBars()
        applyThemeTrack()
    }

    override fun onComplete() {
        displayAds()
    }

    /**
     * Receives the name entered in the save dialog, which is opened with this activity as its
     * listener.
     */
    override fun onMessage(effectName: String) {
        saveEqualizer(effectName)
    }

    /**
     * Back does not simply pop the screen; it finishes it, opens the saved list and shows an
     * interstitial.
     */
    override fun onBackPressed() {
        returnToSavedList()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBackTb -> onBackPressed()
            R.id.tvSave -> showDialogWhenUserWantToSaveEqualizer(this, this)
        }
    }

    private fun displayAds() {
        showBannerAd(findViewById<RelativeLayout>(R.id.rlAds))
        loadInterstitialAd()
    }

    private fun setupSeekBars() {
        // Both ends of the range are read once and reused by every bar and listener. With a range
        // of -1500..1500, max becomes 3000 and a level of 0 maps to progress 1500.
        val bandLevelRange = EqualizerManager.getEqualizer().bandLevelRange
        val minLevel = bandLevelRange[0]
        val maxLevel = EqualizerManager.getEqualizer().bandLevelRange[1]
        this.bandCount = 5
        this.points = FloatArray(5)
        val seeded = EqualizerState.isEnabled()
        for (i in 0 until 5) {
            val band = i.toShort()
            // This new bar is only a placeholder; every index from 0 to 4 replaces it with the
            // matching layout view.
            var seekBar = VerticalSeekBar(this)
            when (i) {
                0 ->  {
                    seekBar = findViewById<VerticalSeekBar>(R.id.sbSeekBarOne);
                }
                1 ->  {
                    seekBar = findViewById<VerticalSeekBar>(R.id.sbSeekBarTwo);
                }
                2 ->  {
                    seekBar = findViewById<VerticalSeekBar>(R.id.sbSeekBarThree);
                }
                3 ->  {
                    seekBar = findViewById<VerticalSeekBar>(R.id.sbSeekBarFour);
                }
                4 ->  {
                    seekBar = findViewById<VerticalSeekBar>(R.id.sbSeekBarFive);
                }
            }
            seekBars[i] = seekBar
            // Progress runs from 0, so band levels are shifted by the minimum level
            seekBar.max = maxLevel - minLevel
            // On first use, the state is seeded from the equalizer's current levels of all five
            // bands and marked enabled, so later visits restore the stored levels instead.
            if (seeded) {
                points[i] = (EqualizerState.getEqualizerBands()[i] - minLevel).toFloat()
                seekBar.progress = EqualizerState.getEqualizerBands()[i] - minLevel
            } else {
                points[i] = (EqualizerManager.getEqualizer().getBandLevel(band).toInt() - minLevel).toFloat()
                seekBar.progress = EqualizerManager.getEqualizer().getBandLevel(band) - minLevel
                EqualizerState.getEqualizerBands()[i] = EqualizerManager.getEqualizer().getBandLevel(band).toInt()
                EqualizerState.setEnabled(true)
            }
            seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(changedSeekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Levels change only while this app holds control of the equalizer. If
                    // setBandLevel throws, the outer catch skips the state and store updates for
                    // that move.
                    if (EqualizerManager.getEqualizer().hasControl()) {
                        try {
                            levelChanged = true
                            EqualizerManager.getEqualizer().setBandLevel(band, (progress + minLevel).toShort())
                            try {
                                // Reads the level back from the equalizer, so points holds the
                                // level actually applied rather than the one requested.
                                points[i] =
                                    (EqualizerManager.getEqualizer().getBandLevel(band).toInt() - minLevel).toFloat()
                            } catch (e: Exception) {
                            }
                            // Stored as an absolute level. For example, progress 2000 with a
                            // minimum of -1500 stores 500.
                            EqualizerState.getEqualizerBands()[i] = minLevel + progress
                            // The store is created on first use, so the indexed write below never
                            // hits null.
                            if (EqualizerState.getBandLevelStore() == null) {
                                EqualizerState.setBandLevelStore(BandLevelStore())
                            }
                            EqualizerState.getBandLevelStore()!!.getBandLevels()[i] = progress + minLevel
                        } catch (e: Exception) {
                        }
                    }
                }

                override fun onStartTrackingTouch(changedSeekBar: SeekBar) {
                    if (EqualizerManager.getEqualizer().hasControl()) {
                        // Any manual drag resets the preset index and the preset position to 0.
                        EqualizerState.setPresetIndex(0)
                        if (EqualizerState.getBandLevelStore() == null) {
                            EqualizerState.setBandLevelStore(BandLevelStore())
                        }
                        EqualizerState.getBandLevelStore()!!.setPresetPosition(0)
                    }
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
        }
    }

    private fun setupClickListeners() {
        findViewById<AppCompatImageView>(R.id.ivBackTb)?.setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvSave)?.setOnClickListener(this)
    }

    /**
     * Saves raw progress values, which are offsets from the minimum, not absolute levels. With a
     * minimum of -1500, a flat band saves as 1500.
     */
    private fun saveEqualizer(effectName: String) {
        val effect = TblEqualizerEffect()
        effect.effectName = effectName
        effect.effectFirst = seekBars[0]!!.progress
        effect.effectSecond = seekBars[1]!!.progress
        effect.effectThird = seekBars[2]!!.progress
        effect.effectForth = seekBars[3]!!.progress
        effect.effectFifth = seekBars[4]!!.progress
        // The row is inserted on the calling thread before navigating away.
        database!!.getEffectDao().insertEffect(effect)
        returnToSavedList()
    }

    /**
     * Finishes this screen before starting the saved-list activity, so the new list screen takes
     * its place in the back stack.
     */
    private fun returnToSavedList() {
        finish()
        this.navigateToDifferentScreen(Intent(this, AllSavedEqualizerActivity::class.java))
        showInterstitialAd()
    }

    private fun applyThemeTrack() {
        // The theme is read from the "theme" preference, defaulting to 1. Any value outside 1 to 4
        // leaves the layout's own track drawables in place.
        when (AppPref.getInstance().sharedPreferences.getInt("theme", 1)) {
            2 -> setTrackDrawable(R.drawable.drawable_progress_track_2)
            3 -> setTrackDrawable(R.drawable.drawable_progress_track_3)
            4 -> setTrackDrawable(R.drawable.drawable_progress_track_4)
            1 -> setTrackDrawable(R.drawable.drawable_progress_track_1)
        }
    }

    /**
     * Looks each bar up by id again instead of using seekBars, so it works whether or not
     * setupSeekBars has run. Every bar gets its own drawable from a separate getDrawable call.
     */
    private fun setTrackDrawable(drawable: Int) {
        findViewById<VerticalSeekBar>(R.id.sbSeekBarOne).progressDrawable =
            ContextCompat.getDrawable(this, drawable)
        findViewById<VerticalSeekBar>(R.id.sbSeekBarTwo).progressDrawable =
            ContextCompat.getDrawable(this, drawable)
        findViewById<VerticalSeekBar>(R.id.sbSeekBarThree).progressDrawable =
            ContextCompat.getDrawable(this, drawable)
        findViewById<VerticalSeekBar>(R.id.sbSeekBarFour).progressDrawable =
            ContextCompat.getDrawable(this, drawable)
        findViewById<VerticalSeekBar>(R.id.sbSeekBarFive).progressDrawable =
            ContextCompat.getDrawable(this, drawable)
    }
}
