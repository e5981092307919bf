/*
 * Two-position slide switch drawn from a background bitmap and a thumb bitmap, with a caption over
 * each half. While a press that began inside the background is active, the thumb follows the
 * finger. On release, switchState becomes 0 or 1 depending on which half the release x lies in,
 * and a change is reported through the StyleChangeListener. onDraw places the thumb from moveX
 * while touching, or from switchState otherwise, keeps it inside the margins, and paints the
 * caption on the thumb's side with activeTextPaint and the other caption with inactiveTextPaint.
 * The captions come from the leftBtnText and rightBtnText attributes when those are given.
 */
package com.evtanix.mortgagecalc.ui;

import android.content.Context;
import android.content.res.TypedArray;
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
import unnamed.StyleChangeListener;

public class SlipButton extends View implements View.OnTouchListener
{
    private static String logTag = "SlipButton";

    // 按钮文字
    private String leftText = "等额本息";
    private String rightText = "等额本金";

    /* 按钮图片：滑条，背景 */
    private Bitmap thumbBitmap, bgBitmap;
    private Rect leftThumbRect, rightThumbRect;   // 切换区域
    /**
     * 0 means left and 1 means right; only ACTION_UP writes it.
     */
    private int switchState = 0;    // 开关状态
    /**
     * moveX is the latest touch x while touching; onDraw centers the thumb on it.
     */
    private float downX = 0, moveX = 0;

    private StyleChangeListener onChangedListener;  // 状态改变监听器

    private boolean touching = false; // 是否接触中

    /**
     * Set together with the listener and checked before each callback.
     */
    private boolean hasListener = false;

    Matrix matrix = new Matrix();
    Paint paint = new Paint();
    private Paint activeTextPaint;      // 活动按钮文字显示
    private Paint inactiveTextPaint;    // 非活动按钮文字显示
    /**
     * Replaced in init by the slip_btn_margin_top dimension; used both as the thumb's top offset
     * and as the horizontal inset when the thumb position is clamped.
     */
    private float margin = 4;    // 按钮边界
    private float leftTextX = 0;     // 初始绘制文字的 X 位置
    private float rightTextX = 0;    // 非初始绘制文字的 X 位置
    private float textY = 0;    // 绘制文字的 Y 位置

