/*
 * Two-position slide switch with fixed captions for the left and right halves, drawn from a
 * background bitmap and a thumb bitmap. A press inside the background makes the thumb follow the
 * finger. The release x picks switchState 0 (left half) or 1 (right half), and a change is
 * reported through the StyleChangeListener. onDraw places the thumb from moveX while touching, or
 * from switchState otherwise, clamps it inside the margins, and paints the caption on the thumb's
 * side with activeTextPaint. Each caption is centered in its own half by its own measured width.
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
import unnamed.StyleChangeListener;

public class SlipButton2 extends View implements View.OnTouchListener
{
    private static String logTag = "SlipButton2";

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

    private boolean hasListener = false;

    Matrix matrix = new Matrix();
    Paint paint = new Paint();
    private Paint activeTextPaint;      // 活动按钮文字显示
    private Paint inactiveTextPaint;    // 非活动按钮文字显示
    /**
     * Replaced in init by a dimension; used both as the thumb's top offset and as the horizontal
     * inset when the thumb position is clamped.
     */
    private float margin = 4;    // 按钮边界
    private float leftTextX = 0;     // 初始绘制文字的 X 位置
    private float rightTextX = 0;    // 非初始绘制文字的 X 位置
    private float textY = 0;    // 绘制文字的 Y 位置

    public SlipButton2(Context context) {
        super(context);
        init();
    }

    /**
     * The attributes are passed on to View, but the captions are fixed and not read from them.
     */
    public SlipButton2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void computeTextPositions(String txt) {
        Rect textBounds = new Rect();
        activeTextPaint.getTextBounds(txt, 0, txt.length(), textBounds);
        int txtWidth = textBounds.width();
        int txtHeight = textBounds.height();

        // The left caption is centered in the left half by its own width: background 300 and
        // caption 100 give (150 - 100) / 2 = 25.
        leftTextX = ((bgBitmap.getWidth() / 2) - txtWidth) / 2;
        rightTextX = leftTextX + bgBitmap.getWidth() / 2;
        textY = thumbBitmap.getHeight() / 2 + txtHeight / 2;

        AppLogger.debug(logTag, "getStartPos initStartDrawTextPos" + "preparePox1 = " + leftTextX + "preparePox2 = " + rightTextX + "mPreparePosY = " + textY);

        String secondCap = "公积金贷款";
        inactiveTextPaint.getTextBounds(secondCap, 0, secondCap.length(), textBounds);
        txtWidth = textBounds.width();
        // The right caption is measured separately and centered in the right half: with a 125px
        // width, 150 + (150 - 125) / 2 = 162 in integer arithmetic, which replaces the value set
        // above.
        rightTextX = bgBitmap.getWidth() / 2 + (bgBitmap.getWidth() / 2 - txtWidth) / 2;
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


        activeTextPaint = new Paint();
        activeTextPaint.setARGB(255, 236, 173, 16);
        activeTextPaint.setAntiAlias(true);
        activeTextPaint.setTextSize(28);
        activeTextPaint.setDither(true);

        inactiveTextPaint = new Paint();
        inactiveTextPaint.setARGB(255, 200, 200, 200);
        inactiveTextPaint.setAntiAlias(true);
        inactiveTextPaint.setTextSize(28);
        inactiveTextPaint.setDither(true);

        int paintSize = getResources().getDimensionPixelSize(R.dimen.slip_btn_paint_size);
        margin = getResources().getDimensionPixelSize(R.dimen.slip_btn_margin_top);
        AppLogger.info(logTag, "paintSize = " + paintSize);
        AppLogger.info(logTag, "mMargin = " + margin);

        // Replaces the starting size of 28 set above; both paints share one size, so the
        // measurements match either state.
        activeTextPaint.setTextSize(paintSize);
        inactiveTextPaint.setTextSize(paintSize);
        computeTextPositions("商业贷款");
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
                thumbX = rightThumbRect.left - margin;
            }
            else{
                thumbX = leftThumbRect.left;
            }
        }

        // Example: background 300, thumb 150, margin 4: x below 4 becomes 4 and x above 150
        // becomes 146, so the two rest positions are 4 and 146.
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

        // With the numbers above, positions under 146 make the left caption active; the right rest
        // position, 146, makes the right caption active.
        if (thumbX < bgBitmap.getWidth() / 2 - margin) {
            canvas.drawText("商业贷款", leftTextX, textY, activeTextPaint);
            canvas.drawText("公积金贷款", rightTextX, textY, inactiveTextPaint);
        } else {
            canvas.drawText("商业贷款", leftTextX, textY, inactiveTextPaint);
            canvas.drawText("公积金贷款", rightTextX, textY, activeTextPaint);
        }

        computeTextPositions("商业贷款");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 触点超出背景区域
        if ((event.getX() > bgBitmap.getWidth()) || (event.getY() > bgBitmap.getHeight()) || (event.getX() < 0) || (event.getY() < 0))
        {
            AppLogger.debug(logTag, "outerof " + event.getX() + ", y =" + event.getY() + "event =" + event.getAction() + " up =" + MotionEvent.ACTION_UP);
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                AppLogger.info(logTag, "outerof " + event.getX() + ", y =" + event.getY());
                touching = false;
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
            // Every event outside the bounds is consumed, so View.onTouchEvent never sees it.
            return true;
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
                    // With a 300px background, a release at x of 150 or more selects 1.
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

    //为SlipButton2绑定监听器
    public void setOnChangedListener(StyleChangeListener listener)
    {
        // Only one listener is held; a later call replaces the earlier one.
        hasListener = true;
        onChangedListener = listener;
    }
}
