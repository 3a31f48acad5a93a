/*
 * AppCompat text view that applies MainApplication's shared text font in every constructor, so
 * views created in code or inflated from layouts, styled or not, render in one typeface.
 */
package com.fennetix;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class BaseTextView extends AppCompatTextView {

    public BaseTextView(Context context) {
        super(context);
        init();
    }

    public BaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTypeface(MainApplication.instance().getTextFont());
    }
}
