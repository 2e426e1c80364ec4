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
 * Stepper with up and down buttons around a text field. The value is an int that wraps within
 * [start, end] and is shown through an optional Formatter.
 */
public class MyDoublePicker extends LinearLayout implements
		IPicker {

	/**
	 * A formatter that converts the current selection to a string to be
	 * presented to the user.
	 */
	public static interface Formatter {
		String toString(String format, int current);
	}

	/** Increment button */
	private NumberPickerButton mIncrementButton;

	/** Decrement button */
	private NumberPickerButton mDecrementButton;

	private final EditText mText;

	private OnDoubleChangedListener mListener;

	private int mStart;

	private int mEnd;

	private int mCurrent;

	private int mPrevious;

	/** Flag to indicate if we're auto incrementing */
	private boolean mIncrement;

	/** Flag to indicate if we're auto decrementing */
	private boolean mDecrement;

	private String format;

	/**
	 * Interface to listen for changes to the current value
	 * 
	 * 
	 */
	public static interface OnDoubleChangedListener {
		/**
		 * Called when the current value has changed
		 * 
		 * @param picker
		 *            The MyDoublePicker associated with this listener
		 * @param oldVal
		 *            The previous value
		 * @param newVal
		 *            The new value
		 */
		void onChanged(MyDoublePicker picker, int oldVal, int newVal);
	}

	/**
	 * Formats the current value with a leading "." using the given format.
	 * Keeping a static formatter avoids creating temporary objects on every
	 * call.
	 */
	public static final Formatter doubleFormatter = new Formatter() {
		// Shared by every picker that uses doubleFormatter, so each call must finish before the
		// next one starts.
		StringBuilder mBuilder = new StringBuilder();

		java.util.Formatter mFmt = new java.util.Formatter(mBuilder);

		@Override
		public String toString(String format, int current) {
			// The java.util.Formatter writes into this builder and toString returns all of it, so
			// it must be cleared first.
			mBuilder.delete(0, mBuilder.length()); // 清空builder

			mBuilder.append(".");
			// Example: format "%02d" with current 5 yields ".05". A null format throws.
			mFmt.format(format, current);
			return mFmt.toString();
		}
	};

	/**
	 * Milliseconds between repeated steps while a button is held.
	 */
	private long mSpeed = 300;//间隔时间

	private Formatter mFormatter;

	private final Handler mHandler;

	/**
	 * Reposts itself while a flag is set. The repeat ends only when cancelIncrement or
	 * cancelDecrement clears the flag.
	 */
	private final Runnable mRunnable = new Runnable() {
		public void run() {
			if (mIncrement) {
				// Goes through changeCurrent so that wrap-around and listener notification apply
				// to repeats too.
				changeCurrent(mCurrent + increment);
				mHandler.postDelayed(this, mSpeed);
			} else if (mDecrement) {
				changeCurrent(mCurrent - increment);
				mHandler.postDelayed(this, mSpeed);
			}
		}
	};

	private int increment = 1;
	
	public void setIncrement(int increment) {
		this.increment = increment;
	}

	public MyDoublePicker(Context context) {
		this(context, null);
	}

	public MyDoublePicker(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(LinearLayout.VERTICAL);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.mynumberpicker, this, true);// 加载数字选择器布局

		mHandler = new Handler();

		// Reads mText when clicked, not when created, so assigning mText after this listener is
		// fine.
		OnClickListener clickListener = new OnClickListener() {
			public void onClick(View v) {
				if (!mText.hasFocus()) {//控件没获得焦点
					mText.requestFocus();
				}

				if (R.id.increment == v.getId()) {
					//增加一步
					changeCurrent(mCurrent + increment);
				} else if (R.id.decrement == v.getId()) {
					// 减少一步
					changeCurrent(mCurrent - increment);
				}
			}
		};

		OnLongClickListener longClickListener = new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				/* The text view may still have focus so clear its focus. */
				mText.clearFocus();

				if (R.id.increment == v.getId()) {
					mIncrement = true;
					mHandler.post(mRunnable);
				} else if (R.id.decrement == v.getId()) {
					mDecrement = true;
					mHandler.post(mRunnable);
				}

				// Returning true consumes the long press, so no extra single step follows it.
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

		// Passes a disabled state that came from the attributes on to the buttons and text field.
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

	public void setOnChangeListener(OnDoubleChangedListener listener) {
		mListener = listener;
	}

	/**
	 * Resets the value to start and redraws without notifying the listener.
	 */
	public void setRange(int start, int end) {
		setRange(start, end, null);

	}

	/**
	 * Set the range of numbers allowed for the number picker. The current value
	 * will be automatically set to the start.
	 * 
	 * @param start
	 *            the start of the range (inclusive)
	 * @param end
	 *            the end of the range (inclusive)
	 * @param displayedValues
	 *            ignored
	 */
	private void setRange(int start, int end, String[] displayedValues) {
		mStart = start;
		mEnd = end;
		mCurrent = start;
		updateView();
	}

	public void setSpeed(long speed) {
		mSpeed = speed;
	}

	/**
	 * Example: with range 0..9, 10 becomes 0 and -1 becomes 9. The listener is called even when
	 * the value does not change.
	 */
	protected void changeCurrent(int current) {

		// Wrap around the values if we go past the start or end
		if (current > mEnd) {
			current = mStart;
		} else if (current < mStart) {
			current = mEnd;
		}

		// Saved before the overwrite so the listener receives the old value.
		mPrevious = mCurrent;
		mCurrent = current;

		// The listener runs before the text is refreshed, so a listener reading mText sees the old
		// text.
		notifyChange();
		updateView();
	}

	private void notifyChange() {
		if (mListener != null) {
			mListener.onChanged(this, mPrevious, mCurrent);
		}
	}

	private void updateView() {
		if (mFormatter != null) {
			// Passes the format set through setFormat, which may be null.
			mText.setText(mFormatter.toString(format, mCurrent));
		} else {
			mText.setText(String.valueOf(mCurrent));
		}
	}

	/**
	 * Does not redraw. The new format shows at the next value change or setRange.
	 */
	public void setFormat(String format) {
		this.format = format;
	}

	public void setFormatter(Formatter formatter) {
		mFormatter = formatter;
	}

	/**
	 * Selects the shared doubleFormatter, which puts "." before the formatted value.
	 */
	public void setFormatter() {
		setFormatter(doubleFormatter);
	}
	
	public void cancelIncrement() {
		mIncrement = false;
	}
	
	public void cancelDecrement() {
		mDecrement = false;
	}

	public int getCurrent() {
		return mCurrent;
	}

	/**
	 * Widens the int bound to double.
	 */
	protected double getEndRange() {
		return mEnd;
	}

	protected double getBeginRange() {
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

	/**
	 * 是否文本可编辑
	 */
	public void setEditFocusable(boolean focusable) {
		mText.setFocusable(focusable);
	}

	/**
	 * Sets the value without wrapping, range checking or notifying the listener.
	 */
	public void setCurrent(int current) {
		this.mCurrent = current;
		updateView();
	}

}
