/*
 * Keeps one shared bass boost effect in a static field. It is created lazily on audio session 0,
 * the global output mix, with priority Integer.MAX_VALUE. enable() creates the effect and switches
 * it on, getBassBoost() hands it out for tuning, and release() drops it so that a later call
 * builds a new one.
 */
package com.cyvelia.blequalizer.equalizer;

import android.media.audiofx.BassBoost;

public class BassBoostManager {

    public static BassBoost bassBoost = null;

    public static void enable() {
        try {
            if (bassBoost == null) {
                // A new instance is first set disabled and then enabled below, so the final
                // enabled state always comes from the call after this block.
                bassBoost = new BassBoost(Integer.MAX_VALUE, 0);
                bassBoost.setEnabled(false);
            }
            bassBoost.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the field after any failure lets the next enable() or getBassBoost() try to
            // create the effect again.
            bassBoost = null;
        }
    }

    public static BassBoost getBassBoost() {
        if (bassBoost == null) {
            bassBoost = new BassBoost(Integer.MAX_VALUE, 0);
        }
        return bassBoost;
    }

    public static void release() {
        if (bassBoost != null) {
            // The field is nulled at once, so a later enable() builds a fresh instance; the old
            // one is released on a new thread.
            final BassBoost released = bassBoost;
            bassBoost = null;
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
