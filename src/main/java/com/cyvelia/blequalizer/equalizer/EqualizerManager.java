/*
 * Keeps one shared equalizer in a static field. It is created lazily on audio session 0, the
 * global output mix, with priority Integer.MAX_VALUE. enable() creates and enables it,
 * getEqualizer() returns it for band changes, and release() drops it so that the next use
 * recreates it.
 */
package com.cyvelia.blequalizer.equalizer;

import android.media.audiofx.Equalizer;

public class EqualizerManager {

    public static Equalizer equalizer = null;

    public static void enable() {
        try {
            if (equalizer == null) {
                equalizer = new Equalizer(Integer.MAX_VALUE, 0);
            }
            equalizer.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
            // After a failed construction or enable, the null field makes the next enable() or
            // getEqualizer() attempt a fresh instance.
            equalizer = null;
        }
    }

    public static Equalizer getEqualizer() {
        if (equalizer == null) {
            equalizer = new Equalizer(Integer.MAX_VALUE, 0);
        }
        return equalizer;
    }

    public static void release() {
        if (equalizer != null) {
            // Release happens off the calling thread. The field is null at once, so the next
            // enable() recreates it.
            final Equalizer released = equalizer;
            equalizer = null;
            new Thread() {
                @Override
                public void run() {
                    try {
                        released.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }
}
