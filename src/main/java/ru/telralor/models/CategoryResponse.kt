/*
 * Parcelable category model that Gson fills from JSON. originalUrl is an optional extra filled
 * through discrictCategory. Its custom parcel layout encodes the nullable count as a flag followed
 * by an optional value, and createFromParcel must mirror that layout exactly.
 */
package ru.telralor.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CategoryResponse(@SerializedName("id")
                       val id: Long,
                       @SerializedName("name")
                       val name: String,
                       @SerializedName("count")
                       val count: Int?,
                       @SerializedName("description")
                       val description: String?,
                       val originalUrl: String? = null
    ) : Parcelable
{

    // The write order, with the count flag placed between name and description, must match the
    // reads in createFromParcel.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        // presence flag, followed by the value only when present
        if (count != null) {
            parcel.writeInt(1)
            parcel.writeInt(count)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(description)
        parcel.writeString(originalUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        /**
         * Placeholder category with id -1, an empty name and a count of 0.
         */
        fun emptyCategory() = CategoryResponse(-1, "", 0, "", null)

        /**
         * Returns a copy with originalUrl replaced, leaving the passed category unchanged.
         */
        fun discrictCategory(category: CategoryResponse, url: String) = category.copy(originalUrl = url)

        @JvmField
        val CREATOR = object : Parcelable.Creator<CategoryResponse> {

        override fun createFromParcel(parcel: Parcel): CategoryResponse {
            return CategoryResponse(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readInt().let {
                    // The flag is read first: 0 yields a null count with no further read, and any
                    // other value causes the next int to be read as the count. For example, flag 1
                    // followed by 42 gives a count of 42.
                    if (it == 0) null else parcel.readInt()
                },
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CategoryResponse?> {
            return arrayOfNulls(size)
        }
        }
    }
}
