/*
 * Draws text itself on API levels above 25 and justifies each wrapped line that doesn't end a
 * paragraph, spreading its leftover width evenly between characters; on level 25 and below it
 * leaves all drawing to TextView. updateLines splits the text at newlines, and wrapLine breaks
 * each paragraph greedily by measured width, recording which line ends each paragraph. onMeasure
 * forces a fresh split and sets the height from the line count. onDraw reuses the cached lines,
 * which are rebuilt only when the text string differs from lastText.
 */
package com.evtanix.mortgagecalc.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AlignTextView extends TextView {

    /**
     * Wrapped lines in display order; an empty paragraph is stored as the single string "\n".
     */
    private List<String> lines;
    /**
     * Index in lines of each non-empty paragraph's last line; those lines use the chosen alignment
     * instead of being stretched.
     */
    private List<Integer> paragraphEndLines;
    /**
     * Text the cached lines were built from; onMeasure sets it to null to force a rebuild.
     */
    private String lastText;

    private Alignment singleLineAlignment;         // 单行文字时的文字对齐方式
    private Alignment alignment;                   // 多行文字时的文字对齐方式
    public enum Alignment {
        ALIGN_LEFT, ALIGN_CENTER, ALIGN_RIGHT
    }

    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lines = new ArrayList<>();
        paragraphEndLines = new ArrayList<>();
        alignment = Alignment.ALIGN_LEFT;

        setTextIsSelectable(false); // 设置TextView不可选择
        singleLineAlignment = Alignment.ALIGN_LEFT;
    }

    public AlignTextView(Context context) {
        super(context);
        lines = new ArrayList<>();
        paragraphEndLines = new ArrayList<>();
        alignment = Alignment.ALIGN_LEFT;

        setTextIsSelectable(false); // 设置TextView不可选择
        singleLineAlignment = Alignment.ALIGN_LEFT;
    }

    /**
     * 拆分文字行
     */
    private void updateLines() {
        String text = getText().toString();
        if (text.equals(lastText)) { // 文本未改变，不重新拆分
            return;
        }
        // 获取当前宽度
        int paintWidth = getMeasuredWidth();
        // Before the first measure the width is 0; lastText is not yet updated, so the next call
        // tries again.
        if (paintWidth == 0) {
            return;
        }
        TextPaint textPaint = getPaint();
        lastText = text;
        lines.clear();
        paragraphEndLines.clear();
        // split drops trailing empty strings, so newlines at the very end add no blank lines,
        // while a blank line in the middle becomes an empty paragraph; empty text gives one "\n"
        // line.
        String[] paragraphs = text.split("\\n");
        // 分段落，对每段文字进行处理
        for (String paragraph : paragraphs) {
            wrapLine(textPaint, paragraph);
        }

    }

    private void wrapLine(Paint textPaint, String paragraph) {
        if (paragraph.length() == 0) { // 空行
            lines.add("\n"); // 此处用\n表示空行
        } else {
            /*
                按段落进行拆分
             */
            int textWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            // 分行，被拆分的文字段落
            StringBuilder wrapLineText = new StringBuilder();
            // 列出来一段字符串中的每一个字，判断打印这些字符的宽度是否达到了TextView的宽度
            int i = 0, startPos = i;
            // Each step measures the substring from startPos through i. Example: area 100px,
            // characters 30px each, "abcd": "abc" measures 90 and fits, "abcd" measures 120, so
            // "abc" becomes a line and 'd' starts the next one.
            while (i < paragraph.length()) {
                // 从一个字符串的首字符开始，到本次尝试拼接的字符
                String fitSizetext = paragraph.substring(startPos, i + 1);
                // 当前文字段落长度
                float partTextWidth = textPaint.measureText(fitSizetext);
                // A single character wider than the area stays on a line of its own.
                if (partTextWidth > textWidth && wrapLineText.length() > 0) { // 拼接的字符长度已经超过TextView显示宽度
                    lines.add(wrapLineText.toString());
                    wrapLineText = new StringBuilder();
                    // 新的一行从当前字符开始，并重新处理当前字符
                    startPos = i;
                    // Paired with ++i below, this looks at the same character again as the first
                    // character of the new line.
                    --i;
                } else {
                    wrapLineText.append(paragraph.charAt(i));
                }
                ++i;
            }

            // 添加段落的最后一行，并记录段落结束的行号
            if (wrapLineText.length() > 0) {
                lines.add(wrapLineText.toString());
            }
            paragraphEndLines.add(lines.size() - 1);
        }
    }

    /**
     * 获取文字高度
     * @return 文字高度
     */
    private float getFontHeight() {
        Paint.FontMetrics fm = getPaint().getFontMetrics();
        // ascent is negative, so this is the full glyph height; onDraw uses it as the row spacing
        // and onMeasure uses it as the height per line.
        return (float) Math.ceil(fm.descent - fm.ascent);
    }

    /**
     * @param alignment 多行文字排版：左对齐，居中，右对齐
     * @return this
     */
    public AlignTextView setAlignment(Alignment alignment) {
        this.alignment = alignment;
        invalidate();
        return this;
    }

    /**
     * @param alignment 单行文字排版：左对齐，居中，右对齐
     * @return this
     */
    public AlignTextView setSingleLineAlignment(Alignment alignment) {
        singleLineAlignment = alignment;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (Build.VERSION.SDK_INT <= 25) {
            super.onDraw(canvas);
        } else {
            updateLines();
            TextPaint paint = getPaint();
            // getPaint() is the TextView's own paint, so the color and drawable state are set each
            // frame to follow state-dependent text colors.
            paint.setColor(getCurrentTextColor());
            paint.drawableState = getDrawableState();
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Subtracts the extra space outside ascent and descent. Example: size 40, top -42,
            // ascent -37, descent 10, bottom 12: extra = 2 + 5 = 7, textHeight = 33, font height =
            // ceil(47) = 47, baseline = 33 + (47 - 33) / 2 = 40.
            float textHeight = getTextSize() -
                    (fontMetrics.bottom - fontMetrics.descent + fontMetrics.ascent - fontMetrics.top);
            float baseline = textHeight + (getFontHeight() - textHeight) / 2;
            int baseLineOffsetY = getPaddingTop();
            int startX = getPaddingLeft();
            int paddingRight = getPaddingRight();
            int textWidth = getMeasuredWidth() - startX - paddingRight; // 实际文字显示区域的宽度
            Alignment alignment = this.alignment;
            if (1 == lines.size()) {
                // 只有一行文字时，使用单行对齐方式
                alignment = singleLineAlignment;
            }

            for (int lineIndex = 0; lineIndex < lines.size(); lineIndex++) {
                // 当前行的Y
                float startY = lineIndex * getFontHeight() + baseline;
                String line = lines.get(lineIndex);
                // 重新计算后，以实际显示区域作为起始点
                float x = startX;
                // 剩余空间平均分配到每个空隙中
                float gapSpace = (textWidth - paint.measureText(line)) / (line.length() - 1);
                // Only lines that end a paragraph get the alignment offset; for a text of one line
                // this is singleLineAlignment.
                if (paragraphEndLines.contains(lineIndex)) { // 不是每一行都必须对齐，都需要分担剩余的空间; 文字对齐只需要考虑每一个段落
                    gapSpace = 0; // 段落最后一行不分散对齐

                    /*
                        按对齐方式计算段落最后一行的起始位置
                     */
                    if (alignment == Alignment.ALIGN_CENTER) {
                        x += (textWidth - paint.measureText(line)) / 2;
                    } else if (alignment == Alignment.ALIGN_RIGHT) {
                        x += textWidth - paint.measureText(line);
                    }
                }
                for (int j = 0; j < line.length(); j++) {
                    // 当前行的每一个字符，显示宽度累加(因为有每个字符会有相同的额外分配空间，X的位置是以上一个字符作为起始点的，所以累加)
                    float length = paint.measureText(line.substring(0, j));
                    canvas.drawText(line.substring(j, j + 1), x + length + gapSpace * j, baseLineOffsetY + startY, paint);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (Build.VERSION.SDK_INT > 25) {
            // 获取显示模式：限定，可能是精确值，可能是最小值(EXACTLY, AT_MOST, UNSPECIFIED)
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            // 获取高度
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            // 分解出来的所有行文字; width, padding or text size may have changed, so split again
            lastText = null;
            // Rebuilt here so the height set below follows the width that super.onMeasure just
            // measured.
            updateLines();
            if (heightMode == MeasureSpec.EXACTLY) { // 显示模式为确切大小
                setMeasuredDimension(getMeasuredWidth(), heightSize); // 直接由heightSize控制大小
            } else { // 默认最小值显示
                // 自适应显示高度
                int textHeight = (int) (lines.size() * getFontHeight()); // 由文字确定高度
                // Keeps TextView's own measured height if that is taller than lines × font height.
                setMeasuredDimension(getMeasuredWidth(), Math.max(getMeasuredHeight(), textHeight));
            }
        }
    }
}
