package com.fensanix.moose.util

import android.os.Parcelable

/**
 * The Parcelable.Creator of a class whose CREATOR field the @Parcelize plugin generates: the field
 * exists in the compiled class but Kotlin source cannot name it.
 */
@Suppress("UNCHECKED_CAST")
inline fun <reified T : Parcelable> parcelableCreator(): Parcelable.Creator<T> =
    T::class.java.getField("CREATOR").get(null) as Parcelable.Creator<T>
