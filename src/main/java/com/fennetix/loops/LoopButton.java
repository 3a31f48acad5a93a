/*
 * An icon button that switches between a play and a stop drawable: initImage gives it the play
 * icon, play() swaps in the stop icon and stop() swaps the play icon back, both through the
 * inherited mImageView. It keeps no playing state of its own.
 */
package com.fennetix.loops;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fennetix.R;
import com.fennetix.view.BaseIconButton;

public class LoopButton extends BaseIconButton {
    public LoopButton(Context context) {
        super(context);
    }

    public LoopButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoopButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initImage(ImageView image) {
        image.setImageResource(R.drawable.ic_play);
    }

    public void play() {
        mImageView.setImageResource(R.drawable.ic_stop);
    }

    public void stop(){
        mImageView.setImageResource(R.drawable.ic_play);
    }
}
