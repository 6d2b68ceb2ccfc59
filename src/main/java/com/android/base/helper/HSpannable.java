/*
 * Wraps a SpannableString so size spans can be chained over character ranges before toSpannable
 * hands the string out.
 */
package com.android.base.helper;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

public class HSpannable {

    private final SpannableString spannable;

    private HSpannable(String text) {
        spannable = new SpannableString(text);
    }

    public static HSpannable with(String text) {
        return new HSpannable(text);
    }

    /**
     * start 到 end 的文字大小设为 sp
     */
    public HSpannable size(int sp, int start, int end) {
        // true makes the size count in sp; start and end are character offsets with end excluded,
        // and EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
        spannable.setSpan(new AbsoluteSizeSpan(sp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableString toSpannable() {
        return spannable;
    }
}
