/*
 * Runs a five-band equalizer screen with bass boost and virtualizer dials, keeping the seek bars,
 * the device equalizer, the EqualizerState object and the stored progresses in step. Each bar's
 * progress is the band level minus the lowest level of the device's range, and progresses are
 * stored in AppPref under equalizer1 to equalizer5, with 1500 read as untouched. onCreate wires
 * the bars before restoring the saved effect, and onResume then rebuilds the preset picker. A
 * stored effect index of 0 means none, 1 to 10 are device presets and higher values are saved
 * custom presets. The bar listeners ignore the fromUser flag, so any code that changes a bar's
 * progress while the equalizer has control also sets the device level and the stored progress.
 */
package com.cyvelia.blequalizer.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.widget.NumberPicker
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.equalizer.callback.ActionListener
import app.equalizer.callback.CompletionListener
import app.equalizer.data.BandLevelStore
import com.common.module.storage.AppPref
import com.cyvelia.blequalizer.R
import com.cyvelia.blequalizer.database.EqualizerDatabase
import com.cyvelia.blequalizer.database.TblEqualizerEffect
import com.cyvelia.blequalizer.equalizer.BassBoostManager
import com.cyvelia.blequalizer.equalizer.EqualizerManager
import com.cyvelia.blequalizer.equalizer.EqualizerService
import com.cyvelia.blequalizer.equalizer.VirtualizerManager
import com.cyvelia.blequalizer.utils.extensions.EqualizerState
import com.cyvelia.blequalizer.utils.extensions.loadInterstitialAd
import com.cyvelia.blequalizer.utils.extensions.showBannerAd
import com.cyvelia.blequalizer.utils.extensions.showInterstitialAd
import com.cyvelia.blequalizer.utils.view.NeedleRoundView
import com.cyvelia.blequalizer.utils.view.RingRoundView
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar

/**
 * Besides click handling, it serves as the CompletionListener returned by getCompleteCallback and
 * as the listener init hands to the service overlay's setChangeListener.
 */
