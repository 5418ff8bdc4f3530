/*
 * Describes a screen on a navigation stack in a form that can be rebuilt after the state is
 * restored. create() instantiates the class through its no-argument constructor and attaches the
 * saved args; find() looks up the live fragment by the entry id, which serves as its tag. An entry
 * is written as class name, id, then bundle, and CREATOR reads the three back in that order.
 * Equality and hashing use the id alone.
 */
package com.vk.core.fragments

import android.os.Bundle
import com.vk.core.serialize.Serializer
import java.util.UUID

/** One screen on a navigation stack: its fragment class, arguments and the id (tag) it is shown under. */
class FragmentEntry @JvmOverloads constructor(
    private val cls: Class<out FragmentImpl>,
    private val args: Bundle? = null,
    private val id: String = UUID.randomUUID().toString()
) : Serializer.StreamParcelableAdapter() {

    fun cls(): Class<out FragmentImpl> = cls

    fun id(): String = id

    /**
     * newInstance needs an accessible no-argument constructor and throws otherwise.
     */
    fun create(): FragmentImpl = cls.newInstance().also { it.arguments = args }

    /**
     * The lookup also sets the found fragment's owner to this manager (see
     * FragmentManagerImpl.find).
     */
    fun find(manager: FragmentManagerImpl): FragmentImpl? = manager.find(id) as FragmentImpl?

    override fun writeToStream(s: Serializer) {
        s.writeString(cls.name)
        s.writeString(id)
        s.writeBundle(args)
    }

    /**
     * Two entries with the same class and args but different ids count as different screens.
     */
    override fun equals(other: Any?): Boolean = other is FragmentEntry && other.id == id

    override fun hashCode(): Int = id.hashCode()

    companion object {
        @JvmStatic
        fun idOf(fr: FragmentImpl): String? = fr.entryId()

        @JvmField
        val CREATOR: Serializer.Creator<FragmentEntry> = object : Serializer.Creator<FragmentEntry>() {
            @Suppress("UNCHECKED_CAST")
            override fun createFromStream(s: Serializer): FragmentEntry {
                // Class.forName throws when the saved name no longer resolves. The reads must
                // follow the order that writeToStream uses.
                val cls = Class.forName(s.readString()!!) as Class<out FragmentImpl>
                val id = s.readString()!!
                return FragmentEntry(cls, s.readBundle(), id)
            }
        }
    }
}
