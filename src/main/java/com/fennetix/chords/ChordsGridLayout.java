/*
 * Scrollable grid listing every custom chord set for the selection popup; each cell is a
 * ChordsButton given an OnClickListener, so cells take normal clicks instead of the touch
 * callback. A tap reports the linked slot button and the tapped set to the Listener, and only
 * after both linkWithChordsButton and setListener have been called. Cells for sets that are not
 * free show the disabled overlay unless the chord pack is purchased, and invalidateViews reruns
 * getView to refresh that.
 */
package com.fennetix.chords;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.fennetix.DataStorage;
import com.fennetix.MainApplication;
import com.fennetix.R;

import java.util.List;

public class ChordsGridLayout extends GridView {

    private ChordsAdapter mAdapter;
    private ChordsManager mChordsManager;
    private Listener mListener;
    private ChordsButton mLinkedChordsButton;

    public ChordsGridLayout(Context context) {
        super(context);
        init();
    }

    public ChordsGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChordsGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Every constructor builds the adapter from DataStorage.getAllCustomChords(), so the grid
        // lists the same sets however it is inflated.
        mAdapter = new ChordsAdapter(getContext(), DataStorage.getAllCustomChords());
        setAdapter(mAdapter);
    }

    void setChordsManager(ChordsManager chordsManager) {
        mChordsManager = chordsManager;
    }

    void setListener(Listener listener) {
        mListener = listener;
    }

    void linkWithChordsButton(ChordsButton chordsButton) {
        mLinkedChordsButton = chordsButton;
    }

    interface Listener {
        void onCustomChordsSelected(ChordsButton chordButton, DataStorage.Chords chords);
    }

    private class ChordsAdapter extends BaseAdapter {
        private final List<DataStorage.Chords> mChords;
        private final Context mContext;
        private final int mCellSize;

        public ChordsAdapter(Context context, List<DataStorage.Chords> chords) {
            mContext = context;
            mChords = chords;
            mCellSize = context.getResources().getDimensionPixelSize(R.dimen.chords_selection_button_size);
        }

        @Override
        public int getCount() {
            return mChords.size();
        }

        @Override
        public DataStorage.Chords getItem(int position) {
            return mChords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflated with a null parent, so layout params on the row's root are not applied;
                // the holder caches the button lookup for recycled rows.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_chords, null);
                holder = new ViewHolder();
                holder.chordsButton = convertView.findViewById(R.id.chordsButton);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final DataStorage.Chords chords = getItem(position);
            // Recycled cells are reinitialized with this position's chord set, which decodes the
            // artwork again.
            holder.chordsButton.init(chords);
            holder.chordsButton.setEnabledBackground(chords.isFree() || MainApplication.instance().getPrefs().isChordsPackPurchased());
            // A new listener per bind captures this position's set, so a recycled cell never
            // reports the set it showed before.
            holder.chordsButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored until a slot has been linked and a listener set.
                    if (mListener != null && mLinkedChordsButton != null) {
                        mListener.onCustomChordsSelected(mLinkedChordsButton, chords);
                    }
                }
            });

            return convertView;
        }


        public class ViewHolder {
            public ChordsButton chordsButton;
        }
    }

}
