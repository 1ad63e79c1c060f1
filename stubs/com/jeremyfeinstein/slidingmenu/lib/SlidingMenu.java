/*
 * Stand-in for the SlidingMenu library, which no package registry serves: a small working
 * replacement written for this project, with only the members that MenuActivity calls.
 * The menu lies behind the window's content on the left; opening slides the content to the
 * right until a strip as wide as the behind offset is left, with the shadow along its edge.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** The menu is on the left of the content; the only side this replacement has. */
	public static final int LEFT = 0;
	/** A swipe anywhere on the content opens or closes the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** The menu is attached to the window's decor view, around the whole content. */
	public static final int SLIDING_WINDOW = 0;

	private final FrameLayout _behind;
	private final FrameLayout _above;
	private int _touchModeAbove;
	private int _behindOffset;
	private int _shadowWidth;
	private Drawable _shadowDrawable;
	private float _fadeDegree;
	private boolean _menuShowing;
	private float _downX;
	private float _downY;
	private final int _touchSlop;

	public SlidingMenu(Context context) {
		super(context);
		_touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		_behind = new FrameLayout(context);
		_behind.setVisibility(View.INVISIBLE);
		_above = new FrameLayout(context);
		addView(_behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(_above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * The argument is ignored and the menu is always on the left, whereas the library also places
	 * it right or on both sides for RIGHT and LEFT_RIGHT.
	 */
	public void setMode(int mode) {
		// LEFT is the only mode.
	}

	public void setTouchModeAbove(int touchMode) {
		_touchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		_shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		_shadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setBehindOffsetRes(int resId) {
		_behindOffset = getResources().getDimensionPixelSize(resId);
		_behind.setPadding(0, 0, _behindOffset, 0);
	}

	public void setFadeDegree(float fadeDegree) {
		_fadeDegree = fadeDegree;
	}

	/**
	 * Moves the window's content into this view and puts this view in its place, so the
	 * activity still finds the menu's and the content's views and setContentView still works.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored and the decor's content is always wrapped, as with SLIDING_WINDOW;
		// the library attaches to the content view for SLIDING_CONTENT.
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		content.setBackgroundResource(a.getResourceId(0, 0));
		a.recycle();
		decor.removeView(content);
		_above.addView(content);
		decor.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		_behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, _behind, true);
	}

	public boolean isMenuShowing() {
		return _menuShowing;
	}

	public void toggle() {
		if (_menuShowing)
			showContent();
		else
			showMenu();
	}

	public void showMenu() {
		_menuShowing = true;
		// The content jumps to the open position at once; the library scrolls it there with an
		// animation.
		slideContentTo(openOffset());
	}

	private void showContent() {
		_menuShowing = false;
		slideContentTo(0);
	}

	private int openOffset() {
		return Math.max(0, getWidth() - _behindOffset);
	}

	private void slideContentTo(float offset) {
		_above.setTranslationX(offset);
		_behind.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (_menuShowing)
			showMenu();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Any touch mode other than TOUCHMODE_FULLSCREEN stops a closed menu from opening by
		// swipe, whereas the library's TOUCHMODE_MARGIN still opens from an edge strip.
		if (_touchModeAbove != TOUCHMODE_FULLSCREEN && !_menuShowing)
			return false;
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			_downX = ev.getX();
			_downY = ev.getY();
			return false;
		}
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev);
	}

	/**
	 * The content follows the finger; when it is lifted, a swipe to the right opens the menu and
	 * one to the left closes it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (_touchModeAbove != TOUCHMODE_FULLSCREEN && !_menuShowing)
			return false;
		float dx = ev.getX() - _downX;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			_downX = ev.getX();
			_downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float start = _menuShowing ? openOffset() : 0;
			slideContentTo(Math.max(0, Math.min(openOffset(), start + dx)));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isHorizontalSwipe(ev) ? dx > 0 : _menuShowing)
				showMenu();
			else
				showContent();
			break;
		}
		return true;
	}

	private boolean isHorizontalSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - _downX);
		return dx > _touchSlop && dx > Math.abs(ev.getY() - _downY);
	}

	/**
	 * Darkens the uncovered part of the menu by the fade degree, less as it opens, and draws the shadow
	 * along the content's left edge.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int edge = (int) _above.getTranslationX();
		if (edge > 0) {
			float closed = 1f - edge / (float) openOffset();
			canvas.save();
			canvas.clipRect(0, 0, edge, getHeight());
			canvas.drawARGB((int) (255 * _fadeDegree * closed), 0, 0, 0);
			canvas.restore();
			if (_shadowDrawable != null) {
				_shadowDrawable.setBounds(edge - _shadowWidth, 0, edge, getHeight());
				_shadowDrawable.draw(canvas);
			}
		}
	}
}