    public SlipButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        readAttributes(context, attrs);
        init();
    }

    public SlipButton(Context context)
    {
        super(context);
        init();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Views built in code have no attributes and keep the default captions.
        if (context == null || attrs == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SlipButton);
        String leftTextValue = typedArray.getString(R.styleable.SlipButton_leftBtnText);
        String rightTextValue = typedArray.getString(R.styleable.SlipButton_rightBtnText);
        if (leftTextValue != null) {
            leftText = leftTextValue;
        }
        if (rightTextValue != null) {
            rightText = rightTextValue;
        }
        typedArray.recycle();
    }

    /**
     * compute positions of text based on the paint's used text size.
     * @param txt should be text in the button that has larger size.
     */
    private void computeTextPositions(String txt) {
        Rect textBounds = new Rect();
        activeTextPaint.getTextBounds(txt, 0, txt.length(), textBounds);
        int txtWidth = textBounds.width();
        int txtHeight = textBounds.height();

        // Example: background 300px wide and caption 100px: leftTextX = (150 - 100) / 2 = 25 and
        // rightTextX = 175, so the right caption is centered as if it had the same width; the
        // baseline textY is half the thumb height plus half the text height, in integer
        // arithmetic.
        leftTextX = ((bgBitmap.getWidth() / 2) - txtWidth) / 2;
        rightTextX = leftTextX + bgBitmap.getWidth() / 2;
        textY = thumbBitmap.getHeight() / 2 + txtHeight / 2;
        AppLogger.debug(logTag, "getStartPos initStartDrawTextPos" + "preparePox1 = " + leftTextX + "preparePox2 = " + rightTextX + "mPreparePosY = " + textY);
    }

    private void init()
    {
        bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slip_bg);
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slip_style_btn);

        // Rest positions of the thumb; onDraw reads only their left edges.
        leftThumbRect = new Rect(0, 0, thumbBitmap.getWidth(), thumbBitmap.getHeight());
        rightThumbRect = new Rect(bgBitmap.getWidth() - thumbBitmap.getWidth(), 0, bgBitmap.getWidth(), thumbBitmap.getHeight());

        // The view listens to its own touches, so onTouch runs before View.onTouchEvent, and a
        // true result there consumes the event.
        setOnTouchListener(this);

        AppLogger.debug(logTag, "BGwidth " + bgBitmap.getWidth() + " height =" + bgBitmap.getHeight());
        AppLogger.debug(logTag, "width " + thumbBitmap.getWidth() + " height =" + thumbBitmap.getHeight());


        activeTextPaint = new Paint();
        activeTextPaint.setARGB(255, 236, 173, 16);
        activeTextPaint.setAntiAlias(true);
        // Starting size; it is replaced below by the slip_btn_paint_size dimension.
        activeTextPaint.setTextSize(30);
        activeTextPaint.setDither(true);

        inactiveTextPaint = new Paint();
        inactiveTextPaint.setARGB(255, 200, 200, 200);
        inactiveTextPaint.setAntiAlias(true);
        inactiveTextPaint.setTextSize(30);
        inactiveTextPaint.setDither(true);

        getResources().getString(R.dimen.slip_btn_width);
        int paintSize = getResources().getDimensionPixelSize(R.dimen.slip_btn_paint_size);
        margin = getResources().getDimensionPixelSize(R.dimen.slip_btn_margin_top);
        AppLogger.info(logTag, "paintSize = " + paintSize);
        AppLogger.info(logTag, "mMargin = " + margin);

        activeTextPaint.setTextSize(paintSize);
        inactiveTextPaint.setTextSize(paintSize);
        // Only the left caption is measured, with activeTextPaint; both paints share one size, so
        // this measurement holds in either state.
        computeTextPositions(leftText);
    }

    /**
     * Frees both bitmaps and sets the fields to null, so the view must not be drawn or touched
     * afterwards.
     */
    public void recycleBitmaps() {
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
        if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
            thumbBitmap.recycle();
            thumbBitmap = null;
        }
    }

    /**
     * Lets other code pass events to onTouch, but only while a press that began on this view is
     * active.
     */
    public void dispatchTouch(View view, MotionEvent event) {
        if (touching) {
            onTouch(view, event);
        }
    }

    // 绘图函数
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float thumbX;   // 滑块位置

        canvas.drawBitmap(bgBitmap, matrix, paint);

        // While dragging, the thumb is centered under the finger; past the right edge its center
        // is pinned to that edge before the clamp below.
        if (touching) {
            if(moveX >= bgBitmap.getWidth())
            {
                thumbX = bgBitmap.getWidth() - thumbBitmap.getWidth() / 2;
            }
            else{
                thumbX = moveX - thumbBitmap.getWidth() / 2;
            }
        }
        else
        {
            if(switchState == 1)
            {
                // rightThumbRect.left is the background width minus the thumb width, so at rest
                // the thumb sits one margin in from the right edge.
                thumbX = rightThumbRect.left - margin;
            }
            else{
                thumbX = leftThumbRect.left;
            }
        }

        // Example: background 300, thumb 150, margin 4: any x below 4 becomes 4 (including the
        // left rest position 0), and any x above 150 becomes 146.
        if (thumbX < margin)
        {
            thumbX = margin;
        }
        else if (thumbX > bgBitmap.getWidth() - thumbBitmap.getWidth())
        {
            // 移动到最大位置
            thumbX = bgBitmap.getWidth() - thumbBitmap.getWidth() - margin;
        }

        canvas.drawBitmap(thumbBitmap, thumbX, margin, paint);
        // With the numbers above the split is 146: the thumb at the left rest position, 4, makes
        // the left caption active, and the right rest position, 146, makes the right caption
        // active.
        if (thumbX < bgBitmap.getWidth() / 2 - margin) {
            canvas.drawText(leftText, leftTextX, textY, activeTextPaint);
            canvas.drawText(rightText, rightTextX, textY, inactiveTextPaint);
        } else {
            canvas.drawText(leftText, leftTextX, textY, inactiveTextPaint);
            canvas.drawText(rightText, rightTextX, textY, activeTextPaint);
        }

        computeTextPositions(leftText); // 按钮滑动位置切换后，重新计算文字的位置
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 触点超出背景区域
        if ((event.getX() > bgBitmap.getWidth()) || (event.getY() > bgBitmap.getHeight()) 
            || (event.getX() < 0) || (event.getY() < 0))
        {
            AppLogger.debug(logTag, "outerof " + event.getX() + ", y =" + event.getY() + 
                                "event =" + event.getAction() + " up =" + MotionEvent.ACTION_UP);
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                touching = false;
                AppLogger.info(logTag, "outerof " + event.getX() + ", y =" + event.getY());
                int oldSwitchState = switchState;
                if (event.getX() >= (bgBitmap.getWidth() / 2))
                {
                    switchState = 1;
                }
                else{
                    switchState = 0;
                }

                if (hasListener) {
                    if (oldSwitchState != switchState) {
                        // 状态改变时回调监听
                        onChangedListener.onStyleChanged(switchState);
                    }
                }
                invalidate();
            }
           // Returning false lets View.onTouchEvent handle the event as well.
           return false;
        }
        else
        {
            AppLogger.debug(logTag, "all of " + event.getX() + ", y =" + event.getY());
            // Compares getAction() rather than its masked form, so multi-touch actions that carry
            // a pointer index fall through to default.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touching = true;
                    downX = event.getX();
                    moveX = downX;
                    // Returns before invalidate(); the thumb first moves on ACTION_MOVE.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    moveX = event.getX();

                    break;
                case MotionEvent.ACTION_UP:
                    touching = false;
                    int oldSwitchState = switchState;
                    // The threshold is half the background width: with 300px, a release at x of
                    // 150 or more selects 1.
                    if (event.getX() >= (bgBitmap.getWidth() / 2)) {
                        switchState = 1;
                    }
                    else{
                        switchState = 0;
                    }

                    // The callback fires only when the state really changes, and it runs before
                    // the redraw.
                    if (hasListener) {
                        if (oldSwitchState != switchState) {
                            // 状态改变时回调监听
                            onChangedListener.onStyleChanged(switchState);
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // switchState is left unchanged, so on the next draw the thumb goes back to
                    // its rest position.
                    touching = false;
                    break;
                default:
                    // Other actions are consumed without a redraw.
                    return true;
            }

            invalidate();
        }

        return true;
    }

    //为SlipButton绑定监听器
    public void setOnChangedListener(StyleChangeListener listener)
    {
        // Only one listener is held; a later call replaces the earlier one.
        hasListener = true;
        onChangedListener = listener;
    }
}
