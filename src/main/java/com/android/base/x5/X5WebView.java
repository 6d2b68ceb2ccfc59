/*
 * WebView subclass that turns on JavaScript and DOM storage as it is built.
 */
package com.android.base.x5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * X5内核的WebView, 开启js
 */
public class X5WebView extends WebView {

    /**
     * Only the XML-inflation constructor exists, so the view must be created from a layout or with
     * an AttributeSet.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // Turns on localStorage and sessionStorage for pages loaded in this view.
        getSettings().setDomStorageEnabled(true);
    }
}
