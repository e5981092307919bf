/*
 * Draws a three-way slider for the loan type and turns touches into a selection. The background
 * bitmap is split into three equal columns, each with a centred label, and a knob bitmap is drawn
 * over one of them. Touches move the knob while dragging; a release picks the column under the
 * finger, stores it in slipType and notifies the listener if it changed. onDraw places the knob
 * from the drag position or the stored type, then highlights the label whose slot the knob has
 * reached.
 */
package com.evtanix.mortgagecalc.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtanix.mortgagecalc.R;

import unnamed.AppLogger;
import unnamed.TypeChangeListener;

public class SlipTypeButton extends View implements View.OnTouchListener {

	private static String TAG = "SlipTypeButton";

	private Bitmap bgBitmap, btnBitmap;

	private int slipType = 0;// 默认为0，商贷，1，公积金贷款，2，组合贷款

	/**
	 * moveX is the finger x that onDraw uses to place the knob while dragging is true.
	 */
	private float downX = 0, moveX = 0;
	private boolean dragging = false;// 是否正在滑动
	/**
	 * Knob-sized slots at the left end, two knob widths from the right end, and at the right end
	 * of the background; onDraw compares the knob's left edge with their left edges.
	 */
	private Rect leftRect, middleRect, rightRect;
	private boolean hasListener = false;
	private TypeChangeListener listener;

	/**
	 * Pixel inset around the knob; initViews replaces this default with a dimension resource.
	 */
	private float margin = 4;

	/**************************** 绘制图文 *****************************/
	// 准备绘制文字的坐标位置
	private float commercialTextX = 0, fundTextX = 0, comboTextX = 0;
	private float textY = 0;
	Matrix matrix = new Matrix();
	Paint paint = new Paint();
	private Paint textPaint;
	private Paint grayTextPaint;

	/**
	 * 根据背景图的宽度计算文字的绘制位置
	 * 
	 * @param testString
	 */
	private void initTextPositions(String testString) {
		Rect bounds = new Rect();
		textPaint.getTextBounds(testString, 0, testString.length(), bounds);
		final int textWidth = bounds.width(), textHeight = bounds.height();
		// Each column is a third of the background width, and integer division is used, so a 300
		// px background with 60 px text gives commercialTextX = (100 - 60) / 2 = 20.
		commercialTextX = (bgBitmap.getWidth() / 3 - textWidth) / 2;
		fundTextX = commercialTextX + bgBitmap.getWidth() / 3;
		// comboTextX is offset from fundTextX while fundTextX still uses the test string's width,
		// before it is recomputed below.
		comboTextX = fundTextX + bgBitmap.getWidth() / 3;
		textY = btnBitmap.getHeight() / 2 + textHeight / 2;
		// The middle label is measured on its own because its width differs from the test
		// string's.
		grayTextPaint.getTextBounds("公积金", 0, 3, bounds);
		final int fundTextWidth = bounds.width();
		fundTextX = bgBitmap.getWidth() / 3
				+ (bgBitmap.getWidth() / 3 - fundTextWidth) / 2;
		AppLogger.verbose(TAG, "getStartPos initStartDrawTextPos" + "preparePox1 = "
				+ commercialTextX + "preparePox2 = " + fundTextX
				+ "mPreparePosY = " + textY);
	}

	public SlipTypeButton(Context context) {
		super(context);
		initViews();
	}

