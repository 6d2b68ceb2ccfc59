/*
 * Opens a URL in an external app through a VIEW intent started from the application context.
 */
package com.eltadex.happyfarm.utils;

import android.content.Intent;
import android.net.Uri;

import com.eltadex.happyfarm.application.App;

/**
 * 描述：用外部浏览器打开
 */
public class WebUtils {

    public static void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is required when an activity is started from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.instance().startActivity(intent);
    }
}
