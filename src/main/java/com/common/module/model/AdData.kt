/*
 * Carries a list of cross-promoted apps through a Parcel, writing and reading it as a typed list
 * with the AdsOfThisCategory creator.
 */
package com.common.module.model

import android.os.Parcel
import android.os.Parcelable

class AdData() : Parcelable {
    var adsOfThisCategory: ArrayList<AdsOfThisCategory>? = null

    constructor(parcel: Parcel) : this() {
        // A null list written by writeTypedList reads back here as null, not as an empty list.
        adsOfThisCategory = parcel.createTypedArrayList(AdsOfThisCategory)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(adsOfThisCategory)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AdData> {
        override fun createFromParcel(parcel: Parcel): AdData {
            return AdData(parcel)
        }

        override fun newArray(size: Int): Array<AdData?> {
            return arrayOfNulls(size)
        }
    }
}
