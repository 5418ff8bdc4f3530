/*
 * Sequential binary codec over a DataOutputStream or DataInputStream: toBytes makes a write-only
 * instance and of() a read-only one. Every read sequence must mirror the writes in type and order.
 * StreamParcelableAdapter stores these bytes as one byte array in a parcel, and Creator reverses
 * that by reading the array and calling createFromStream. Nullable strings and objects carry a
 * boolean presence flag, lists carry their size first, and bundles are stored as a length followed
 * by their marshalled parcel bytes.
 */
package com.vk.core.serialize

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream

/**
 * Writes and reads values in order over a byte stream. Objects that write themselves here are
 * Parcelable too: their parcel holds the bytes of this stream.
 */
class Serializer private constructor(private val out: DataOutputStream?, private val input: DataInputStream?) {

    interface StreamParcelable : Parcelable {
        fun writeToStream(s: Serializer)
    }

    abstract class StreamParcelableAdapter : StreamParcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeByteArray(toBytes(this))
        }
    }

    abstract class Creator<T> : Parcelable.Creator<T> {
        abstract fun createFromStream(s: Serializer): T

        /**
         * createByteArray yields null when a null array was written, and the !! then throws.
         */
        override fun createFromParcel(source: Parcel): T = createFromStream(of(source.createByteArray()!!))

        @Suppress("UNCHECKED_CAST")
        override fun newArray(size: Int): Array<T?> = arrayOfNulls<Any>(size) as Array<T?>
    }

    fun writeString(value: String?) {
        // Example: null writes one false byte; "ab" writes true, then writeUTF's two-byte length,
        // then the two characters' bytes.
        out!!.writeBoolean(value != null)
        // writeUTF throws UTFDataFormatException when the encoded string exceeds 65535 bytes.
        if (value != null) out.writeUTF(value)
    }

    fun writeInt(value: Int) = out!!.writeInt(value)

    fun writeBoolean(value: Boolean) = out!!.writeBoolean(value)

    fun readBoolean(): Boolean = input!!.readBoolean()

    fun readString(): String? = if (input!!.readBoolean()) input.readUTF() else null

    fun readInt(): Int = input!!.readInt()

    /** Writes the value after its class name, so that readStreamParcelable finds its CREATOR. */
    fun writeStreamParcelable(value: StreamParcelable?) {
        // A null value writes only the absent flag, which readStreamParcelable turns back into
        // null.
        writeString(value?.javaClass?.name)
        value?.writeToStream(this)
    }

    fun <T> readStreamParcelable(loader: ClassLoader?): T? {
        val name = readString() ?: return null
        @Suppress("UNCHECKED_CAST")
        return creatorOf(Class.forName(name, true, loader) as Class<T>).createFromStream(this)
    }

    fun writeList(list: List<StreamParcelable>) {
        // Elements are written without class names, so the reader must pass the creator for the
        // right element type.
        writeInt(list.size)
        list.forEach { it.writeToStream(this) }
    }

    /**
     * Reads the count first, then that many elements in order.
     */
    fun <T> readList(creator: Creator<T>): ArrayList<T> = ArrayList((0 until readInt()).map { creator.createFromStream(this) })

    fun writeBundle(bundle: Bundle?) {
        val parcel = Parcel.obtain()
        parcel.writeBundle(bundle)
        val bytes = parcel.marshall()
        parcel.recycle()
        // The length prefix tells readBundle how many bytes to take.
        writeInt(bytes.size)
        out!!.write(bytes)
    }

    fun readBundle(): Bundle? {
        val bytes = ByteArray(readInt())
        input!!.readFully(bytes)
        val parcel = Parcel.obtain()
        parcel.unmarshall(bytes, 0, bytes.size)
        // unmarshall leaves the position at the end, so the parcel is rewound before reading.
        parcel.setDataPosition(0)
        // Classes inside the bundle load through this class's loader.
        val bundle = parcel.readBundle(javaClass.classLoader)
        parcel.recycle()
        return bundle
    }

    companion object {
        @JvmStatic
        fun toBytes(value: StreamParcelable): ByteArray {
            val bytes = ByteArrayOutputStream()
            // Only the output stream is set, so any read method on this instance throws
            // NullPointerException.
            value.writeToStream(Serializer(DataOutputStream(bytes), null))
            return bytes.toByteArray()
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T> creatorOf(cls: Class<T>) = cls.getField("CREATOR").get(null) as Creator<T>

        @JvmStatic
        fun of(bytes: ByteArray) = Serializer(null, DataInputStream(ByteArrayInputStream(bytes)))
    }
}
