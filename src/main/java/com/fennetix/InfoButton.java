/*
 * Icon button that only overrides initImage, placing the info icon drawable in the ImageView it
 * receives; all three constructors pass straight through to BaseIconButton.
 */
package com.fennetix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fennetix.view.BaseIconButton;

public class InfoButton extends BaseIconButton {
    public InfoButton(Context context) {
        super(context);
    }

    public InfoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InfoButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initImage(ImageView imageView) {
        imageView.setImageResource(R.drawable.info_icon);
    }
}
