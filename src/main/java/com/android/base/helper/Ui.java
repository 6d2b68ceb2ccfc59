/*
 * Holds screen size and density in static fields and offers show/hide helpers that ignore a null
 * view; hide uses GONE, so a hidden view frees its layout space.
 */
package com.android.base.helper;

import android.view.View;

public class Ui {
    public static int width;
    public static int height;
    public static float density;
    public static int densityDpi;

    public static void show(View view) {
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        if (view != null) view.setVisibility(View.GONE);
    }
}
