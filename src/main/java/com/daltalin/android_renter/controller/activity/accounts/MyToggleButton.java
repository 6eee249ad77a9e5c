/*
 * An image view that behaves as an on/off switch. Each click flips the state through setOpen,
 * which swaps between the open and closed backgrounds and moves the switch image to the end or the
 * start. It then passes the new state to the optional listener.
 */
package com.daltalin.android_renter.controller.activity.accounts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.daltalin.android_renter.R;

public class MyToggleButton extends ImageView implements View.OnClickListener {

	private boolean isOpen = true;
	private OnButtonChangeListener buttonChangeListener;

	public MyToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
		setImageResource(R.drawable.switch_point);
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
		if (isOpen) {
			setBackgroundResource(R.drawable.switch_open_bg);
			setScaleType(ScaleType.FIT_END);
		} else {
			setBackgroundResource(R.drawable.switch_close_bg);
			setScaleType(ScaleType.FIT_START);
		}
	}

	public void setButtonChangeListener(OnButtonChangeListener buttonChangeListener) {
		this.buttonChangeListener = buttonChangeListener;
	}

	@Override
	public void onClick(View v) {
		if(isOpen){
			setOpen(false);
		}else{
			setOpen(true);
		}
		// The listener runs after setOpen, so it receives the value that was just set.
		if(buttonChangeListener != null){
			buttonChangeListener.onButtonChanged(isOpen);
		}
	}

	public interface OnButtonChangeListener {
		void onButtonChanged(boolean isOpen);
	}
}