class EqualizerActivity : BaseActivity(), View.OnClickListener, CompletionListener,
    ActionListener {
    /**
     * Re-reads the five stored progresses into the bars. Each bar whose value changes runs its
     * change listener, which pushes the level to the equalizer.
     */
    override fun onDone() {
        sbSeekBarOne?.progress = AppPref.getInstance().getValue("equalizer1", 1500)!!
        sbSeekBarTwo?.progress = AppPref.getInstance().getValue("equalizer2", 1500)!!
        sbSeekBarThree?.progress = AppPref.getInstance().getValue("equalizer3", 1500)!!
        sbSeekBarFour?.progress = AppPref.getInstance().getValue("equalizer4", 1500)!!
        sbSeekBarFive?.progress = AppPref.getInstance().getValue("equalizer5", 1500)!!
    }

    /**
     * Stored progresses read by loadBandLevels before any bar is touched, then put back on the
     * bars at the end of init.
     */
    private var bandLevel1: Int = 0
    private var bandLevel2: Int = 0
    private var bandLevel3: Int = 0
    private var bandLevel4: Int = 0
    private var bandLevel5: Int = 0
    /**
     * Ring degree for the virtualizer. It is only assigned in the saved-state branch of
     * setupSeekBars, so otherwise it stays 0 and the ring shows degree 1.
     */
    private var virtualizerStrength = 0
    /**
     * Per-band progress values, allocated in setupSeekBars. restoreSavedEffect writes into it, so
     * it must run after setupSeekBars or the lateinit access throws.
     */
    private lateinit var points: FloatArray
    private var bandCount: Int = 0
    private var database: EqualizerDatabase? = null
    /**
     * Picker value of the active effect. Value n selects all[n].
     */
    private var selectedEffect: Int = 0
    /**
     * Rows read from the database in loadEqualizerPresets. While this is null, the picker listener
     * stores no effect name.
     */
    private var savedEffects: ArrayList<TblEqualizerEffect>? = null
    /**
     * Picker backing list: an unnamed entry at index 0, then the device presets, then copies of
     * the saved effects.
     */
    private var all: ArrayList<TblEqualizerEffect>? = null
    /**
     * Filled with the five bars by setupSeekBars. Every slot is null before that.
     */
    private val seekBars: Array<VerticalSeekBar?> = arrayOfNulls(5)
    /**
     * These view properties are getters, so each access runs findViewById again rather than
     * caching the view.
     */
    private val sbSeekBarOne: VerticalSeekBar get() = findViewById(R.id.sbSeekBarOne)
    private val sbSeekBarTwo: VerticalSeekBar get() = findViewById(R.id.sbSeekBarTwo)
    private val sbSeekBarThree: VerticalSeekBar get() = findViewById(R.id.sbSeekBarThree)
    private val sbSeekBarFour: VerticalSeekBar get() = findViewById(R.id.sbSeekBarFour)
    private val sbSeekBarFive: VerticalSeekBar get() = findViewById(R.id.sbSeekBarFive)
    private val ivAddNewEqualizer: AppCompatImageView get() = findViewById(R.id.ivAddNewEqualizer)
    private val tvTitleAnother: AppCompatTextView get() = findViewById(R.id.tvTitleAnother)
    private val tbAnother: Toolbar get() = findViewById(R.id.tbAnother)
    private val rlAds: RelativeLayout get() = findViewById(R.id.rlAds)
    private val ivBackTb: AppCompatImageView get() = findViewById(R.id.ivBackTb)
    private val defaultEqualizer: NumberPicker get() = findViewById(R.id.defaultEqualizer)
    private val ringRoundViewBassBoost: RingRoundView get() = findViewById(R.id.ringRoundViewBassBoost)
    private val ringRoundViewVirtualizer: RingRoundView get() = findViewById(R.id.ringRoundViewVirtualizer)
    private val needleRoundViewBassBoost: NeedleRoundView get() = findViewById(R.id.needleRoundViewBassBoost)
    private val needleRoundViewVirtualizer: NeedleRoundView get() = findViewById(R.id.needleRoundViewVirtualizer)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * The order matters. Prefs are read first, the bars and their listeners exist before the saved
     * effect is restored, and the stored progresses are reapplied last.
     */
    private fun init() {

        displayAds()
        // Read before restoreSavedEffect moves the bars. With listeners attached, those moves run
        // persistBandProgress and overwrite the stored progresses, so the values read here are the
        // only copy of what was stored.
        loadBandLevels()

        ivAddNewEqualizer?.visibility = View.VISIBLE
        tvTitleAnother?.text = getString(R.string.equalizer)
        setupToolbar(tbAnother)

//        all listeners

        setClickListeners()

        // Needed by restoreSavedEffect for custom effects and later by loadEqualizerPresets and
        // navigateToEqualizerList.
        database = EqualizerDatabase.getInstance(this)

        setupNeedleListeners()

//        setup seekbars
        setupSeekBars()

//        restore selected preset
        restoreSavedEffect()
//        enable view
        enableNeedles()
        applyTheme()

        // When no overlay exists, nothing is registered.
        EqualizerService.getOverlay()?.setChangeListener(this)

        // Puts the progresses read at the start back on the bars. Each changed bar sends its level
        // to the equalizer and writes it back to prefs.
        seekBars[0]?.progress = bandLevel1
        seekBars[1]?.progress = bandLevel2
        seekBars[2]?.progress = bandLevel3
        seekBars[3]?.progress = bandLevel4
        seekBars[4]?.progress = bandLevel5
    }

    /**
     * Runs again from onComplete.
     */
    private fun displayAds() {
        showBannerAd(rlAds)
        loadInterstitialAd()
    }

    /**
     * The interstitial is requested before the activity finishes.
     */
    override fun onBackPressed() {
        showInterstitialAd()
        super.onBackPressed()
    }

    /**
     * Ids other than these two are ignored.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivBackTb -> onBackPressed()
            R.id.ivAddNewEqualizer -> navigateToEqualizerList()
        }
    }

    /**
     * Builds the preset list (system presets followed by saved ones)
     * and loads it into the number picker */

    private fun loadEqualizerPresets() {
        val equalizer = EqualizerManager.getEqualizer()

//        reset list
        all = ArrayList()

//        first entry has no name, so picker value n maps to all[n]
        val effect = TblEqualizerEffect()
        all?.add(effect)

        // The device reports its own preset count, while the selection code elsewhere treats
        // picker values 1 to 10 as device presets.
        val numberOfPresets = equalizer.numberOfPresets

//        add system presets to list
        for (loop in 0 until numberOfPresets) {
            // Each device preset becomes an entry holding only its name.
            val preset = TblEqualizerEffect()
            preset.effectName =
                equalizer.getPresetName(loop.toShort())
            all?.add(preset)
        }

//        add custom presets from database
        savedEffects = database!!.getEffectDao().getAllEffects() as ArrayList<TblEqualizerEffect>
        // The display names skip entries without a name, such as the blank first entry. names[k]
        // therefore labels all[k + 1], which matches picker value k + 1.
        var names = arrayOf<String>()
        all?.forEach { item ->
            item.effectName?.let { names = appendName(names, it) }
        }
        savedEffects?.forEach { item ->
            item.effectName?.let { names = appendName(names, it) }
        }
//        loop custom presets and add to list
        savedEffects?.map { saved ->
            all?.add(TblEqualizerEffect(effectId = saved.effectId, effectName = saved.effectName, effectFirst = saved.effectFirst, effectSecond = saved.effectSecond, effectThird = saved.effectThird, effectForth = saved.effectForth, effectFifth = saved.effectFifth, isBookMarked = saved.isBookMarked))
        }
        // The picker runs from 1 to the number of names. For example, 10 device presets and 2
        // saved effects give values 1 to 12, and value 11 is all[11], the first saved effect.
        defaultEqualizer.minValue = 1
        defaultEqualizer.maxValue = names.size
        defaultEqualizer.displayedValues = names
        defaultEqualizer.wrapSelectorWheel = true
        // Defaults to 1, the first device preset.
        selectedEffect = AppPref.getInstance().getValue("equalizer_effect", 1)!!
        defaultEqualizer.value = selectedEffect
        // A stored index can outlast the list it pointed into, for example after a custom preset
        // is deleted. It falls back to 1, and the picker is given that too.
        if (all != null && selectedEffect >= all!!.size) {
            AppPref.getInstance().setValue("equalizer_effect", 1)
            selectedEffect = AppPref.getInstance().getValue("equalizer_effect", 1)!!
            defaultEqualizer.value = selectedEffect
        }
        // Index 0 of the range is the lowest band level, subtracted to turn a level into a
        // progress.
        val equalizerPresetRange = EqualizerManager.getEqualizer().bandLevelRange
        val minEqualizer = equalizerPresetRange[0]
        if (selectedEffect in 1..10) {
            // All five stored progresses still at 1500 means no band was moved by hand, so the
            // preset is put on the device and its own levels are shown. Otherwise the stored
            // hand-set levels win, and the loop at the end puts them on the device.
            if (isDefaultLevels()) {
                // Picker value 1 is device preset 0, hence the minus one.
                EqualizerManager.getEqualizer().usePreset((selectedEffect - 1).toShort())
                // Progress is level minus the minimum. With a range of -1500 to 1500, a band at
                // 300 shows progress 1800.
                for (i in 0 until 5) {
                    seekBars[i]?.progress =
                        EqualizerManager.getEqualizer().getBandLevel(i.toShort()) - minEqualizer
                }
            } else {
                seekBars[0]?.progress = AppPref.getInstance().getValue("equalizer1", 1500)!!
                seekBars[1]?.progress = AppPref.getInstance().getValue("equalizer2", 1500)!!
                seekBars[2]?.progress = AppPref.getInstance().getValue("equalizer3", 1500)!!
                seekBars[3]?.progress = AppPref.getInstance().getValue("equalizer4", 1500)!!
                seekBars[4]?.progress = AppPref.getInstance().getValue("equalizer5", 1500)!!
            }
        } else if (isDefaultLevels()) {
            all?.let {
                seekBars[0]?.progress = it[selectedEffect].effectFirst
                seekBars[1]?.progress = it[selectedEffect].effectSecond
                seekBars[2]?.progress = it[selectedEffect].effectThird
                seekBars[3]?.progress = it[selectedEffect].effectForth
                seekBars[4]?.progress = it[selectedEffect].effectFifth
            }
        } else {
            seekBars[0]?.progress = AppPref.getInstance().getValue("equalizer1", 1500)!!
            seekBars[1]?.progress = AppPref.getInstance().getValue("equalizer2", 1500)!!
            seekBars[2]?.progress = AppPref.getInstance().getValue("equalizer3", 1500)!!
            seekBars[3]?.progress = AppPref.getInstance().getValue("equalizer4", 1500)!!
            seekBars[4]?.progress = AppPref.getInstance().getValue("equalizer5", 1500)!!
        }
        // A bar given the value it already has calls no listener, so the device is set to the
        // five levels the bars show here, whatever another screen left on it.
        for (i in 0 until 5) {
            // The progress is turned back into a level by adding the minimum. With a minimum of
            // -1500, progress 1500 gives level 0.
            EqualizerManager.getEqualizer().setBandLevel(i.toShort(), (seekBars[i]!!.progress + minEqualizer).toShort())
        }
    }

    /**
     * Returns a new array one slot longer, with name in the last slot. copyOf leaves that slot
     * null until it is filled, which is why the cast back to Array<String> is suppressed.
     */
    private fun appendName(names: Array<String>, name: String): Array<String> {
        val result = names.copyOf(names.size + 1)
        result[names.size] = name
        @Suppress("UNCHECKED_CAST")
        return result as Array<String>
    }

    /**
     * Restore previously applied equalizer settings (preset / none / custom)
     * Set values to the seek bars and equalizer controller
     */
    private fun restoreSavedEffect() {
        // Defaults to index 1 and name "Custom". The picker listener may instead have stored
        // "custom" or a preset's name.
        val effectIndex = AppPref.getInstance().getValue("equalizer_effect", 1)!!
        val effectName = AppPref.getInstance().getValue("equalizer_effect_name", "Custom")!!

        // Set preset index in EqualizerState object
        EqualizerState.setPresetIndex(effectIndex)
        //Check if it is None Effect (non system & custom)
        if (effectIndex == 0) {
            //Set all values to default (1500)
            seekBars[0]!!.progress = 1500
            seekBars[1]!!.progress = 1500
            seekBars[2]!!.progress = 1500
            seekBars[3]!!.progress = 1500
            seekBars[4]!!.progress = 1500
        } else {
            // Index 0 of the range is the lowest band level, used as the progress offset.
            val equalizerPresetRange = EqualizerManager.getEqualizer().bandLevelRange
            val minEqualizer = equalizerPresetRange[0]
            //Check if it is a system preset (non custom)
            if (effectIndex in 1..10) {
                // Stored index 1 is device preset 0.
                EqualizerManager.getEqualizer().usePreset((effectIndex - 1).toShort())

                // Bars and points receive offset progresses, while EqualizerState bands and the
                // band level store receive raw device levels.
                for (i in 0..4) {
                    // If the equalizer has control and the value changes, the bar's listener also
                    // runs here and persists the new progress.
                    seekBars[i]!!.progress =
                        EqualizerManager.getEqualizer().getBandLevel(i.toShort()) - minEqualizer
                    points[i] = (
                            EqualizerManager.getEqualizer().getBandLevel(i.toShort()) - minEqualizer).toFloat()
                    EqualizerState.getEqualizerBands()[i] =
                        EqualizerManager.getEqualizer().getBandLevel(i.toShort()).toInt()
                    // The store is created the first time it is needed. The same check guards
                    // every write to it.
                    if (EqualizerState.getBandLevelStore() == null) EqualizerState.setBandLevelStore(
                        BandLevelStore())
                    EqualizerState.getBandLevelStore()!!.getBandLevels()[i] =
                        EqualizerManager.getEqualizer().getBandLevel(i.toShort()).toInt()
                }
            } else { //Check if it is a custom preset (non system)
                //Load all saved custom presets
                val list = database!!.getEffectDao().getEffectList() as ArrayList<TblEqualizerEffect>
                if (list.isNotEmpty()) {
                    //Apply the values of the preset with the saved name
                    for (i in 0 until list.size) {
                        // Names are compared ignoring case, so "Custom" and "custom" are treated
                        // alike.
                        if (effectName.equals(list[i].effectName, ignoreCase = true)) {
                            seekBars[0]!!.progress = list[i].effectFirst
                            seekBars[1]!!.progress = list[i].effectSecond
                            seekBars[2]!!.progress = list[i].effectThird
                            seekBars[3]!!.progress = list[i].effectForth
                            seekBars[4]!!.progress = list[i].effectFifth
                        }
                    }
                } else {
                    //No saved presets -> Set all values to default (1500)
                    seekBars[0]!!.progress = 1500
                    seekBars[1]!!.progress = 1500
                    seekBars[2]!!.progress = 1500
                    seekBars[3]!!.progress = 1500
                    seekBars[4]!!.progress = 1500
                }
            }
        }
    }

    /**
     * Sets the needle rings and binds the five band seek bars to the equalizer
     */
    private fun setupSeekBars() {
        // EqualizerState.isEnabled acts as the flag that saved band levels exist. The else branch
        // of the loop below sets it.
        val hasSaved = EqualizerState.isEnabled()
        if (!hasSaved) {
            // Bass boost strength runs from 0 to 1000 and is scaled to a ring degree of 0 to 19 by
            // integer division. For example, 500 gives 9500 / 1000 = 9.
            val strength =
                if (BassBoostManager.getBassBoost() != null) {
                    try {
                        BassBoostManager.getBassBoost().roundedStrength * 19 / 1000
                    } catch (e: Exception) {
                        e.printStackTrace()
                        0
                    }
                } else 0
            // A zero strength is drawn as degree 1, not 0.
            if (strength == 0) {
                ringRoundViewBassBoost.setDegree(1f)
            } else {
                ringRoundViewBassBoost.setDegree(strength.toFloat())
            }
            if (virtualizerStrength == 0) {
                ringRoundViewVirtualizer.setDegree(1f)
            } else {
                ringRoundViewVirtualizer.setDegree(virtualizerStrength.toFloat())
            }
        } else {
            // The same 19 / 1000 scale applies to the stored bass strength. The virtualizer uses
            // 19 / 6, so a stored strength of 6 gives degree 19.
            val strength = EqualizerState.getBassStrength() * 19 / 1000
            virtualizerStrength = EqualizerState.getVirtualizerStrength() * 19 / 6
            if (strength == 0) ringRoundViewBassBoost.setDegree(1f) else ringRoundViewBassBoost.setDegree(
                strength.toFloat()
            )
            if (virtualizerStrength == 0) ringRoundViewVirtualizer.setDegree(1f) else ringRoundViewVirtualizer.setDegree(
                virtualizerStrength.toFloat()
            )
        }
        val miniLevel = EqualizerManager.getEqualizer().bandLevelRange[0]
        val maxLevel = EqualizerManager.getEqualizer().bandLevelRange[1]
        bandCount = 5
        // Allocated here and not in init, which is why restoreSavedEffect has to run after this
        // method.
        points = FloatArray(5)
        // Exactly five bars are wired. The device's own band count is never read.
        for (band in 0 until 5) {
            // Every branch calls applyTheme, which restyles all five bars and both rings, so the
            // theme is applied five times in this loop.
            val seekBar = when (band) {
                0 -> {
                    applyTheme()
                    sbSeekBarOne
                }
                1 -> {
                    applyTheme()
                    sbSeekBarTwo
                }
                2 -> {
                    applyTheme()
                    sbSeekBarThree
                }
                3 -> {
                    applyTheme()
                    sbSeekBarFour
                }
                4 -> {
                    applyTheme()
                    sbSeekBarFive
                }
                else -> {
                    VerticalSeekBar(this)
                }
            }
            seekBars[band] = seekBar
            // The bar spans the whole level range. With -1500 to 1500, max is 3000 and progress
            // 1500 is level 0.
            seekBar.max = maxLevel - miniLevel
            // Levels already held in EqualizerState take priority. Otherwise the live equalizer
            // levels of all five bands are copied in and marked as saved, so later openings reuse
            // them.
            if (hasSaved) {
                // Saved bands are raw levels, so the minimum is subtracted to get progress.
                points[band] = (EqualizerState.getEqualizerBands()[band] - miniLevel).toFloat()
                seekBar.progress = EqualizerState.getEqualizerBands()[band] - miniLevel
            } else {
                points[band] = (EqualizerManager.getEqualizer().getBandLevel(band.toShort()) - miniLevel).toFloat()
                seekBar.progress =
                    EqualizerManager.getEqualizer().getBandLevel(band.toShort()) - miniLevel
                EqualizerState.getEqualizerBands()[band] =
                    EqualizerManager.getEqualizer().getBandLevel(band.toShort()).toInt()
                EqualizerState.setEnabled(true)
            }
            // The listener captures band and miniLevel from this pass of the loop.
            seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Runs for drags and for programmatic changes alike, since fromUser is never
                // checked.
                override fun onProgressChanged(seekBar: SeekBar, level: Int, fromUser: Boolean) {
                    // Without control of the equalizer, the change is neither stored nor applied.
                    if (EqualizerManager.getEqualizer().hasControl()) {
                        try {
                            // Vibration only happens when no overlay exists and the vibrate
                            // preference is on.
                            if (EqualizerService.getOverlay() == null && AppPref.getInstance().getValue("vibrate", false)!!) {
                                val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
                                // API 26 and later use a 1 ms one-shot effect. Older versions use
                                // the plain 5 ms call.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    vibrator.vibrate(VibrationEffect.createOneShot(1, VibrationEffect.DEFAULT_AMPLITUDE))
                                } else {
                                    vibrator.vibrate(5)
                                }
                            }
                            // The progress is persisted before the overlay, if any, is told to
                            // reload its band progress.
                            persistBandProgress(seekBar)
                            EqualizerService.getOverlay()?.loadBandProgress()
                            // Progress becomes a level by adding the minimum. For example, 1800
                            // with a minimum of -1500 sets the band to 300.
                            EqualizerManager.getEqualizer()
                                .setBandLevel(band.toShort(), (miniLevel + level).toShort())
                            // points takes the level the device reports back. A failure here skips
                            // only this step.
                            try {
                                points[band] =
                                    (EqualizerManager.getEqualizer().getBandLevel(band.toShort()) - miniLevel).toFloat()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            EqualizerState.getEqualizerBands()[band] = miniLevel + level
                            if (EqualizerState.getBandLevelStore() == null) EqualizerState.setBandLevelStore(
                                BandLevelStore())
                            EqualizerState.getBandLevelStore()!!.getBandLevels()[band] = level + miniLevel
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                // Grabbing a bar clears the preset index to 0 in both EqualizerState and the band
                // level store, marking the levels as hand-set.
                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    if (EqualizerManager.getEqualizer().hasControl()) {
                        EqualizerState.setPresetIndex(0)
                        if (EqualizerState.getBandLevelStore() == null) EqualizerState.setBandLevelStore(
                            BandLevelStore())
                        EqualizerState.getBandLevelStore()!!.setPresetPosition(0)
                    }
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                }
            })
        } //end for
        // Stores the new picker value as the effect index, then applies that effect to the bars.
        // The bars' listeners carry it to the equalizer and to prefs.
        defaultEqualizer.setOnValueChangedListener { picker, _, newVal ->
            AppPref.getInstance().setValue("equalizer_effect", newVal)
            // The name is stored only after loadEqualizerPresets has loaded saved effects.
            if (savedEffects != null) {
                if (newVal >= all!!.size) {
                    AppPref.getInstance().setValue("equalizer_effect_name", "custom")
                } else {
                    AppPref.getInstance().setValue("equalizer_effect_name", all?.get(newVal)?.effectName)
                }
            }
            val minLevel = EqualizerManager.getEqualizer().bandLevelRange[0]
            // Values 1 to 10 pick device preset value minus one, and the bars are then read back
            // from the device.
            if (picker.value in 1..10) {
                EqualizerManager.getEqualizer().usePreset((picker.value - 1).toShort())
                for (i in 0 until 5) {
                    seekBars[i]?.progress =
                        EqualizerManager.getEqualizer().getBandLevel(i.toShort()) - minLevel
                }
            } else if (all != null) {
                // Other values use the entry's saved progresses as they are.
                seekBars[0]!!.progress = all!![picker.value].effectFirst
                seekBars[1]!!.progress = all!![picker.value].effectSecond
                seekBars[2]!!.progress = all!![picker.value].effectThird
                seekBars[3]!!.progress = all!![picker.value].effectForth
                seekBars[4]!!.progress = all!![picker.value].effectFifth
            }
        }
    }

    /**
     * The bar's view id selects the pref key. The progress is stored, not the band level, and
     * unknown ids store nothing.
     */
    private fun persistBandProgress(seekBar: SeekBar) {
        when (seekBar.id) {
            R.id.sbSeekBarOne -> AppPref.getInstance().setValue("equalizer1", seekBar.progress)
            R.id.sbSeekBarTwo -> AppPref.getInstance().setValue("equalizer2", seekBar.progress)
            R.id.sbSeekBarThree -> AppPref.getInstance().setValue("equalizer3", seekBar.progress)
            R.id.sbSeekBarFour -> AppPref.getInstance().setValue("equalizer4", seekBar.progress)
            R.id.sbSeekBarFive -> AppPref.getInstance().setValue("equalizer5", seekBar.progress)
        }
    }

    /**
     * Themes 1 to 4 each set a bar track drawable and a ring image. Any other value leaves the
     * views as they are.
     */
    private fun applyTheme() {
        when (AppPref.getInstance().getValue("theme", 1)) {
            1 -> {
                setSeekBarDrawable(R.drawable.drawable_progress_track_1)
                setRingBitmap(R.drawable.track_1)
            }
            2 -> {
                setSeekBarDrawable(R.drawable.drawable_progress_track_2)
                setRingBitmap(R.drawable.track_2)
            }
            3 -> {
                setSeekBarDrawable(R.drawable.drawable_progress_track_3)
                setRingBitmap(R.drawable.track_3)
            }
            4 -> {
                setSeekBarDrawable(R.drawable.drawable_progress_track_4)
                setRingBitmap(R.drawable.track_4)
            }
            else -> return
        }
    }

    /**
     * Each bar gets the result of its own getDrawable call for the same resource.
     */
    private fun setSeekBarDrawable(drawable: Int) {
        sbSeekBarOne.progressDrawable =
            ContextCompat.getDrawable(this, drawable)
        sbSeekBarTwo.progressDrawable =
            ContextCompat.getDrawable(this, drawable)
        sbSeekBarThree.progressDrawable =
            ContextCompat.getDrawable(this, drawable)
        sbSeekBarFour.progressDrawable =
            ContextCompat.getDrawable(this, drawable)
        sbSeekBarFive.progressDrawable =
            ContextCompat.getDrawable(this, drawable)
    }

    /**
     * The resource is decoded and copied into a mutable ARGB_8888 bitmap, and that one bitmap is
     * handed to both rings.
     */
    private fun setRingBitmap(drawable: Int) {
        val paint = Paint()
        val bitmap =
            BitmapFactory.decodeResource(resources, drawable).copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(bitmap)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        ringRoundViewBassBoost.setBitmap(bitmap)
        ringRoundViewVirtualizer.setBitmap(bitmap)
    }

    /**
     * Both dials follow the same pattern: optional vibration, claim the touch, mirror the needle
     * on its ring, then set the effect's strength.
     */
    private fun setupNeedleListeners() {
        needleRoundViewBassBoost.setOnChangeListener(object : NeedleRoundView.OnNeedleChangeListener {
            override fun onProgress() {
                try {
                    // Unlike the bar listener, this vibrates whether or not an overlay exists.
                    if (AppPref.getInstance().getValue("vibrate", false)!!) {
                        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(
                                VibrationEffect.createOneShot(
                                    1,
                                    VibrationEffect.DEFAULT_AMPLITUDE
                                )
                            )
                        } else {
                            vibrator.vibrate(5)
                        }
                    }
                    // Stops the parent from intercepting the touch, so the needle keeps the drag.
                    needleRoundViewBassBoost.parent.requestDisallowInterceptTouchEvent(true)
                    val degree = needleRoundViewBassBoost.degree
                    ringRoundViewBassBoost.setDegree(degree)
                    // Strength is degree times 3.2, truncated. For example, degree 100 gives 320.
                    BassBoostManager.getBassBoost().setStrength((degree * 3.2).toInt().toShort())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onRelease() {
            }
        })
        needleRoundViewVirtualizer.setOnChangeListener(object : NeedleRoundView.OnNeedleChangeListener {
            override fun onProgress() {
                try {
                    if (AppPref.getInstance().getValue("vibrate", false)!!) {
                        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(
                                VibrationEffect.createOneShot(
                                    1,
                                    VibrationEffect.DEFAULT_AMPLITUDE
                                )
                            )
                        } else {
                            vibrator.vibrate(5)
                        }
                    }
                    needleRoundViewVirtualizer.parent.requestDisallowInterceptTouchEvent(true)
                    val degree = needleRoundViewVirtualizer.degree
                    ringRoundViewVirtualizer.setDegree(degree)
                    // Uses the same degree-to-strength scale as the bass dial.
                    VirtualizerManager.getVirtualizer().setStrength((degree * 3.2).toInt().toShort())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onRelease() {}
        })
    }

    private fun setClickListeners() {
        ivBackTb?.setOnClickListener(this)
        ivAddNewEqualizer?.setOnClickListener(this)
    }

    /**
     * 1500 is returned for any band with no stored value.
     */
    private fun loadBandLevels() {
        bandLevel1 = AppPref.getInstance().getValue("equalizer1", 1500)!!
        bandLevel2 = AppPref.getInstance().getValue("equalizer2", 1500)!!
        bandLevel3 = AppPref.getInstance().getValue("equalizer3", 1500)!!
        bandLevel4 = AppPref.getInstance().getValue("equalizer4", 1500)!!
        bandLevel5 = AppPref.getInstance().getValue("equalizer5", 1500)!!
    }

    /**
     * True only when all five stored progresses equal 1500, the value that loadEqualizerPresets
     * takes as untouched.
     */
    private fun isDefaultLevels(): Boolean {
        return (AppPref.getInstance().getValue("equalizer1", 1500) == 1500) &&
                (AppPref.getInstance().getValue("equalizer2", 1500) == 1500) &&
                (AppPref.getInstance().getValue("equalizer3", 1500) == 1500) &&
                (AppPref.getInstance().getValue("equalizer4", 1500) == 1500) &&
                (AppPref.getInstance().getValue("equalizer5", 1500) == 1500)
    }

    /**
     * With no saved effects, the user is sent to the add screen. Otherwise the saved list opens.
     */
    private fun navigateToEqualizerList() {
        val effects = database!!.getEffectDao().getEffectList() as ArrayList<TblEqualizerEffect>
        if (effects.size == 0)
            navigateToDifferentScreen(Intent(this, AddNewEqualizerActivity::class.java))
        else navigateToDifferentScreen(Intent(this, AllSavedEqualizerActivity::class.java))
    }

    private fun enableNeedles() {
        needleRoundViewBassBoost.setEnable(true)
        needleRoundViewVirtualizer.setEnable(true)
    }

    /**
     * BaseActivity uses this to get the layout for this screen.
     */
    override fun getLayoutResId(): Int? = R.layout.activity_equalizer

    override fun getCompleteCallback(): CompletionListener = this

    /**
     * Completion reloads the banner and interstitial ads.
     */
    override fun onComplete() {
        displayAds()
    }

    override fun onResume() {
        super.onResume()
        // Rebuilt on every resume, so the picker and bars reflect the database and prefs as they
        // are then.
        loadEqualizerPresets()
    }
}
