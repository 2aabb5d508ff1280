/*
 * Moves one cross-promoted app's three strings through a Parcel so that it can travel inside
 * AdData.
 */
package com.common.module.model

import android.os.Parcel
import android.os.Parcelable

/**
 * One cross-promoted app: its name, logo address and store address.
 */
class AdsOfThisCategory() : Parcelable {
    var appName: String? = null
    var appLogo: String? = null
    var playStoreUrl: String? = null

    constructor(parcel: Parcel) : this() {
        // The reads must follow writeToParcel's order of name, logo and store address, or the
        // fields get mixed up. A null string comes back as null.
        appName = parcel.readString()
        appLogo = parcel.readString()
        playStoreUrl = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appName)
        parcel.writeString(appLogo)
        parcel.writeString(playStoreUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AdsOfThisCategory> {
        override fun createFromParcel(parcel: Parcel): AdsOfThisCategory {
            return AdsOfThisCategory(parcel)
        }

        override fun newArray(size: Int): Array<AdsOfThisCategory?> {
            return arrayOfNulls(size)
        }
    }
}
