// Stand-in for the old Consent SDK's ConsentInformation: cannot place the user (always EEA or unknown); keeps the last set status in its own SharedPreferences file.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static final String PREFS_FILE = "consent_information_standin";
    private static final String KEY_STATUS = "consent_status";

    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        Context app = context.getApplicationContext();
        prefs = (app != null ? app : context).getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    /**
     * A view of the stored status for this context's application; the status lives in the
     * preferences file, so every instance sees the same one.
     */
    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    /** No location lookup is possible here, so the user is always treated as possibly in the EEA. */
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    /** The status last given to setConsentStatus, UNKNOWN if none was. */
    public ConsentStatus getConsentStatus() {
        String name = prefs.getString(KEY_STATUS, null);
        if (name == null) {
            return ConsentStatus.UNKNOWN;
        }
        try {
            return ConsentStatus.valueOf(name);
        } catch (IllegalArgumentException e) {
            return ConsentStatus.UNKNOWN;
        }
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        ConsentStatus status = consentStatus != null ? consentStatus : ConsentStatus.UNKNOWN;
        prefs.edit().putString(KEY_STATUS, status.name()).apply();
    }

    /** There is no consent server: answers onConsentInfoUpdated with the stored status, on the main looper. */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(getConsentStatus());
            }
        });
    }
}
