/*
 * Holds one release note that a generated Moshi adapter fills from JSON, and lets it travel in a
 * Parcel. writeToParcel and CREATOR.createFromParcel must keep the same field order (title,
 * description, platforms, tags, order), because the Parcel carries no field names. The two private
 * list helpers share one flag, size, entries layout.
 */
package com.fensanix.features.whatsnew.api

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ReleaseNote(
        @Json(name = "title")
        var title: String? = null,
        @Json(name = "description")
        var description: String? = null,
        @Json(name = "platforms")
        var platforms: ArrayList<String>? = null,
        @Json(name = "tags")
        var tags: ArrayList<String>? = null,
        @Json(name = "order")
        var order: Int = 1
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(title)
        writeString(description)
        writeNullableStringList(platforms)
        writeNullableStringList(tags)
        writeInt(order)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReleaseNote> = object : Parcelable.Creator<ReleaseNote> {
            override fun createFromParcel(source: Parcel): ReleaseNote = ReleaseNote(
                    source.readString(),
                    source.readString(),
                    source.readNullableStringList(),
                    source.readNullableStringList(),
                    source.readInt()
            )

            override fun newArray(size: Int): Array<ReleaseNote?> =
                    arrayOfNulls(size)
        }
    }
}

// A list is written as a presence flag, then its size and its entries.
private fun Parcel.writeNullableStringList(list: ArrayList<String>?) {
    if (list != null) {
        writeInt(1)
        writeInt(list.size)
        for (item in list) {
            writeString(item)
        }
    } else {
        writeInt(0)
    }
}

@Suppress("UNCHECKED_CAST")
private fun Parcel.readNullableStringList(): ArrayList<String>? {
    // A zero flag means the list was written as null, so no size or entries follow. An empty list
    // instead gives flag 1 and size 0, and is read back as an empty list.
    if (readInt() == 0) {
        return null
    }
    val size = readInt()
    // The capacity comes from the stored size. A size of 3 reserves room for exactly the three
    // strings read next.
    val list = ArrayList<String?>(size)
    repeat(size) {
        list.add(readString())
    }
    return list as ArrayList<String>
}
