/*
 * Icon button whose only addition to BaseIconButton is setting the mixer drawable on the image
 * view it is given.
 */
package com.fennetix.chords;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fennetix.R;
import com.fennetix.view.BaseIconButton;

public class MixerButton extends BaseIconButton {

	public MixerButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MixerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MixerButton(Context context) {
		super(context);
	}

	@Override
	protected void initImage(ImageView imageView) {
		imageView.setImageResource(R.drawable.mixer);
	}
}