	public SlipTypeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * 初始化绘制画笔矩形对象
	 */
	private void initViews() {

		// The bitmaps must be decoded first, since the rects and text positions read their sizes.
		bgBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.slip_bg);
		btnBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.slip_type_btn);
		leftRect = new Rect(0, 0, btnBitmap.getWidth(), btnBitmap.getHeight());
		middleRect = new Rect(bgBitmap.getWidth() - btnBitmap.getWidth() * 2, 0,
				bgBitmap.getWidth(), btnBitmap.getHeight());
		rightRect = new Rect(bgBitmap.getWidth() - btnBitmap.getWidth(), 0,
				bgBitmap.getWidth(), btnBitmap.getHeight());
		setOnTouchListener(this);
		textPaint = new Paint();
		textPaint.setARGB(255, 236, 173, 16);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(30);
		textPaint.setDither(true);
		grayTextPaint = new Paint();
		grayTextPaint.setARGB(255, 200, 200, 200);// 灰色字，没有被选中的颜色。
		grayTextPaint.setAntiAlias(true);
		grayTextPaint.setTextSize(30);
		grayTextPaint.setDither(true);

		final int paintSize = getResources().getDimensionPixelSize(
				R.dimen.slip_btn_paint_size);
		margin = getResources().getDimensionPixelSize(R.dimen.slip_btn_margin_top);
		AppLogger.debug(TAG, "paintSize = " + paintSize);
		AppLogger.debug(TAG, "mMargin = " + margin);
		// These resource sizes override the literal 30 set above.
		textPaint.setTextSize(paintSize);
		grayTextPaint.setTextSize(paintSize);
		// Must run last, because it needs the final text size and both bitmaps.
		initTextPositions("商业");
	}

	/**
	 * 回收掉位图资源。
	 */
	public void recycleBitmaps() {
		// Each field is nulled after recycling, and the guards make a repeated call do nothing.
		if (bgBitmap != null && !bgBitmap.isRecycled()) {
			bgBitmap.recycle();
			bgBitmap = null;
		}
		if (btnBitmap != null && !btnBitmap.isRecycled()) {
			btnBitmap.recycle();
			btnBitmap = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = margin;
		canvas.drawBitmap(bgBitmap, matrix, paint);
		// 移动时的位置
		if (dragging) {
			// While dragging, the knob is centred under the finger, or pinned to the right end
			// once the finger reaches the background's width.
			if (moveX >= bgBitmap.getWidth())
				left = bgBitmap.getWidth() - btnBitmap.getWidth();
			else
				left = moveX - btnBitmap.getWidth() / 2;

		}
		// 不移动时，根据状态判断跳动的位置 0，商贷，1公积金，2组合
		else {
			if (slipType == 2)
				left = rightRect.left - margin;
			else if (slipType == 1)
				left = middleRect.left - margin;
			else
				left = leftRect.left;
		}

		// Clamp to the background: a finger at x = 10 with a 100 px knob gives left = -40, which
		// is raised to margin.
		if (left < margin) {
			left = margin;
		}
		if (left > bgBitmap.getWidth() - btnBitmap.getWidth()) {
			left = bgBitmap.getWidth() - btnBitmap.getWidth() - margin;
		}

		canvas.drawBitmap(btnBitmap, left, margin, paint);
		// Because the label colours follow the knob's current left edge, the highlight moves with
		// a drag before any release.
		if (left >= rightRect.left - margin) {// 按右边走
			canvas.drawText("商业", commercialTextX, textY, grayTextPaint);
			canvas.drawText("公积金", fundTextX, textY, grayTextPaint);
			canvas.drawText("组合", comboTextX, textY, textPaint);

		} else if (left >= middleRect.left - margin) {// 按中间走
			canvas.drawText("商业", commercialTextX, textY, grayTextPaint);
			canvas.drawText("公积金", fundTextX, textY, textPaint);
			canvas.drawText("组合", comboTextX, textY, grayTextPaint);
		} else {// 按左边走
			canvas.drawText("商业", commercialTextX, textY, textPaint);
			canvas.drawText("公积金", fundTextX, textY, grayTextPaint);
			canvas.drawText("组合", comboTextX, textY, grayTextPaint);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		AppLogger.verbose(TAG, "onTouch---onTouch-----");
		//认为是超出背景范围
		if (event.getX() > bgBitmap.getWidth()
				|| event.getY() > bgBitmap.getHeight() || event.getX() < 0
				|| event.getY() < 0) {

			// Outside the background only a release is handled, and it still picks a type from x,
			// so a negative x gives 0 and an x past the width gives 2.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				dragging = false;
				int oldSlipType = slipType;
				// The thresholds are integer thirds: with a 300 px background, x >= 200 gives 2, x
				// >= 100 gives 1, and anything else gives 0.
				if (event.getX() >= (bgBitmap.getWidth() * 2 / 3))
					slipType = 2;
				else if (event.getX() >= (bgBitmap.getWidth()) / 3)
					slipType = 1;
				else
					slipType = 0;
				if (hasListener && oldSlipType != slipType)
					listener.onTypeChanged(slipType);
				invalidate();
			}
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// This returns before the invalidate at the end, so the knob is first redrawn on the
			// next move.
			dragging = true;
			downX = event.getX();
			moveX = event.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			moveX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			dragging = false;
			int oldSlipType = slipType;
			if (event.getX() >= (bgBitmap.getWidth() * 2 / 3))
				slipType = 2;
			else if (event.getX() >= (bgBitmap.getWidth()) / 3)
				slipType = 1;
			else
				slipType = 0;
			if (hasListener && oldSlipType != slipType)
				listener.onTypeChanged(slipType);
			break;
		// Cancel ends the drag, so onDraw snaps the knob back to the stored type.
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		default:
			return true;
		}
		invalidate();
		return true;
	}

	public void setOnChangedListener(TypeChangeListener listener) {
		hasListener = true;
		this.listener = listener;
	}

	/**
	 * Passes an event on only while a drag that began on this view is active.
	 */
	public void handleTouch(View v, MotionEvent event) {
		if (dragging)
			onTouch(v, event);
	}
}
