/*
 * Null-guarded calls: each overload runs its block only when every argument is non-null, passing
 * them as non-null types. A null result can also come from the block itself, since R may be
 * nullable.
 */
package com.vk.core.extensions

object CommonExt {
    /** Runs the block with both values when neither is null; otherwise null. */
    @JvmStatic
    fun <A : Any, B : Any, R> a(a: A?, b: B?, block: (A, B) -> R): R? =
            if (a != null && b != null) block(a, b) else null

    /** Runs the block with the three values when none is null; otherwise null. */
    @JvmStatic
    fun <A : Any, B : Any, C : Any, R> a(a: A?, b: B?, c: C?, block: (A, B, C) -> R): R? =
            if (a != null && b != null && c != null) block(a, b, c) else null
}
