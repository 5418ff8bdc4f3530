/*
 * Callback for stack switches. The class is nullable because an empty stack has no root.
 */
package com.vk.core.fragments

/** Told the root screen class of the stack now shown. */
interface FragmentNavigationListener {
    fun onStackShown(rootClass: Class<out FragmentImpl>?)
}
