/*
 * Exposes a host's mutable resulter list, so components can add or remove themselves to receive
 * its activity results.
 */
package com.vk.navigation

/** A host activity that hands each of its activity results to its resulters. */
interface OnActivityResultListener {
    fun getResulters(): MutableList<ActivityResulter>
}
