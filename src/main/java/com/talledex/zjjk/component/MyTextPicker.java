/*
 * Shows one entry of a string array, picked by an integer index that two buttons step up or down,
 * inside a vertical LinearLayout inflated from the number-picker layout. A click moves the index
 * by one. A long click sets a direction flag and starts a Handler loop that keeps stepping every
 * mSpeed milliseconds until cancelIncrement or cancelDecrement clears the flag. Each step wraps
 * within mStart..mEnd, tells the listener (if one is set) the old and new index, and then redraws
 * the text.
 */
package com.talledex.zjjk.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talledex.zjjk.R;

/**
 * <pre>
 * 自定义 Numberpicker 类
 * 改进：
 * 可显示自定义字符串
 * 自定义增减按钮
 * 按钮自定义大小，背景颜色
 * 可设置是否可编辑
 * </pre>
 */
public class MyTextPicker extends LinearLayout implements
		IPicker {

	/** Increment button */
	private NumberPickerButton mIncrementButton;

	/** Decrement button */
	private NumberPickerButton mDecrementButton;

	private final EditText mText;

	private OnChangedListener mListener;

	private int mStart;

	private int mEnd;

	/**
	 * Index into array, kept within mStart..mEnd by changeCurrent but not by setCurrent.
	 */
	private int mCurrent;

	private int mPrevious;

	/** Flag to indicate if we're auto incrementing */
	private boolean mIncrement;

	/** Flag to indicate if we're auto decrementing */
	private boolean mDecrement;

	/**
	 * Interface to listen for changes to the current value
	 * 
	 * 
	 */
	public static interface OnChangedListener {
		/**
		 * Called when the current value has changed
		 * 
		 * @param picker
		 *            The MyTextPicker associated with this listener
		 * @param oldVal
		 *            The previous value
		 * @param newVal
		 *            The new value
		 */
		void onChanged(MyTextPicker picker, int oldVal, int newVal);
	}

	private long mSpeed = 300;//计时间隔

	private final Handler mHandler;

	/**
	 * Keeps rescheduling itself while a flag is set. Once both flags are false, a run posts
	 * nothing, so the loop stops by itself.
	 */
	private final Runnable mRunnable = new Runnable() {
		public void run() {
			if (mIncrement) {
				changeCurrent(mCurrent + 1);
				mHandler.postDelayed(this, mSpeed);
			} else if (mDecrement) {
				changeCurrent(mCurrent - 1);
				mHandler.postDelayed(this, mSpeed);
			}
		}
	};

	public MyTextPicker(Context context) {
		this(context, null);
	}

	public MyTextPicker(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(LinearLayout.VERTICAL);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The layout must hold views with the ids increment, decrement and value, because the
		// lookups below cast them without checks.
		inflater.inflate(R.layout.mynumberpicker, this, true);

		mHandler = new Handler();

		OnClickListener clickListener = new OnClickListener() {
			public void onClick(View v) {
				// A click first gives the text field focus, while a long press clears it, so a
				// held button steps without an active edit field.
				if (!mText.hasFocus()) {
					mText.requestFocus();
				}

				if (R.id.increment == v.getId()) {
					changeCurrent(mCurrent + 1);
				} else if (R.id.decrement == v.getId()) {
					changeCurrent(mCurrent - 1);
				}
			}
		};

		OnLongClickListener longClickListener = new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				/* The text view may still have focus so clear its focus. */
				mText.clearFocus();

				// Only the flag is set here; the stepping itself runs in mRunnable on the same
				// Handler, and its first step comes straight away.
				if (R.id.increment == v.getId()) {
					mIncrement = true;
					mHandler.post(mRunnable);
				} else if (R.id.decrement == v.getId()) {
					mDecrement = true;
					mHandler.post(mRunnable);
				}

				return true;
			}
		};

		mIncrementButton = (NumberPickerButton) findViewById(R.id.increment);
		mIncrementButton.setOnClickListener(clickListener);
		mIncrementButton.setOnLongClickListener(longClickListener);
		mIncrementButton.setNumberPicker(this);

		mDecrementButton = (NumberPickerButton) findViewById(R.id.decrement);
		mDecrementButton.setOnClickListener(clickListener);
		mDecrementButton.setOnLongClickListener(longClickListener);
		mDecrementButton.setNumberPicker(this);

		mText = (EditText) findViewById(R.id.value);

		// Makes a picker that starts out disabled, such as one disabled through XML attributes,
		// pass that state on to its child views.
		if (!isEnabled()) {
			setEnabled(false);
		}

	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		mIncrementButton.setEnabled(enabled);
		mDecrementButton.setEnabled(enabled);
		mText.setEnabled(enabled);
	}

	public void setOnChangeListener(OnChangedListener listener) {
		mListener = listener;
	}

	public void setRange(int start, int end) {
		setRange(start, end, null);

	}

	/**
	 * 设置数据范围
	 */
	private void setRange(int start, int end, String[] displayedValues) {
		// Resets the current index to start without calling the listener.
		mStart = start;
		mEnd = end;
		mCurrent = start;
		updateView();
	}

	/**
	 * 设置调整速度， 默认300毫秒
	 */
	public void setSpeed(long speed) {
		mSpeed = speed;
	}

	protected void changeCurrent(int current) {

		// Wrap around the values if we go past the start or end
		if (current > mEnd) {
			// Wraps past the end back to the start. With range 0..6 and current 6, a +1 step gives
			// 7, which becomes 0; a -1 step from 0 gives -1, which becomes 6.
			current = mStart;
		} else if (current < mStart) {
			current = mEnd;
		}

		// The previous value is saved before overwriting so the listener receives both values.
		mPrevious = mCurrent;
		mCurrent = current;

		notifyChange();
		updateView();
	}

	private void notifyChange() {
		if (mListener != null) {
			mListener.onChanged(this, mPrevious, mCurrent);
		}
	}

	/**
	 * Nothing is shown until an array is set. Once it is, array must have an entry at every index
	 * the picker can reach, or the lookup throws.
	 */
	private void updateView() {
		if(array != null)
			mText.setText(array[mCurrent]);
	}

	private String[] array;

	/**
	 * 设置显示字符数组
	 */
	public void setStrArray(String[] arr) {
		// Redraws at once so the entry for the current index shows without waiting for a step.
		this.array = arr;
		updateView();
	}
	
	/**
	 * Stops the long-press loop at its next run; a step already posted still runs and then stops.
	 */
	public void cancelIncrement() {
		mIncrement = false;
	}
	
	public void cancelDecrement() {
		mDecrement = false;
	}
	
	public int getCurrent() {
		return mCurrent;
	}

	protected int getEndRange() {
		return mEnd;
	}

	protected int getBeginRange() {
		return mStart;
	}
	
	/**
	 * 设置高度
	 */
	public void setHeight(int height) {
		// 增加按钮
		ViewGroup.LayoutParams params = mIncrementButton.getLayoutParams();
		params.height = height;
		mIncrementButton.setLayoutParams(params);
		// 减少按钮
		params = mDecrementButton.getLayoutParams();
		params.height = height;
		mDecrementButton.setLayoutParams(params);
		// 文本框
		params = mText.getLayoutParams();
		params.height = height;
		mText.setLayoutParams(params);
	}
	
	/**
	 * 设置宽度
	 */
	public void setWidth(int width) {

		// 增加按钮
		ViewGroup.LayoutParams params = mIncrementButton.getLayoutParams();
		params.width = width;
		mIncrementButton.setLayoutParams(params);
		// 减少按钮
		params = mDecrementButton.getLayoutParams();
		params.width = width;
		mDecrementButton.setLayoutParams(params);
		// 文本框
		params = mText.getLayoutParams();
		params.width = width;
		mText.setLayoutParams(params);

	}
	
	public void setBackground(int incres, int decres, int txtres) {
		mIncrementButton.setBackgroundResource(incres);
		mDecrementButton.setBackgroundResource(decres);
		mText.setBackgroundResource(txtres);
	}

	public void setEditFocusable(boolean focusable) {
		mText.setFocusable(focusable);
	}

	/**
	 * Sets the index directly, with no wrap and no listener call.
	 */
	public void setCurrent(int current) {
		this.mCurrent = current;
		updateView();
	}

}
