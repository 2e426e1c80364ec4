/*
 * Lays its children side by side, each exactly one container wide, and pages between them by
 * moving the container's own scroll position. onInterceptTouchEvent takes over a gesture once the
 * finger has moved sideways past the touch slop. onTouchEvent then drags the pages within bounds
 * and, on release, picks a page by fling speed or by nearest position. The move to that page is
 * animated through Scroller and computeScroll. setScreen records the page and notifies the
 * listener only when the page actually changes.
 */
package com.talledex.zjjk.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页容器：每个子视图占一屏，左右滑动翻页
 */
public class ScrollViewGroup extends ViewGroup {

	/** 页面改变时通知 */
	public interface OnScreenChangeListener {
		void onScreenChange(int currentIndex);
	}

	private static final int SNAP_VELOCITY = 600;	// 翻页的最小速度（像素/秒）

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * This index is set when a snap starts, not when its animation ends.
	 */
	private int mCurScreen;
	private float mLastMotionX;
	private float mDownX;
	private boolean mIsDragging;
	private int mTouchSlop;
	private OnScreenChangeListener mListener;

	public ScrollViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScreenChangeListener(OnScreenChangeListener listener) {
		mListener = listener;
	}

	public int getCurrentScreenIndex() {
		return mCurScreen;
	}

	/** 直接显示第index页 */
	public void setCurrentScreenIndex(int index) {
		// Clamps to a valid page: with 5 children, index 7 becomes 4, and with no children any
		// index becomes 0.
		index = Math.max(0, Math.min(index, getChildCount() - 1));
		// Stops any running snap so that computeScroll does not pull the view away from the jump.
		mScroller.forceFinished(true);
		scrollTo(index * getWidth(), 0);
		setScreen(index);
	}

	/** 滑动到第index页 */
	public void snapToScreen(int index) {
		index = Math.max(0, Math.min(index, getChildCount() - 1));
		int dx = index * getWidth() - getScrollX();
		// The animation takes 2 ms per pixel. For example, at width 480, going from scrollX 100 to
		// page 1 gives dx 380 and lasts 760 ms.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 2);
		invalidate();
		setScreen(index);
	}

	private void setScreen(int index) {
		boolean changed = index != mCurScreen;
		mCurScreen = index;
		if (changed && mListener != null) {
			mListener.onScreenChange(index);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		// 尺寸确定后停在当前页
		if (mScroller.isFinished()) {
			scrollTo(mCurScreen * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Asks for another frame so the animation keeps advancing until the Scroller reports
			// it is finished.
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastMotionX = ev.getX();
			// A touch that lands during a running snap is taken at once, so the moving page can be
			// caught.
			mIsDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// 横向移动超过阈值时由本容器处理，否则交给子视图（点击）
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mIsDragging = true;
				// Reset to the current x so the first drag step in onTouchEvent does not jump by
				// the slop distance.
				mLastMotionX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsDragging = false;
			break;
		}
		return mIsDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) (mLastMotionX - x);
			mLastMotionX = x;
			int max = (getChildCount() - 1) * getWidth();
			// dx is positive when the finger moves left. The result is clamped between 0 for the
			// first page and (children − 1) × width for the last page.
			int to = Math.max(0, Math.min(getScrollX() + dx, max));
			scrollTo(to, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A unit of 1000 gives pixels per second, the same unit as SNAP_VELOCITY. A positive
			// value is a rightward fling, which goes back one page.
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityX = mVelocityTracker.getXVelocity();
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else if (getWidth() > 0) {
				// Rounds to the nearest page. At width 480, scrollX 700 gives 940 / 480 = 1 and
				// scrollX 730 gives 970 / 480 = 2. The width check avoids dividing by zero before
				// layout.
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mIsDragging = false;
			break;
		}
		return true;
	}
}
