/*
 * Loads network images into ImageViews with Glide, bound to a Fragment through Glide.with.
 * Placeholder and error resource ids are first turned into Drawables through the Fragment's
 * Activity, so the Fragment must be attached when either method runs.
 */
package com.eltadex.happyfarm.manager.helper;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.eltadex.happyfarm.R;

/**
 * 图片加载（Glide）。占位图和错误图以 Drawable 交给 Glide：按资源 id 取图时 Glide 要用 appcompat，应用没有带它
 */
public class HImages {

    /**
     * circle 为 true 时裁成圆形
     */
    public static void glide(Fragment fragment, String url, ImageView view, boolean circle, int placeholderRes, int errorRes) {
        RequestOptions options = new RequestOptions()
                .placeholder(fragment.getActivity().getDrawable(placeholderRes))
                .error(fragment.getActivity().getDrawable(errorRes));
        // Only a circular request adds the crop; otherwise the image keeps Glide's default
        // transformation.
        if (circle) {
            options = options.circleCrop();
        }
        Glide.with(fragment).load(url).apply(options).into(view);
    }

    /**
     * Unlike glide, this returns the builder without a target, so the caller adds any further
     * options and calls into(); one avatar drawable serves as both placeholder and error image.
     */
    public static RequestBuilder<Drawable> glideAvatar(Fragment fragment, String url) {
        Drawable avatar = fragment.getActivity().getDrawable(R.mipmap.home_income_avatar);
        return Glide.with(fragment).load(url)
                .apply(new RequestOptions()
                        .placeholder(avatar)
                        .error(avatar));
    }
}
