/*
 * Switches on, or releases, the equalizer, virtualizer and bass boost together by calling the
 * three static managers in the same fixed order.
 */
package com.cyvelia.blequalizer.equalizer;

public class EqualizerController {

    /**
     * Enable all effects
     */
    public static void enableAll() {
        EqualizerManager.enable();
        VirtualizerManager.enable();
        BassBoostManager.enable();
    }

    /**
     * Release all effects
     */
    public static void releaseAll() {
        EqualizerManager.release();
        VirtualizerManager.release();
        BassBoostManager.release();
    }
}
