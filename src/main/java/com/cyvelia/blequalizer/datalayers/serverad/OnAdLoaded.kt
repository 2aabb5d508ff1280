/*
 * Callback contract reporting, as one boolean, whether an ad loaded.
 */
package com.cyvelia.blequalizer.datalayers.serverad

interface OnAdLoaded {
    fun adLoad(isLoaded: Boolean)
}
