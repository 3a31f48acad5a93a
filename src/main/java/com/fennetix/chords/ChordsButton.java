/*
 * Square chord tile that stacks a rounded image of a chord set's artwork under a frame overlay and
 * reports touch-down to a Listener. init must have run before any touch arrives, since
 * dispatchTouchEvent uses both image views; when the view has no width yet, init and
 * setEnabledBackground postpone themselves to the next layout pass. On press the two layers swap
 * drawables and are restored on release or cancel. Once an OnClickListener is set, the button
 * falls back to ordinary click handling and never calls the Listener.
 */
package com.fennetix.chords;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fennetix.DataStorage;
import com.fennetix.R;

public class ChordsButton extends FrameLayout {

    private ImageView mImageView;
    private Drawable mDrawable;
    private Drawable mPressedDrawable;
    private ImageView mBgView;
    private Listener mListener;
    private DataStorage.Chords mChords;
    /**
     * Set by any setOnClickListener call; switches dispatchTouchEvent to normal dispatch for the
     * rest of this view's life.
     */
    private boolean hasOnClickListener;
    /**
     * Overlay resource currently chosen (default or disabled), put back after each press.
     */
    private int mBgRes;

    public ChordsButton(Context context) {
        super(context);
    }

    public ChordsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChordsButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    void init(final DataStorage.Chords chords) {
        mChords = chords;
        int iconSize = getWidth();
        // Width 0 means the view has not been laid out; the one-shot listener makes the height
        // equal to the width, keeping the tile square, and reruns init once a size exists.
        if (iconSize == 0) {
            addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Removed first so the listener fires once even though changing the height
                    // triggers another layout.
                    removeOnLayoutChangeListener(this);
                    getLayoutParams().height = getWidth();
                    init(chords);
                }
            });
            return;
        }
        final Resources resources = getResources();
        // Artwork is decoded at about the tile size, and a new drawable is made on each init so a
        // reused button shows the new chord set.
        mDrawable = new BitmapDrawable(resources, decodeSampledBitmapFromResource(resources, mChords.bg, iconSize, iconSize));
        // Child views are created once; later init calls only swap the image drawable.
        if (mImageView == null) {
            mImageView = new RoundedImageView(getContext());
            mImageView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(mImageView);
        }
        mImageView.setImageDrawable(mDrawable);
        // The overlay is added after the image so it draws on top; later init calls leave mBgRes
        // as it was.
        if (mBgView == null) {
            mBgView = new ImageView(getContext());
            mBgView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mBgRes = R.drawable.bg_chords_default;
            mBgView.setImageResource(mBgRes);
            addView(mBgView);
        }

    }

    DataStorage.Chords getChords() {
        return mChords;
    }

    void setEnabledBackground(final boolean enabled) {
        // Defers like init; once width is nonzero it needs mBgView, which exists only after init
        // has run with a width.
        if (getWidth() == 0) {
            addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    removeOnLayoutChangeListener(this);
                    setEnabledBackground(enabled);
                }
            });
            return;
        }
        mBgRes = enabled ? R.drawable.bg_chords_default : R.drawable.bg_chords_disabled;
        mBgView.setImageResource(mBgRes);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        this.hasOnClickListener = true;
    }

    private static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // RGB_565 stores 2 bytes per pixel with no alpha, halving memory against ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeResource(res, resId, options);

        // The first decode only filled outWidth and outHeight; the second decodes pixels at the
        // chosen sample size.
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Picks the largest power of two that keeps both halved dimensions at least the requested
     * size; for a 1000x1000 image and 200x200 request, halves are 500, 500/1 and 500/2 pass,
     * 500/4=125 fails, so 4 is returned and the bitmap decodes at 250x250. Images already within
     * the request get 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (hasOnClickListener) {
            return super.dispatchTouchEvent(ev);
        }
        // Returns true for every event so the whole gesture stays with this view; only down, up
        // and cancel change the visuals.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    // The listener fires on touch-down, so playback starts at the moment of
                    // contact rather than on release.
                    mListener.onChordsTap(mChords);
                }
                // Pressed state: the pressed artwork goes to the rounded layer and the chord
                // artwork moves to the overlay layer.
                mImageView.setImageDrawable(getResources().getDrawable(R.drawable.bg_chords_pressed));
                mBgView.setImageDrawable(mDrawable);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mImageView.setImageDrawable(mDrawable);
                mBgView.setImageResource(mBgRes);
                break;
        }
        return true;
    }

    void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Callback for touch-down on a button that has no OnClickListener.
     */
    interface Listener {

        void onChordsTap(final DataStorage.Chords chords);

    }

    /**
     * Clips drawing to a rounded rectangle and fills the clipped area black before the image
     * draws, so transparent parts of the artwork show black corners-clipped.
     */
    static class RoundedImageView extends AppCompatImageView {
        private RectF mRect;

        private Path mPath = new Path();

        /**
         * 9 dp converted to pixels, e.g. 27 px at a density of 3.
         */
        private int mRadius = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics()));

        public RoundedImageView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The clip rect is taken from the size at the first draw and is not rebuilt
            // afterwards.
            if (mRect == null) {
                mRect = new RectF(0,0, this.getWidth(), this.getHeight());
            }
            mPath.reset();
            mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
            canvas.clipPath(mPath);
            canvas.drawColor(Color.BLACK);
            super.onDraw(canvas);
        }
    }
}
