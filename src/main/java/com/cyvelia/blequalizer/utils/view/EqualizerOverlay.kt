/*
 * Shows a floating window with a draggable button that snaps to the left or right screen edge and
 * opens a panel of five vertical bars, each setting one band of the shared equalizer. The
 * constructor gets the WindowManager, inflates the layout, applies the theme and seeds both
 * panels' bars from EqualizerState or from the equalizer's current levels. When a bar moves, its
 * listener sets the band level, mirrors the value onto the other panel's bar and saves it in
 * AppPref, EqualizerState and the BandLevelStore, then notifies the change listener.
 * setChangeListener must be called before any bar moves; show() adds the window and hide() removes
 * it. Touches on the button and close icons go through onTouch to handleTouch, which tells clicks
 * from drags by time and distance.
 */
package com.cyvelia.blequalizer.utils.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.equalizer.callback.ActionListener
import app.equalizer.data.BandLevelStore
import com.common.module.storage.AppPref
import com.cyvelia.blequalizer.R
import com.cyvelia.blequalizer.equalizer.EqualizerManager
import com.cyvelia.blequalizer.utils.extensions.EqualizerState
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar

/**
 * Acts as the touch listener for the floating button and both close icons. It holds two copies of
 * the five bars, one for each panel, and keeps them at the same values.
 */
