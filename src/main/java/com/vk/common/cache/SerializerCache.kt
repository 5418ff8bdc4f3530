/*
 * A disk cache of Serializer-encoded objects. put writes the class name and then the bytes, and
 * get reads the name back to find the creator that rebuilds the object. Writes and reads both run
 * on Schedulers.single(), one thread, so they run in call order: a get queued after a put sees the
 * finished file.
 */
package com.vk.common.cache

import com.vk.core.serialize.Serializer
import com.vk.core.util.AppContextHolder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/** Values kept as their Serializer bytes in files of the app's cache folder, one per key. */
object SerializerCache {
    /**
     * Makes the folder on every call, so a cleared cache folder is made again. The key is used as
     * the file name as it stands.
     */
    private fun file(key: String) = File(File(AppContextHolder.context.cacheDir, "serializer_cache").apply { mkdirs() }, key)

    /** Stores the value under the key: its bytes are taken now and written in the background. */
    @JvmStatic
    fun put(key: String, value: Serializer.StreamParcelable) {
        val name = value.javaClass.name
        // Serializing happens on the caller's thread, which fixes the value's state at the time of
        // put. Later changes to the object are not written.
        val bytes = Serializer.toBytes(value)
        Schedulers.single().scheduleDirect {
            DataOutputStream(FileOutputStream(file(key))).use {
                it.writeUTF(name)
                it.write(bytes)
            }
        }
    }

    /** The value last stored under the key, read in the background after any store under way; nothing when there is none. */
    @JvmStatic
    fun <T> get(key: String, onMainThread: Boolean): Observable<T> {
        // A list of zero or one element, flattened, lets a missing file complete with no items at
        // all instead of emitting null.
        val read = Observable.fromCallable<List<T>> {
            val file = file(key)
            if (!file.exists()) {
                emptyList()
            } else DataInputStream(FileInputStream(file)).use {
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(it.readUTF()) as Class<T>
                // readBytes takes the rest of the file after the class name, which is exactly what
                // put wrote.
                listOf(Serializer.creatorOf(cls).createFromStream(Serializer.of(it.readBytes())))
            }
        }.flatMapIterable { it }.subscribeOn(Schedulers.single())
        // Without the main thread, the value arrives on the single cache thread.
        return if (onMainThread) read.observeOn(AndroidSchedulers.mainThread()) else read
    }
}
