/*
 * Shares one default Gson instance across the app.
 */
package com.android.base.helper;

import com.google.gson.Gson;

public class Json {
    private static final Gson GSON = new Gson();

    public static Gson gson() {
        return GSON;
    }
}
