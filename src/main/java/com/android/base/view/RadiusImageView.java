/*
 * Draws an ImageView clipped to a rounded rectangle whose corner radius is half the shorter side,
 * so square views look circular and oblong ones look like pills.
 */
package com.android.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：按宽高较短边的一半裁成圆角
 */
public class RadiusImageView extends ImageView {
    /**
     * Reused across draws and reset each time, so no Path is allocated per frame.
     */
    private final Path path = new Path();

    public RadiusImageView(Context context) {
        super(context);
    }

    public RadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadiusImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: 200×100 gives radius 50, so the two short ends become full semicircles.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        path.reset();
        path.addRoundRect(0, 0, getWidth(), getHeight(), radius, radius, Path.Direction.CW);
        // save and restore confine the clip to the image drawing so it does not affect later
        // drawing on the same canvas.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
