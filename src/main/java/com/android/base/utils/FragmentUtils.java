/*
 * Checks whether an android.app.Fragment can still safely touch its activity, with isUnvalid as
 * the exact negation.
 */
package com.android.base.utils;

import android.app.Fragment;

public class FragmentUtils {
    public static boolean isValid(Fragment fragment) {
        // All five conditions must hold; the null check comes first so the later calls cannot run
        // on null.
        return fragment != null && fragment.isAdded() && !fragment.isRemoving()
                && fragment.getActivity() != null && !fragment.getActivity().isFinishing();
    }

    public static boolean isUnvalid(Fragment fragment) {
        return !isValid(fragment);
    }
}
