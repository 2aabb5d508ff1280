/*
 * Holds app-wide mutable state in one singleton object: screen size, ad and consent data, preset
 * indexes, the band store and fixed key names, each read and written through plain getters and
 * setters. The bass and virtualizer strengths and the equalizer's enabled state are not stored
 * here; they are asked of the manager objects on each call. Fields are plain variables with no
 * locking, and the dialog sizing code reads getScreenWidth, so setScreenWidth has to run before
 * those dialogs are shown.
 */
package com.cyvelia.blequalizer.utils.extensions

import android.os.Environment
import app.equalizer.data.BandLevelStore
import com.common.module.model.Consent
import com.cyvelia.blequalizer.equalizer.BassBoostManager
import com.cyvelia.blequalizer.equalizer.EqualizerManager
import com.cyvelia.blequalizer.equalizer.VirtualizerManager
import java.io.File

object EqualizerState {

private var adLoaded: Boolean = false
private var enabled: Boolean = true
/**
 * Five zero-filled levels. getEqualizerBands hands out this same array, so a caller's writes
 * change the shared state.
 */
private var equalizerBands = IntArray(5)
/**
 * Reads -1 until setPresetIndex stores a value.
 */
private var presetIndex: Short = -1
private var previousPresetIndex: Short = -1
private var bandLevelStore: BandLevelStore? = null
/**
 * The screen width written by setScreenWidth and read by getScreenWidth. It is 0 until set.
 */
private var screenWidth: Int = 0
private var adDataFileName: String = "adDataFile"
private val BUTTON_KEY = "button"
private val PACKAGE_NAME_KEY = "packageName"
private val ACCOUNT_NAME_KEY = "accountName"
private var consent: Consent? = null
/**
 * Built once, when the object is first used, from the external storage root; the two paths below
 * are derived from it at the same time.
 */
private var photoBlenderDirectory = Environment.getExternalStorageDirectory().toString() + File.separator + "Photo Blender"
private val mShowHdImageDirectory = "$photoBlenderDirectory${File.separator}Photo Blender Images"
private val tempDirectory = "$photoBlenderDirectory${File.separator}.temp"
private var reservedR: Int = 0
private var reservedS: Int = 0
/**
 * The hour of the first daily check; the second is 12 hours later.
 */
private val firstCheckHour: Int = 9
private var interstitialAdShowing: Boolean = false
/**
 * Unlike the other fields, this one is public and read or written directly.
 */
var screenHeight: Int = 0


fun getButtonKey(): String {
    return BUTTON_KEY
}

fun getPackageNameKey(): String {
    return PACKAGE_NAME_KEY
}

fun getAccountNameKey(): String {
    return ACCOUNT_NAME_KEY
}

fun getFirstCheckHour(): Int {
    return firstCheckHour
}

fun getPresetIndex(): Short {
    return presetIndex
}

fun getPreviousPresetIndex(): Short {
    return previousPresetIndex
}

fun setScreenWidth(value: Int) {
    screenWidth = value
}

fun getScreenWidth(): Int {
    return screenWidth
}

fun getAdDataFileName(): String {
    return adDataFileName
}

fun getEqualizerBands(): IntArray {
    return equalizerBands
}

fun setBandLevelStore(value: BandLevelStore?) {
    bandLevelStore = value
}

fun getBandLevelStore(): BandLevelStore? {
    return bandLevelStore
}

fun setAdLoaded(value: Boolean) {
    adLoaded = value
}

fun isAdLoaded(): Boolean {
    return adLoaded
}

fun setReservedR(value: Int) {
    reservedR = value
}

fun setReservedS(value: Int) {
    reservedS = value
}

fun getConsent(): Consent? {
    return consent
}

fun setConsent(value: Consent?) {
    consent = value
}

fun isEnabled(): Boolean {
    return enabled
}

fun setEnabled(value: Boolean) {
    enabled = value
}

/**
 * The Int is narrowed to Short by keeping its low 16 bits: 3 stays 3, while 70000 becomes 70000 -
 * 65536 = 4464.
 */
fun setPresetIndex(value: Int) {
    presetIndex = value.toShort()
}

fun setInterstitialAdShowing(value: Boolean) {
    interstitialAdShowing = value
}

/**
 * Reads the current strength from the bass boost manager on every call instead of caching it; the
 * virtualizer getter below does the same.
 */
fun getBassStrength(): Int {
    return BassBoostManager.getBassBoost().roundedStrength.toInt()
}

fun getVirtualizerStrength(): Int {
    return VirtualizerManager.getVirtualizer().roundedStrength.toInt()
}

/**
 * True while the equalizer effect exists and is switched on.
 */
fun isEqualizerEnabled(): Boolean {
    // Any exception raised while reading the effect is reported as false, and a null equalizer
    // also gives false, because null == true is false.
    return try {
        EqualizerManager.equalizer?.enabled == true
    } catch (e: Exception) {
        false
    }
}
}
