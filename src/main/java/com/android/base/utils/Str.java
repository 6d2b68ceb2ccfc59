/*
 * Null-safe string helpers in which null and a zero-length sequence are both treated as empty.
 */
package com.android.base.utils;

public class Str {
    public static boolean empty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean notEmpty(CharSequence s) {
        return !empty(s);
    }

    public static boolean equals(String a, String b) {
        // Two nulls compare equal; null against a non-null string is unequal.
        return a == null ? b == null : a.equals(b);
    }
}
