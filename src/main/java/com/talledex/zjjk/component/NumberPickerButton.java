/*
 * Stops a picker's repeating increment or decrement when the finger lifts, when the gesture is
 * cancelled, or when the button loses focus. The button's view id decides which of the two is
 * stopped.
 */
package com.talledex.zjjk.component;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

import com.talledex.zjjk.R;

/**
 * 数字选择器的加减按钮：松开、取消或失去焦点时停止长按的连续加减
 */
public class NumberPickerButton extends ImageButton {

	private IPicker mNumberPicker;

	public NumberPickerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNumberPicker(IPicker picker) {
		mNumberPicker = picker;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			cancelLongpress();
		}
		// The parent still handles every event, so clicks and long presses work as usual.
		return super.onTouchEvent(event);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (!gainFocus) {
			cancelLongpress();
		}
	}

	private void cancelLongpress() {
		// Nothing happens without a picker, or when the id is neither increment nor decrement.
		if (mNumberPicker == null)
			return;
		if (R.id.increment == getId()) {
			mNumberPicker.cancelIncrement();
		} else if (R.id.decrement == getId()) {
			mNumberPicker.cancelDecrement();
		}
	}
}
