/*
 * A LinearLayout that lists each loop as a text row and highlights one row. init stores the
 * listener, then builds and adds one row per loop, tags the row with its constant and colours the
 * preselected row. Calling init again would add a second set of rows. A row click reports the
 * tagged loop to the listener, then moves the highlight from the previous row to the clicked one.
 */
package com.fennetix.loops;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennetix.BaseTextView;
import com.fennetix.R;

public class LoopsSelectionPopup extends LinearLayout implements View.OnClickListener {

    private Listener mListener;
    private TextView mSelectedLoopView;
    public LoopsSelectionPopup(Context context) {
        super(context);
    }

    public LoopsSelectionPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoopsSelectionPopup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(LoopsController.Loops[] loops,LoopsController.Loops selected,Listener listener){

        this.mListener = listener;
        for (LoopsController.Loops loop: loops){
            final BaseTextView view = createView(getContext(),loop);
            // Selected rows get black text and the rest grey2. If selected is not among the loops,
            // no row is highlighted.
            setViewSelected(view,loop==selected);
            if(loop==selected){
                mSelectedLoopView = view;
            }
            view.setOnClickListener(this);
            addView(view);
        }
    }

    private void setViewSelected(TextView view,boolean isSelected){
        view.setTextColor(ContextCompat.getColor(getContext(),isSelected ? R.color.black : R.color.grey2));
    }

    @Override
    public void onClick(View view) {
        if(mListener!=null){
            // The tag set in createView carries the loop, so the cast holds only for rows built
            // there.
            mListener.onLoopSelected((LoopsController.Loops) view.getTag());
        }

        // Null only when init found no preselected row.
        if(mSelectedLoopView!=null){
            setViewSelected(mSelectedLoopView,false);
        }
        mSelectedLoopView = (TextView) view;
        setViewSelected(mSelectedLoopView,true);
    }

    private static BaseTextView createView(Context context, LoopsController.Loops loop) {
        BaseTextView view = new BaseTextView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        // The resource's pixel size is applied as raw px, so the text is not scaled a second time.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getResources().getDimensionPixelSize(R.dimen.loop_menu_text_size));
        int paddingTop = context.getResources().getDimensionPixelOffset(R.dimen.loop_top_margin);
        // The top padding spaces the rows apart.
        view.setPadding(0,paddingTop,0,0);
        view.setTag(loop);
        view.setText(loop.name);

        return view;
    }


    interface Listener{
        void onLoopSelected(LoopsController.Loops loop);
    }
}
