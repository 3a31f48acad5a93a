/*
 * Image view that clips its drawing to a rounded rectangle covering its full bounds.
 */
package com.fennetix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.TypedValue;

public class RoundedImageView extends AppCompatImageView {

    private RectF mRect;

    private Path mPath = new Path();

    /**
     * Nine density-independent pixels turned into whole pixels, e.g. 9 × 2.0 = 18 px at density
     * 2.0; used for both corner radii.
     */
    private int mRadius = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            9, getResources().getDisplayMetrics()));

    public RoundedImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip rectangle follows the view's size at each draw.
        if (mRect == null) {
            mRect = new RectF();
        }
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // Clipping before super.onDraw keeps the image inside the rounded corners.
        canvas.clipPath(mPath);

        super.onDraw(canvas);
    }
}
