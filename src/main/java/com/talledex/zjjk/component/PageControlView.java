/*
 * Shows one dot per page of a bound ScrollViewGroup and highlights the current page, rebuilding
 * all the dots on every page change.
 */
package com.talledex.zjjk.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talledex.zjjk.R;

/**
 * 分页指示点：每页一个点，当前页高亮，跟随ScrollViewGroup翻页
 */
public class PageControlView extends LinearLayout implements ScrollViewGroup.OnScreenChangeListener {

	private int count;

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void bindScrollViewGroup(ScrollViewGroup scrollViewGroup) {
		// The page count is read once, so pages added later get no dot until the view is bound
		// again.
		count = scrollViewGroup.getChildCount();
		scrollViewGroup.setOnScreenChangeListener(this);
		// Called directly because ScrollViewGroup notifies only when the page changes, so the
		// first drawing would never happen otherwise.
		onScreenChange(scrollViewGroup.getCurrentScreenIndex());
	}

	public void onScreenChange(int currentIndex) {
		removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			dot.setImageResource(i == currentIndex ? R.drawable.n_pagefocused : R.drawable.n_pagenofocused);
			addView(dot);
		}
	}
}
