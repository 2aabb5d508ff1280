package com.cyvelia.blequalizer.equalizer;

import android.media.audiofx.BassBoost;

public class BassBoostManager {

    public static BassBoost bassBoost = null;

    public static void enable() {
        try {
            if (bassBoost == null) {
                // Priority Integer.MAX_VALUE requests control of the effect; session 0 attaches it
                // to the global output mix.
                bassBoost = new BassBoost(Integer.MAX_VALUE, 0);
                bassBoost.setEnabled(false);
            }
            bassBoost.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
            // Reset on any failure so the next call tries construction again.
            bassBoost = null;
        }
    }

    public static BassBoost getBassBoost() {
        if (bassBoost == null) {
            // Unlike enable(), constructor errors propagate here and the instance is not enabled.
            bassBoost = new BassBoost(Integer.MAX_VALUE, 0);
        }
        return bassBoost;
    }

    public static void release() {
        if (bassBoost != null) {
            // Release runs on a new thread. The field is nulled afterwards, so a later enable()
            // builds a fresh instance.
            new Thread() {
                @Override
                public void run() {
                    try {
                        if (bassBoost != null) {
                            bassBoost.release();
                            bassBoost = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }
}
