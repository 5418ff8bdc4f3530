/*
 * Exposes AutoPlayInstanceHolder.Holder.instance() as a no-argument function object, so callers
 * can pass it as a supplier.
 */
package com.dalsaza.lite.media

internal object AutoPlayInstanceHolderFactory : () -> AutoPlayInstanceHolder {

    override fun invoke() = createInstance()

    fun createInstance(): AutoPlayInstanceHolder {
        return AutoPlayInstanceHolder.Holder.instance()
    }
}
