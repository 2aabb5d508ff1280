// Stand-in for AdMob's mediation adapter class: only used as the key for network extras (e.g. npa=1) in an AdRequest.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    public AdMobAdapter() {
    }
}
