/*
 * Models a consent reply with a nullable error flag and a Data object, and parcels the error flag
 * through writeValue and readValue.
 */
package com.common.module.model

import android.os.Parcel
import android.os.Parcelable

class ConsentResponse() : Parcelable {

    var isError: Boolean? = null
    var data : Data?=null

    constructor(parcel: Parcel) : this() {
        // readValue keeps the null case, so null, true and false all round-trip, and the as? cast
        // gives null if the value read is not a Boolean.
        isError = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(isError)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConsentResponse> {
        override fun createFromParcel(parcel: Parcel): ConsentResponse {
            return ConsentResponse(parcel)
        }

        override fun newArray(size: Int): Array<ConsentResponse?> {
            return arrayOfNulls(size)
        }
    }

}
