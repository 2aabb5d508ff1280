/*
 * Holds an ad payload with an error flag, a list of AdData, a privacy link and an optional
 * ChangeStatus, and passes it between Android components as a Parcelable; the parcel constructor
 * reads the fields in the same order that writeToParcel writes them.
 */
package com.common.module.model

import android.os.Parcel
import android.os.Parcelable

class AdDataResponse() : Parcelable {

    var isError: Boolean = false
    var data: ArrayList<AdData>? = null

    var privacyUrl: String? = ""
    var changeStatus: ChangeStatus? = null


    /**
     * Reads must match writeToParcel step for step: the error byte, the typed list, the string,
     * then the nested parcelable. Reordering any of them shifts every later read.
     */
    constructor(parcel: Parcel) : this() {
        isError = parcel.readByte() != 0.toByte()
        data = parcel.createTypedArrayList(AdData)
        privacyUrl = parcel.readString()
        changeStatus = parcel.readParcelable(ChangeStatus::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (isError) 1 else 0)
        parcel.writeTypedList(data)
        parcel.writeString(privacyUrl)
        parcel.writeParcelable(changeStatus, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AdDataResponse> {
        override fun createFromParcel(parcel: Parcel): AdDataResponse {
            return AdDataResponse(parcel)
        }

        override fun newArray(size: Int): Array<AdDataResponse?> {
            return arrayOfNulls(size)
        }
    }

}
