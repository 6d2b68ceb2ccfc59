/*
 * Null-tolerant emptiness checks for collections.
 */
package com.android.base.utils;

import java.util.Collection;

public class Arr {
    public static boolean any(Collection<?> c) {
        // A null collection counts as empty, so any is true only for a non-null collection with at
        // least one element.
        return c != null && !c.isEmpty();
    }

    public static boolean empty(Collection<?> c) {
        return !any(c);
    }
}
