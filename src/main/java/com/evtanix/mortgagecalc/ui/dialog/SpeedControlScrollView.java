/*
 * Gives a ScrollView its own Scroller: on each frame computeScroll moves the view to the
 * scroller's current offset and posts another redraw while the scroll is still running, and any
 * touch stops that scroll at once.
 */
package com.evtanix.mortgagecalc.ui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * 带有自有 Scroller 的 ScrollView <br>
 * 触摸时停止当前的滚动
 * 
 */
public class SpeedControlScrollView extends ScrollView {

	private Scroller scroller;

	public SpeedControlScrollView(Context context) {
		super(context);
		initScroller(context);
	}

	public SpeedControlScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller(context);
	}

	public SpeedControlScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initScroller(context);
	}

	private void initScroller(Context context) {
		scroller = new Scroller(context);
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset turns false once the scroll finishes, which ends the redraw loop.
		if (scroller.computeScrollOffset()) {
			this.scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Stopping first lets the touch take over from a running scroll before ScrollView handles
		// it.
		scroller.forceFinished(true);
		return super.onTouchEvent(ev);
	}
}
