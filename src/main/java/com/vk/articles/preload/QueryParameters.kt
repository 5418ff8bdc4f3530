/*
 * A bundle of string query parameters that can be parcelled. put returns the same object, so calls
 * chain: QueryParameters().ref(x).withSortType(VIEWS) holds both ref and sort.
 */
package com.vk.articles.preload

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/** Parameters added to an article's page address: where it was opened from ("ref") and the like. */
class QueryParameters(val params: Bundle = Bundle()) : Parcelable {
    fun ref(ref: String) = put("ref", ref)

    fun put(key: String, value: String) = apply { params.putString(key, value) }

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeBundle(params)

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<QueryParameters> {
            // writeToParcel always writes the bundle, so the read-back bundle is expected to be
            // non-null; its contents load with this class's loader.
            override fun createFromParcel(source: Parcel) = QueryParameters(source.readBundle(QueryParameters::class.java.classLoader)!!)

            override fun newArray(size: Int) = arrayOfNulls<QueryParameters>(size)
        }
    }
}
