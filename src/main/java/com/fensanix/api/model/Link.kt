/*
 * Models a hyperlink entry that Moshi reads from JSON and Android passes between components as a
 * Parcelable. Equality, hashing and emptiness all look only at href, while name, title,
 * description and templated are carried along. Writing to a parcel and reading from it must list
 * the five fields in the same order.
 */
package com.fensanix.api.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class Link(@Json(name = "href") open val href: String,
           @Json(name = "name") open val name: String? = ""
          ,@Json(name = "title") open val title: String? = ""
          ,@Json(name = "description") open val description: String? = ""
           ,@Json(name = "templated") open val templated: Boolean = false): Parcelable {

        companion object {
                /**
                 * Reads the fields back in the order writeToParcel wrote them, so a change to one
                 * order must be made in the other as well.
                 */
                @JvmField val CREATOR: Parcelable.Creator<Link> = object : Parcelable.Creator<Link> {
                        override fun createFromParcel(source: Parcel): Link {
                                // The assertion throws if the parcel holds null in the place where
                                // href was written.
                                return Link(source.readString()!!
                                        ,source.readString()
                                ,source.readString()
                                ,source.readString()
                                ,source.readInt() != 0)
                        }

                        override fun newArray(size: Int): Array<Link?> {
                                return arrayOfNulls(size)
                        }
                }
        }

        // Named argument selects the primary constructor so every other field takes its default
        constructor(_href: String) : this(href = _href)

        /**
         * Two links with the same href are equal even when their titles or templated flags differ,
         * and this includes instances of subclasses.
         */
        override fun equals(other: Any?): Boolean
        {
                if(other !is Link)
                        return false
                else
                        return this.href == other.href
        }

        override fun hashCode(): Int
        {
                return this.href.hashCode()
        }

        fun isEmpty(): Boolean
        {
                return this.href.length == 0;
        }

        override fun describeContents(): Int {
                return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(this.href)
                dest.writeString(this.name)
                dest.writeString(this.title)
                dest.writeString(this.description)
                dest.writeInt(if(this.templated) 1 else 0)
        }
}
