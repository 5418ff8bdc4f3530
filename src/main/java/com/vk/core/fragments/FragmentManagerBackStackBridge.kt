/*
 * Lets a fragment manager report its stack size and remove a given fragment from the back stack it
 * belongs to.
 */
package com.vk.core.fragments

interface FragmentManagerBackStackBridge {
    val stackSize: Int

    fun removeFromBackStack(fr: FragmentImpl)
}
