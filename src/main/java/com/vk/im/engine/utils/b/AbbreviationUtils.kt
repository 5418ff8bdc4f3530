@file:JvmName("AbbreviationUtils")

package com.vk.im.engine.utils.b

/**
 * Заполняет массив [out] инициалами строки: [out] 0 - это первая буква строки в верхнем регистре,
 * [out] 1 - первый символ после ближайшего за ней пробела в верхнем регистре, если это буква;
 * иначе соответствующая позиция в массиве будет заполнена не буквой, а 0
 * Если [out] не размером ровно 2, то ничего не произойдет
 */
fun String.fillInitials(out: CharArray) {
    if (out.size != 2) return

    // Both slots are cleared first, so stale values never survive any of the early returns below.
    out[0] = '\u0000'
    out[1] = '\u0000'
    if (isEmpty()) return

    var begin = -1
    for (i in 0 until length) {
        if (Character.isLetter(this[i])) {
            begin = i
            break
        }
    }
    if (begin == -1) return

    out[0] = Character.toUpperCase(this[begin])

    // For "ab cd" the space is at 2, so beginSecond is 3 and out becomes ['A', 'C']. With no
    // space, -1 + 1 gives 0.
    val beginSecond = indexOf(' ', begin, false) + 1

    if (beginSecond == 0 || beginSecond == length) return

    val secondChar = this[beginSecond]
    if (!Character.isLetter(secondChar)) return

    out[1] = Character.toUpperCase(secondChar)
}
