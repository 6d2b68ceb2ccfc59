/*
 * Single-method no-argument callback used across the overlays and pages to run an action later.
 */
package com.android.base.utils;

public interface Call {
    void back();
}
