/*
 * Button that applies MainApplication's shared text font in every constructor, so instances built
 * in code or inflated from XML, with or without a style attribute, share one typeface.
 */
package com.fennetix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class BaseButton extends Button {

    public BaseButton(Context context) {
        super(context);
        init();
    }

    public BaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTypeface(MainApplication.instance().getTextFont());
    }
}
