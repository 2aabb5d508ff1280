/*
 * Keeps one shared virtualizer effect in a static field. It is created lazily on audio session 0,
 * the global output mix, with priority Integer.MAX_VALUE. enable() builds and enables it,
 * getVirtualizer() returns it for strength changes, and release() discards it so that a later call
 * starts over.
 */
package com.cyvelia.blequalizer.equalizer;

import android.media.audiofx.Virtualizer;

public class VirtualizerManager {

    public static Virtualizer virtualizer = null;

    public static void enable() {
        try {
            if (virtualizer == null) {
                virtualizer = new Virtualizer(Integer.MAX_VALUE, 0);
                // A freshly built instance is disabled here and then enabled just below, so the
                // final state comes from that later call.
                virtualizer.setEnabled(false);
            }
            virtualizer.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
            // Nulling the field after any failure lets the next enable() or getVirtualizer() retry
            // the construction.
            virtualizer = null;
        }
    }

    public static Virtualizer getVirtualizer() {
        if (virtualizer == null) {
            virtualizer = new Virtualizer(Integer.MAX_VALUE, 0);
        }
        return virtualizer;
    }

    public static void release() {
        if (virtualizer != null) {
            // Release runs on its own thread. The field is nulled at once, so enable() later
            // creates a new instance.
            final Virtualizer released = virtualizer;
            virtualizer = null;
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