class EqualizerOverlay(
    private val context: Context
) : View.OnTouchListener {

    //Floating View
    private lateinit var floatingView: LinearLayout
    /**
     * Window parameters that show() passes to addView. Their x and y are the window's offset from
     * the top-left corner.
     */
    private lateinit var layoutParams: WindowManager.LayoutParams
    /**
     * Set in init before initViews runs, so every later method can use it.
     */
    private lateinit var windowManager: WindowManager

    //Buttons
    private var leftButtons: ConstraintLayout? = null
    /**
     * Panel that opens when the button is snapped to the right edge, so it opens toward the
     * screen. leftButtons is the one for the left edge.
     */
    private var rightButtons: ConstraintLayout? = null
    /**
     * Drawn round while being dragged and with a side-specific icon once it snaps to an edge.
     */
    private var overlayButton: AppCompatImageView? = null
    private var closeLeftButton: AppCompatImageView? = null
    private var closeRightButton: AppCompatImageView? = null

    //Left Equalizer Bands
    private var leftBand1: VerticalSeekBar? = null
    private var leftBand2: VerticalSeekBar? = null
    private var leftBand3: VerticalSeekBar? = null
    private var leftBand4: VerticalSeekBar? = null
    private var leftBand5: VerticalSeekBar? = null

    //Right Equalizer Bands
    private var rightBand1: VerticalSeekBar? = null
    private var rightBand2: VerticalSeekBar? = null
    private var rightBand3: VerticalSeekBar? = null
    private var rightBand4: VerticalSeekBar? = null
    private var rightBand5: VerticalSeekBar? = null


    /**
     * Has no value until setChangeListener is called. Both seek listeners call onDone on it every
     * time a bar moves.
     */
    private lateinit var changeListener: ActionListener
    /**
     * Both nested seek listeners reach this field through their overlay reference to give haptic
     * feedback.
     */
    private val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    /**
     * Filled by setupBands and indexed by band number, so a listener can find the bar for the same
     * band on the other panel.
     */
    private val leftBands = arrayOfNulls<VerticalSeekBar>(5)
    private val rightBands = arrayOfNulls<VerticalSeekBar>(5)

    /**
     * Stays 0 until setupBands sets it to 5, the number of bars on each panel. It is not read from
     * the equalizer.
     */
    private var bandCount: Int = 0
    /**
     * Each band's position as an offset from the minimum level, stored as a float. setupBands sets
     * it and the listeners update it.
     */
    private lateinit var bandProgress: FloatArray


    //Floating Button Mechanism
    private var touchX: Float = 0f
    private var touchY: Float = 0f
    private var downTime: Long = 0
    /**
     * Integer raw position at ACTION_DOWN. ACTION_MOVE subtracts it from the current raw position
     * to get the drag offset.
     */
    private var downRawX: Int = 0
    private var downRawY: Int = 0
    /**
     * Window x and y at ACTION_DOWN. The drag offset is added to these.
     */
    private var startX = 0
    private var startY = 0
    /**
     * Records which edge the last release snapped to. A click uses it to choose which panel to
     * toggle.
     */
    private var snappedRight = false


    /**
     * windowManager is assigned first because initViews and every touch handler use it.
     */
    init {
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        initViews()
    }

    /**
     * initViews inflates the layout with no parent and builds the overlay window parameters. It
     * looks up every button and bar, then themes the bars before setupBands assigns their ranges
     * and listeners. The touch listeners are attached last.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {

        //Initialize Floating View
        floatingView = LayoutInflater.from(context).inflate(
            R.layout.layout_overlay_floating_button,
            null
        ) as LinearLayout

        //Layout Params
        val layoutFlag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O (API 26) on, windows drawn over other apps must use
            // TYPE_APPLICATION_OVERLAY.
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            // Devices older than API 26 use TYPE_SYSTEM_ALERT for the same purpose.
            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        }

        // FLAG_NOT_FOCUSABLE keeps key input with the app below. FLAG_NOT_TOUCH_MODAL lets touches
        // outside this window reach the windows behind it. The format is translucent so the window
        // can be partly transparent.
        layoutParams = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            layoutFlag,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
            PixelFormat.TRANSLUCENT
        )
        // With TOP|START gravity, x and y are measured from the top-left corner, which the
        // edge-snapping math relies on. The window starts at the left edge, 100 px down.
        layoutParams.gravity = Gravity.TOP or Gravity.START
        layoutParams.x = 0
        layoutParams.y = 100

        //Buttons
        leftButtons = floatingView.findViewById(R.id.clLeftButtons)
        rightButtons = floatingView.findViewById(R.id.clRightButtons)
        overlayButton = floatingView.findViewById(R.id.ivOverlayButton)
        closeLeftButton = floatingView.findViewById(R.id.ivCloseLeft)
        closeRightButton = floatingView.findViewById(R.id.ivCloseRight)

        //Left Equalizer Bands
        leftBand1 = floatingView.findViewById(R.id.sbOneLeft)
        leftBand2 = floatingView.findViewById(R.id.sbTwoLeft)
        leftBand3 = floatingView.findViewById(R.id.sbThreeLeft)
        leftBand4 = floatingView.findViewById(R.id.sbFourLeft)
        leftBand5 = floatingView.findViewById(R.id.sbFiveLeft)

        //Right Equalizer Bands
        rightBand1 = floatingView.findViewById(R.id.sbOneRight)
        rightBand2 = floatingView.findViewById(R.id.sbTwoRight)
        rightBand3 = floatingView.findViewById(R.id.sbThreeRight)
        rightBand4 = floatingView.findViewById(R.id.sbFourRight)
        rightBand5 = floatingView.findViewById(R.id.sbFiveRight)

        // Must run after the bar fields are found, because applyTrackDrawable works on those
        // fields.
        applyTheme()
        setupBands()

        //Listeners
        overlayButton?.setOnTouchListener(this)
        closeLeftButton?.setOnTouchListener(this)
        closeRightButton?.setOnTouchListener(this)
    }

    /**
     * Sets each bar's max to the width of the equalizer's level range, so a bar's progress is the
     * level minus the minimum. For example, a range of -1200 to 1200 gives max 2400, and a level
     * of 0 shows as progress 1200.
     */
    private fun setupBands() {
        // bandLevelRange holds the minimum at index 0 and the maximum at index 1.
        val minEqualizer = EqualizerManager.getEqualizer().bandLevelRange[0]
        val maxEqualizer = EqualizerManager.equalizer.bandLevelRange[1]
        bandCount = 5

        bandProgress = FloatArray(bandCount)
        // This is read once, before the loop. The first band's else branch turns the state on, but
        // all five bands still follow the branch chosen here.
        val seeded = EqualizerState.isEnabled()
        for (band in 0 until (bandCount)) {
            val equalizerBand = band.toShort()
            // These placeholder bars are always replaced in the when, because band only runs from
            // 0 to 4.
            var leftSeekBar: VerticalSeekBar? = VerticalSeekBar(context)
            var rightSeekBar: VerticalSeekBar? = VerticalSeekBar(context)

            when (band) {
                0 -> {
                    leftSeekBar = leftBand1
                    rightSeekBar = rightBand1
                }
                1 -> {
                    leftSeekBar = leftBand2
                    rightSeekBar = rightBand2

                }
                2 -> {
                    leftSeekBar = leftBand3
                    rightSeekBar = rightBand3
                }
                3 -> {
                    leftSeekBar = leftBand4
                    rightSeekBar = rightBand4
                }
                4 -> {
                    leftSeekBar = leftBand5
                    rightSeekBar = rightBand5
                }
            }

            leftBands[band] = leftSeekBar
            rightBands[band] = rightSeekBar

            // Subtracting two Shorts gives an Int, which can go straight into max.
            leftSeekBar?.max = maxEqualizer - minEqualizer
            rightSeekBar?.max = maxEqualizer - minEqualizer

            // When EqualizerState already held levels before the first band, those seed the bars
            // instead of the equalizer's current values.
            if (seeded) {
                // The stored level is converted to an offset. With a minimum of -1200, a stored
                // level of -300 gives progress 900.
                bandProgress[band] = (EqualizerState.getEqualizerBands()[band] - minEqualizer).toFloat()
                leftSeekBar?.progress = EqualizerState.getEqualizerBands()[band] - minEqualizer
                rightSeekBar?.progress = EqualizerState.getEqualizerBands()[band] - minEqualizer
            } else {
                bandProgress[band] = (EqualizerManager.equalizer.getBandLevel(equalizerBand) - minEqualizer).toFloat()
                leftSeekBar?.progress = EqualizerManager.equalizer.getBandLevel(equalizerBand) - minEqualizer
                rightSeekBar?.progress = EqualizerManager.equalizer.getBandLevel(equalizerBand) - minEqualizer
                // Copies the equalizer's current level into EqualizerState, so the next setup
                // starts from these values.
                EqualizerState.getEqualizerBands()[band] = EqualizerManager.equalizer.getBandLevel(equalizerBand).toInt()
                EqualizerState.setEnabled(true)
            }

            //set listener
            leftSeekBar?.setOnSeekBarChangeListener(LeftBandSeekListener(equalizerBand, minEqualizer, this))

            rightSeekBar?.setOnSeekBarChangeListener(RightBandSeekListener(equalizerBand, minEqualizer, this))
        }
    }



    /**
     * Handles one touch event. clickable is true only for the floating button, so only the button
     * can be dragged; the close icons can still be clicked. Returns true for DOWN, MOVE and UP so
     * the view keeps getting the rest of the gesture.
     */
    private fun handleTouch(event: MotionEvent?, clickable : Boolean): Boolean {
        // The window's current parameters. handleTouch changes them and passes them back through
        // updateViewLayout.
        val params = floatingView.layoutParams as WindowManager.LayoutParams

        // These are null only when the event itself is null, and then the when below matches
        // nothing.
        val x: Int? = event?.rawX?.toInt()
        val y: Int? = event?.rawY?.toInt()

        when (event?.action) {

            // Saves the time, the raw pointer position and the window position so that MOVE and UP
            // can measure against them.
            MotionEvent.ACTION_DOWN -> {
                downTime = System.currentTimeMillis()
                if (x != null) {
                    downRawX = x
                }
                if (y != null) {
                    downRawY = y
                }
                touchX = event.rawX
                touchY = event.rawY
                startX = params.x
                startY = params.y
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                // Only the floating button can be dragged, and only while no panel is open
                if (clickable) {
                    if (leftButtons?.visibility != View.VISIBLE) {
                        if (rightButtons?.visibility != View.VISIBLE) {
                            // Not null here, because this branch only runs when the event has an
                            // action.
                            val xDiffWhenMove = x!! - downRawX
                            val yDiffWhenMove = y!! - downRawY
                            overlayButton?.setImageResource(R.drawable.ic_round_floating_button)
                            // The window moves by the pointer's offset. For example, starting at x
                            // = 0 with the finger down at 50 and now at 250 puts the window at x =
                            // 200.
                            params.x = startX + xDiffWhenMove
                            params.y = startY + yDiffWhenMove

                            windowManager.updateViewLayout(floatingView, params)
                        }
                    }
                }
                return true
            }

            MotionEvent.ACTION_UP -> {
                // Half the screen width is the snap threshold. On a 1080 px
                // screen, a release at x = 600 snaps to x = 1080 and x = 400 snaps to 0.
                val halfScreenWidth = context.resources.displayMetrics.widthPixels / 2

                // Time since ACTION_DOWN. The click test below requires less than 400 ms.
                val duration = System.currentTimeMillis() - downTime

                val xDiff = (event.rawX - touchX).toInt()
                val yDiff = (event.rawY - touchY).toInt()

                // A short touch without movement counts as a click and toggles the band panel
                if (duration < 400L && xDiff < 5 && xDiff > -5 && yDiff < 5 && yDiff > -5) {
                    // Tapping toggles the panel on the side facing the screen. The left panel
                    // opens when snapped right, the right panel when snapped left. Any other state
                    // closes both panels and shows the button again.
                    if (snappedRight) {
                        if (leftButtons?.visibility == View.GONE) {
                            rightButtons?.visibility = View.GONE
                            overlayButton?.visibility = View.GONE
                            leftButtons?.visibility = View.VISIBLE
                        } else {
                            rightButtons?.visibility = View.GONE
                            leftButtons?.visibility = View.GONE
                            overlayButton?.visibility = View.VISIBLE
                        }
                    } else {
                        if (rightButtons?.visibility == View.GONE) {
                            leftButtons?.visibility = View.GONE
                            overlayButton?.visibility = View.GONE
                            rightButtons?.visibility = View.VISIBLE
                        } else {
                            rightButtons?.visibility = View.GONE
                            leftButtons?.visibility = View.GONE
                            overlayButton?.visibility = View.VISIBLE
                        }
                    }
                    // A click also snaps the window to an edge. The edge is chosen from the
                    // window's x, not from where the finger was released, and the button icon is
                    // set to match.
                    if (params.x > halfScreenWidth) {
                        overlayButton?.setImageResource(R.drawable.ic_right_floating_button)
                        params.x = context.resources.displayMetrics.widthPixels
                        snappedRight = true
                    } else {
                        overlayButton?.setImageResource(R.drawable.ic_left_floating_button)
                        params.x = 0
                        snappedRight = false
                    }
                    windowManager.updateViewLayout(floatingView, params)
                } else {
                    // Snap to the nearest screen edge after a drag
                    if (params.x > halfScreenWidth) {
                        params.x = context.resources.displayMetrics.widthPixels
                        snappedRight = true
                    } else {
                        params.x = 0
                        snappedRight = false
                    }
                    // After a drag, both panels close and only the button stays visible.
                    rightButtons?.visibility = View.GONE
                    leftButtons?.visibility = View.GONE
                    overlayButton?.visibility = View.VISIBLE
                    windowManager.updateViewLayout(floatingView, params)
                    if (snappedRight) {
                        overlayButton?.setImageResource(R.drawable.ic_right_floating_button)
                    } else {
                        overlayButton?.setImageResource(R.drawable.ic_left_floating_button)
                    }
                }
                return true
            }
        }
        // ACTION_CANCEL and any other action are not consumed.
        return false
    }

    /**
     * Chooses the handling by view id. The close icons pass clickable = false, so tapping one runs
     * the click branch and closes the open panel, but they cannot drag the window.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return when (v?.id) {
            R.id.ivOverlayButton -> handleTouch(event, true)
            R.id.ivCloseLeft, R.id.ivCloseRight -> handleTouch(event, false)
            else -> false
        }
    }

    /**
     * A nested class, not an inner one, so it reaches the overlay's private fields through the
     * overlay reference it is given.
     */
    class LeftBandSeekListener(
        private val band: Short,
        private val minEqualizer: Short,
        private val overlay : EqualizerOverlay
    ) : SeekBar.OnSeekBarChangeListener {

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // When this app does not hold control of the equalizer, the bar still moves but
            // nothing is applied or recorded.
            if (!EqualizerManager.equalizer.hasControl()) return
            try {
                // Turns progress back into a level. A minimum of -1200 with progress 1500 gives
                // 300.
                EqualizerManager.equalizer.setBandLevel(band, (minEqualizer + progress).toShort())
                if (AppPref.getInstance().sharedPreferences.getBoolean("vibrate", false)
                ) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        overlay.vibrator.vibrate(
                            VibrationEffect.createOneShot(
                                1,
                                VibrationEffect.DEFAULT_AMPLITUDE
                            )
                        )
                    } else {
                        // Before API 26, a 5 ms vibration is used. From API 26 on, a 1 ms one-shot
                        // effect is used.
                        overlay.vibrator.vibrate(5)
                    }
                }
                // Saved by bar id, so the left and right bars of a band write the same key.
                overlay.saveBandProgress(seekBar)
                // The same band's bar on the right panel follows.
                overlay.rightBands[band.toInt()]?.progress = progress
                // If setChangeListener was never called, this throws, and the outer catch skips
                // every step below.
                overlay.changeListener.onDone()

                try {
                    // Reads back the level the equalizer actually applied. A failure here does not
                    // stop the state updates that follow.
                    overlay.bandProgress[band.toInt()] = (EqualizerManager.equalizer.getBandLevel(band) - minEqualizer).toFloat()
                } catch (e: Exception) {
                }

                // EqualizerState and the BandLevelStore keep the absolute level, not the bar
                // offset.
                EqualizerState.getEqualizerBands()[band.toInt()] = progress + minEqualizer
                // The store is created the first time it is needed.
                if (EqualizerState.getBandLevelStore() == null) {
                    EqualizerState.setBandLevelStore(BandLevelStore())
                }
                EqualizerState.getBandLevelStore()!!.getBandLevels()[band.toInt()] = progress + minEqualizer

            } catch (ignored: Exception) {
            }
        }

        /**
         * Touching a bar resets the reserved value and the store's preset position to 0. This
         * happens only when the equalizer is under this app's control.
         */
        override fun onStartTrackingTouch(seekBar: SeekBar) {
            if (EqualizerManager.equalizer.hasControl()) {
                EqualizerState.setReservedR(0)
                if (EqualizerState.getBandLevelStore() == null) {
                    EqualizerState.setBandLevelStore(BandLevelStore())
                }
                EqualizerState.getBandLevelStore()!!.setPresetPosition(0)
            }
        }

        /**
         * Nothing more happens when the touch ends; every update is made in onProgressChanged.
         */
        override fun onStopTrackingTouch(seekBar: SeekBar) {

        }
    }

    /**
     * Does the same steps as LeftBandSeekListener, except it mirrors the value onto the left
     * panel's bar.
     */
    class RightBandSeekListener(
        private val band: Short,
        private val minEqualizer: Short,
        private val overlay : EqualizerOverlay
    ) : SeekBar.OnSeekBarChangeListener {

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (!EqualizerManager.equalizer.hasControl()) return
            try {
                EqualizerManager.equalizer.setBandLevel(band, (minEqualizer + progress).toShort())
                if (AppPref.getInstance().sharedPreferences.getBoolean("vibrate", false)
                ) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        overlay.vibrator.vibrate(
                            VibrationEffect.createOneShot(
                                1,
                                VibrationEffect.DEFAULT_AMPLITUDE
                            )
                        )
                    } else {
                        overlay.vibrator.vibrate(5)
                    }
                }
                overlay.saveBandProgress(seekBar)
                overlay.leftBands[band.toInt()]?.progress = progress
                overlay.changeListener.onDone()

                try {
                    overlay.bandProgress[band.toInt()] = (EqualizerManager.equalizer.getBandLevel(band) - minEqualizer).toFloat()
                } catch (e: Exception) {
                }

                EqualizerState.getEqualizerBands()[band.toInt()] = progress + minEqualizer
                if (EqualizerState.getBandLevelStore() == null) {
                    EqualizerState.setBandLevelStore(BandLevelStore())
                }
                EqualizerState.getBandLevelStore()!!.getBandLevels()[band.toInt()] = progress + minEqualizer

            } catch (ignored: Exception) {
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            if (EqualizerManager.equalizer.hasControl()) {
                EqualizerState.setReservedR(0)
                if (EqualizerState.getBandLevelStore() == null) {
                    EqualizerState.setBandLevelStore(BandLevelStore())
                }
                EqualizerState.getBandLevelStore()!!.setPresetPosition(0)
            }
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {

        }
    }

    /**
     * Saves the bar's progress, which is an offset rather than a level, under one key per band.
     * Ids of other bars save nothing.
     */
    private fun saveBandProgress(seekBar: SeekBar) {
        when (seekBar.id) {
            R.id.sbOneLeft, R.id.sbOneRight -> {
                AppPref.getInstance().setValue("equalizer1", seekBar.progress)
            }
            R.id.sbTwoLeft, R.id.sbTwoRight -> {
                AppPref.getInstance().setValue("equalizer2", seekBar.progress)
            }
            R.id.sbThreeLeft, R.id.sbThreeRight -> {
                AppPref.getInstance().setValue("equalizer3", seekBar.progress)
            }
            R.id.sbFourLeft, R.id.sbFourRight -> {
                AppPref.getInstance().setValue("equalizer4", seekBar.progress)
            }
            R.id.sbFiveLeft, R.id.sbFiveRight -> {
                AppPref.getInstance().setValue("equalizer5", seekBar.progress)
            }

        }
    }

    /**
     * Gives all ten bars the same track drawable resource. Bars that were not found in the layout
     * are skipped.
     */
    private fun applyTrackDrawable(trackDrawable: Int) {
        leftBand1?.setProgressDrawable(ContextCompat.getDrawable(context, trackDrawable))
        rightBand1?.setProgressDrawable(ContextCompat.getDrawable(context, trackDrawable))

        leftBand2?.setProgressDrawable(ContextCompat.getDrawable(context, trackDrawable))
        rightBand2?.setProgressDrawable(ContextCompat.getDrawable(context, trackDrawable))

        leftBand3?.setProgressDrawable(ContextCompat.getDrawable(context, trackDrawable))
        rightBand3?.setProgressDrawable(ContextCompat.getDrawable(context, trackDrawable))

        leftBand4?.setProgressDrawable(ContextCompat.getDrawable(context, trackDrawable))
        rightBand4?.setProgressDrawable(ContextCompat.getDrawable(context, trackDrawable))

        leftBand5?.setProgressDrawable(ContextCompat.getDrawable(context, trackDrawable))
        rightBand5?.setProgressDrawable(ContextCompat.getDrawable(context, trackDrawable))
    }


    /**
     * Adds the window using the parameters built in initViews. Call it before any touch handling
     * can happen.
     */
    fun show() {
        windowManager.addView(floatingView, layoutParams)
    }

    /**
     * Reads the theme from preferences, with 1 as the default. Values outside 1 to 4 leave the
     * current drawables unchanged.
     */
    fun applyTheme() {
        val theme = AppPref.getInstance().sharedPreferences.getInt("theme", 1)
        when (theme) {
            1 -> applyTrackDrawable(R.drawable.drawable_progress_track_1)
            2 -> applyTrackDrawable(R.drawable.drawable_progress_track_2)
            3 -> applyTrackDrawable(R.drawable.drawable_progress_track_3)
            4 -> applyTrackDrawable(R.drawable.drawable_progress_track_4)
        }
    }

    /**
     * Only changes visibility; the window stays attached, unlike with hide().
     */
    fun setOverlayHidden(isHidden: Boolean) {
        if (isHidden) {
            floatingView.visibility = View.GONE
        } else {
            floatingView.visibility = View.VISIBLE
        }
    }

    /**
     * Removes the window. An exception, for example from removing a window that was never added,
     * is caught and ignored.
     */
    fun hide() {
        try {
            windowManager.removeView(floatingView)
        } catch (e: Exception) {
        }
    }

    /**
     * Restores the saved progress, using 1500 when no value is stored. Setting progress fires the
     * bars' seek listeners, which apply the value to the equalizer when this app has control.
     */
    fun loadBandProgress() {
        leftBand1?.setProgress(AppPref.getInstance().sharedPreferences.getInt("equalizer1", 1500))
        rightBand1?.setProgress(AppPref.getInstance().sharedPreferences.getInt("equalizer1", 1500))

        leftBand2?.setProgress(AppPref.getInstance().sharedPreferences.getInt("equalizer2", 1500))
        rightBand2?.setProgress(AppPref.getInstance().sharedPreferences.getInt("equalizer2", 1500))

        leftBand3?.setProgress(AppPref.getInstance().sharedPreferences.getInt("equalizer3", 1500))
        rightBand3?.setProgress(AppPref.getInstance().sharedPreferences.getInt("equalizer3", 1500))

        leftBand4?.setProgress(AppPref.getInstance().sharedPreferences.getInt("equalizer4", 1500))
        rightBand4?.setProgress(AppPref.getInstance().sharedPreferences.getInt("equalizer4", 1500))

        leftBand5?.setProgress(AppPref.getInstance().sharedPreferences.getInt("equalizer5", 1500))
        rightBand5?.setProgress(AppPref.getInstance().sharedPreferences.getInt("equalizer5", 1500))
    }

    /**
     * The bands can be moved only while the equalizer is switched on.
     */
    fun setEqualizerEnabled(isEnabled: Boolean) {
        (leftBands + rightBands).forEach { it?.isEnabled = isEnabled }
    }

    /**
     * Must be called before any bar can change, because both listeners call this listener on every
     * move.
     */
    fun setChangeListener(seekbarChangeListener: ActionListener) {
        changeListener = seekbarChangeListener
    }
}
