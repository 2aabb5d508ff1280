// Stand-in for Google Mobile Ads' LoadAdError: the error every load ends with, since there is no ad service here.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
