// Stand-in for the old Consent SDK's ConsentStatus: the ad personalization choice.
package com.google.ads.consent;

public enum ConsentStatus {
    PERSONALIZED,
    NON_PERSONALIZED,
    UNKNOWN
}
