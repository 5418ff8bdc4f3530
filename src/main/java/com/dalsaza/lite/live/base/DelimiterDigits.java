/*
 * Works on the digits of the absolute value and adds the sign back afterwards.
 */
package com.dalsaza.lite.live.base;

/** Numbers with their digits grouped by threes: 1234567 gives "1 234 567". */
public class DelimiterDigits {
    public static String format(int number) {
        StringBuilder out = new StringBuilder(String.valueOf(Math.abs(number)));
        // Spaces are inserted from the right: -12345 becomes "12345", gets a space at 2 to give
        // "12 345", then becomes "-12 345".
        for (int i = out.length() - 3; i > 0; i -= 3) {
            out.insert(i, ' ');
        }
        return number < 0 ? "-" + out : out.toString();
    }
}
