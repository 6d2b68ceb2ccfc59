/*
 * Works on action bar views that it finds by id inside a page's root view: the title text, the up
 * button and the more button. Each setter looks up its view, does nothing when the root or the
 * view is missing, and returns this for chaining. web builds the subtype from a fragment's current
 * view, with the up button wired to close that page.
 */
package com.android.base.helper;

import android.view.View;
import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.eltadex.happyfarm.R;

/**
 * 页面布局中 base_actionbar 的操作
 */
public class Actionbar {
    private final View root;

    Actionbar(View root) {
        this.root = root;
    }

    /**
     * 返回键默认关闭页面
     */
    public static WebActionbar web(BaseFragment fragment) {
        // getView() is null before the view exists, and then every lookup through this action bar
        // finds nothing.
        WebActionbar ab = new WebActionbar(fragment.getView());
        ab.onUp(v -> fragment.close());
        return ab;
    }

    public Actionbar setTitle(CharSequence title) {
        TextView vTitle = findView(R.id.base_actionbar_title);
        if (vTitle != null) {
            vTitle.setText(title);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        return root == null ? null : (V) root.findViewById(id);
    }

    public static class WebActionbar extends Actionbar {

        WebActionbar(View root) {
            super(root);
        }

        public WebActionbar onUp(View.OnClickListener listener) {
            View vUp = findView(R.id.base_actionbar_up);
            if (vUp != null) {
                vUp.setOnClickListener(listener);
            }
            return this;
        }

        public WebActionbar onMore(View.OnClickListener listener) {
            View vMore = findView(R.id.base_actionbar_more);
            if (vMore != null) {
                // onMore makes the button visible at the same time as it sets the listener.
                Ui.show(vMore);
                vMore.setOnClickListener(listener);
            }
            return this;
        }

        public WebActionbar hideMore() {
            // GONE also frees the button's layout space; Ui.hide ignores a missing view.
            Ui.hide(findView(R.id.base_actionbar_more));
            return this;
        }
    }
}
