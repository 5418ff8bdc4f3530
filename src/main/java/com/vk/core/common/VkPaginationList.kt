/*
 * A page of results that can be parcelled: its items, the total count and a more-follows flag.
 */
package com.vk.core.common

import android.os.Parcel
import android.os.Parcelable

/** A page of a list as the API gives it: its items, the list's total size and whether more follow. */
class VkPaginationList<T>(val items: ArrayList<T>, val totalCount: Int, val hasMore: Boolean) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeList only handles item types a Parcel can write, otherwise it throws.
        dest.writeList(items)
        dest.writeInt(totalCount)
        // Parcel has no boolean write here, so the flag is stored as 1 or 0 and read back as != 0.
        dest.writeInt(if (hasMore) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VkPaginationList<Any>> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(source: Parcel) = VkPaginationList(
                    source.readArrayList(VkPaginationList::class.java.classLoader) as ArrayList<Any>, source.readInt(), source.readInt() != 0)

            override fun newArray(size: Int) = arrayOfNulls<VkPaginationList<Any>>(size)
        }
    }
}
