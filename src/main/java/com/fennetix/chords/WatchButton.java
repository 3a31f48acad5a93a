/*
 * Two-state icon button: each click flips the checked flag, and the eye drawable switches between
 * its off and on images to match. setChecked can also set the state directly.
 */
package com.fennetix.chords;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.fennetix.R;
import com.fennetix.view.BaseIconButton;

public class WatchButton extends BaseIconButton {

	/**
	 * Starts unchecked, matching the off drawable set in initImage.
	 */
	private boolean isChecked = false;

	public WatchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public WatchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WatchButton(Context context) {
		super(context);
		init();
	}

	/**
	 * Every constructor calls this; it replaces any click listener set earlier on this view.
	 */
	private void init() {
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	@Override
	protected void initImage(ImageView imageView) {
		mImageView.setImageResource(R.drawable.eye_white_off);
	}

	public void toggle() {
		setChecked(!isChecked);
	}

	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * Updates the image at once; no callback is fired on change.
	 */
	public void setChecked(boolean checked) {
		isChecked = checked;
		mImageView.setImageResource(isChecked ? R.drawable.eye_red_on : R.drawable.eye_white_off);
	}
}
