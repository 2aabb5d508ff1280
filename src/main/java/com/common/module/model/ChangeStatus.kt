/*
 * Carries status-change details (description, button text, a store link, a logo reference and a
 * suspended flag) and serialises them through Parcel, reading each field back in the order it was
 * written.
 */
package com.common.module.model

import android.os.Parcel
import android.os.Parcelable

class ChangeStatus() : Parcelable {
    var description: String? = null
    var buttonText: String? = null
    var playStoreUrl: String? = null
    var appLogo: String? = null
    var isSuspended = false


    /**
     * The four strings are read before the flag byte, which matches writeToParcel; a string
     * written as null comes back as null.
     */
    constructor(parcel: Parcel) : this() {
        description = parcel.readString()
        buttonText = parcel.readString()
        playStoreUrl = parcel.readString()
        appLogo = parcel.readString()
        isSuspended = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
        parcel.writeString(buttonText)
        parcel.writeString(playStoreUrl)
        parcel.writeString(appLogo)
        // The flag is stored as a single byte, 1 for true and 0 for false, and any nonzero byte
        // reads back as true.
        parcel.writeByte(if (isSuspended) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChangeStatus> {
        override fun createFromParcel(parcel: Parcel): ChangeStatus {
            return ChangeStatus(parcel)
        }

        override fun newArray(size: Int): Array<ChangeStatus?> {
            return arrayOfNulls(size)
        }
    }


}
