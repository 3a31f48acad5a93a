/*
 * Abstract frame that stacks a rounded image under a view showing a fixed default background
 * drawable, and lets each subclass fill in the image. Every constructor runs init, which builds
 * the children once and calls the subclass hook in between.
 */
package com.fennetix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fennetix.R;

public abstract class BaseIconButton extends FrameLayout {

    protected ImageView mImageView;
    protected ImageView mBgView;

    public BaseIconButton(Context context) {
        super(context);
        init();
    }

    public BaseIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseIconButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Children are added in order, so the background view is drawn over the image. initImage runs
     * from the superclass constructor, before any subclass field initializers.
     */
    void init() {
        if (mImageView == null) {
            mImageView = new RoundedImageView(getContext());
            mImageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(mImageView);
        }

        initImage(mImageView);

        if (mBgView == null) {
            mBgView = new ImageView(getContext());
            mBgView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mBgView.setImageResource(R.drawable.bg_chords_default);
            addView(mBgView);
        }
    }

    protected abstract void initImage(ImageView imageView);

}
