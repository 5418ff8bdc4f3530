/*
 * Lets code ask a host for its navigation delegate, which is typed only as Any here.
 */
package com.vk.navigation

/** A host activity with a navigation delegate of its own. */
interface NavigationDelegateProvider {
    fun getNavigationDelegate(): Any
}
