/*
 * Both the Java-facing static method and the builder extension build a PaginationHelper from the
 * builder and bind it to the view in one call; the extension only forwards to the static method.
 */
package com.vk.lists

object PaginationHelperExt {
    /** A helper for the builder's source, bound to the view: it starts loading at once. */
    @JvmStatic
    fun createAndBind(builder: PaginationHelper.PaginationHelperBuilder, view: RecyclerPaginatedView): PaginationHelper =
            PaginationHelper(builder).also { it.bind(view) }
}

/** A helper for the builder's source, bound to the view: it starts loading at once. */
fun PaginationHelper.PaginationHelperBuilder.bindTo(view: RecyclerPaginatedView): PaginationHelper =
        PaginationHelperExt.createAndBind(this, view)
