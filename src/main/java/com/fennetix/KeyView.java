/*
 * Piano key button that can draw a fading red rounded square near its bottom edge, beneath the key
 * label, to mark keys of a playing chord. showChordIndicator starts a value animator whose updates
 * set the paint alpha and redraw. onDraw paints the square before the button's own drawing, and
 * hideChordIndicator cancels the fade and removes the square.
 */
package com.fennetix;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.AccelerateInterpolator;

public class KeyView extends BaseButton {

    private ValueAnimator mAnimator;
    private Paint mPaint;
    private RectF mRect = new RectF();
    private boolean showChordIndicator;
    private int mSize;
    private int mBottomPadding;
    private int mRadius;

    public KeyView(Context context) {
        super(context);
        init();
    }

    public KeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Private, so it does not override BaseButton's init and both run: the font is set first, then
     * the indicator's size (1.5 times the key text size), bottom inset and a 2 dp corner radius
     * are computed in pixels.
     */
    private void init() {
        mPaint = new Paint();
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.red));
        mSize = (int) (getResources().getDimension(R.dimen.piano_key_text_size) * 1.5f);
        mBottomPadding = getResources().getDimensionPixelSize(R.dimen.key_rect_padding_bottom2);
        mRadius = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
    }

    public void hideChordIndicator() {
        showChordIndicator = false;
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        invalidate();
    }

    /**
     * A repeat call restarts the fade at full opacity; the flag stays true after the fade ends, so
     * the square stays drawn at alpha 0 until hideChordIndicator.
     */
    public void showChordIndicator(long duration) {
        showChordIndicator = true;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(255, 0);
        mAnimator.setDuration(duration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPaint.setAlpha((Integer) animation.getAnimatedValue());
                invalidate();
            }
        });
        // Factor 5 makes the fraction t to the tenth power, so the fade starts late: at half the
        // duration the fraction is about 0.001 and alpha is still about 255.
        mAnimator.setInterpolator(new AccelerateInterpolator(5));
        mAnimator.start();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showChordIndicator) {
            // Centred horizontally and lifted mBottomPadding above the bottom: a 100 px wide view
            // with mSize 30 gives left 35 and right 65.
            mRect.left = (getWidth() - mSize) * 0.5f;
            mRect.right = mRect.left + mSize;
            mRect.bottom = getHeight() - mBottomPadding;
            mRect.top = mRect.bottom - mSize;
            canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
        }
        super.onDraw(canvas);
    }
}
