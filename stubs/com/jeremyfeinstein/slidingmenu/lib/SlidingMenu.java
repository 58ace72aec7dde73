/*
 * Stand-in for the SlidingMenu library, which no package registry serves: a small working
 * replacement with the members the app calls. The menu lies behind the activity's content;
 * opening it slides the content aside so that behindOffset pixels of the content stay visible.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_NONE = 2;
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout behind;
	private final FrameLayout above;
	private int mode;
	private int touchModeAbove;
	private float fadeDegree;
	private int behindOffset;
	private boolean menuShowing;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		behind.setVisibility(View.GONE);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	/** How much of the content, in pixels, stays visible beside the open menu. */
	public void setBehindOffset(int px) {
		behindOffset = px;
		LayoutParams params = (LayoutParams) behind.getLayoutParams();
		params.rightMargin = px;
		behind.setLayoutParams(params);
		if (menuShowing)
			slide();
	}

	public void setBehindOffsetRes(int resId) {
		setBehindOffset(getResources().getDimensionPixelSize(resId));
	}

	/** Moves the activity's content inside this view, which takes its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		View view = content.getChildAt(0);
		content.removeView(view);
		above.addView(view);
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Inflates the menu behind the content, so the activity's findViewById finds its views. */
	public void setMenu(int layoutId) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutId, behind, true);
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			menuShowing = true;
			behind.setVisibility(View.VISIBLE);
			slide();
		}
	}

	public void showContent() {
		showContent(true);
	}

	/** Closes the menu; the content moves back at once, with or without animation asked. */
	public void showContent(boolean animate) {
		menuShowing = false;
		above.setTranslationX(0);
		behind.setVisibility(View.GONE);
	}

	private void slide() {
		above.setTranslationX(Math.max(0, getWidth() - behindOffset));
	}
}
