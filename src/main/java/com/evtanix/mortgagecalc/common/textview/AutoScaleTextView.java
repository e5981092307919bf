/*
 * Shrinks the view's text size in small steps until the text fits between the left and right
 * paddings. initAttributes reads optional min and max sizes once, at construction. fitTextToWidth
 * then runs again whenever the width or the text changes. Each run starts again from the initial
 * size, so the text can also grow back after it has shrunk.
 */
package com.evtanix.mortgagecalc.common.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.evtanix.mortgagecalc.R;

/**
 * TextView that dynamically shrink text to fit width of view.
 */
public class AutoScaleTextView extends TextView {
    /**
     * Pixels taken off the size on each try; the size is applied in COMPLEX_UNIT_PX.
     */
    private static final float STEP_SIZE = 0.2f;

    private float effectiveMinTextSize;
    private float minTextSize;
    private float initialTextSize;
    private float maxTextSize;

    /**
     * Paint instance that shared by inner logic.
     */
    private Paint textPaint;

    public AutoScaleTextView(Context context) {
        this(context, null);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Recalculate the text size according to the view's current width.
     */
    private void fitTextToWidth(String text, int width) {
        // getWidth() is 0 before layout, so text set early is skipped here and fitted later when
        // onSizeChanged reports the real width.
        if (width <= 0 || text == null || text.length() == 0) {
            return;
        }
        int textAreaWidth = width - getPaddingLeft() - getPaddingRight();

        // Copies the view's paint, with its typeface and flags, so the measurements match what
        // will be drawn, without touching the view's own paint while sizes are tried.
        textPaint.set(this.getPaint());
        textPaint.setTextSize(initialTextSize);
        float calcTextSize = initialTextSize;
        // Shrinking stops at effectiveMinTextSize even if the text still does not fit.
        do {
            textPaint.setTextSize(calcTextSize);
            float textWidth = textPaint.measureText(text);
            // Example: start 20px, minimum 15px, area 90px, and the text measures 100px at 20px;
            // the sizes 19.8, 19.6 and so on are tried until the width is 90px or less. If calc
            // starts just above the minimum, the last step can end up to 0.2px below it.
            if (textWidth > textAreaWidth && calcTextSize > effectiveMinTextSize) {
                calcTextSize -= STEP_SIZE;
                continue;
            } else {
                break;
            }
        } while (true);

        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, calcTextSize);
    }

    void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        textPaint = new Paint();

        // Both attributes default to 0, which the code below reads as "not set".
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoScaleTextView);
        minTextSize = a.getDimension(R.styleable.AutoScaleTextView_minTextSize, 0);
        maxTextSize = a.getDimension(R.styleable.AutoScaleTextView_maxTextSize, 0);
        a.recycle();

        // With no maxTextSize, the starting size is the text size the view had at construction;
        // later setTextSize calls made by the fitting do not change it.
        initialTextSize = maxTextSize == 0 ? this.getTextSize() : maxTextSize;
        // With no minTextSize, shrinking stops at 15px.
        effectiveMinTextSize = minTextSize == 0 ? 15 : minTextSize;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only a width change can change the fit; a change in height alone keeps the current size.
        if (w != oldw) {
            fitTextToWidth(getText().toString(), w);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int count) {
        fitTextToWidth(text.toString(), getWidth());
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }
}
