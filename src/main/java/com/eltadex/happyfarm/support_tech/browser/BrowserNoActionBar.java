/*
 * The same bridge browser with no action bar: initActionbar returns null and a layout without a
 * bar is used, so Back only steps through history or closes.
 */
package com.eltadex.happyfarm.support_tech.browser;

import com.android.base.helper.Actionbar;
import com.eltadex.happyfarm.R;

public class BrowserNoActionBar extends BrowserManor {

    public static BrowserNoActionBar nevv(String url) {
        BrowserNoActionBar h = new BrowserNoActionBar();
        h.url = url;
        h.setRandomTag();
        return h;
    }

    @Override
    protected Actionbar.WebActionbar initActionbar() {
        return null;
    }

    @Override
    public int layoutId() {
        return R.layout.browser_no_actionbar;
    }
}
