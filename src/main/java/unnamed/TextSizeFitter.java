/*
 * Steps the size down by 0.5 from its whole-number part until paint measures content within
 * maxWidth, and leaves that size set on paint. Null content or paint, a zero size, or no fit from
 * a positive size gives 0.
 */
package unnamed;

import android.graphics.Paint;

/**
 * 字号自动调整工具
 */
public final class TextSizeFitter {



	public static float fitTextSize(int maxWidth, String content,
			float textSize, Paint paint) {
		if (content == null || textSize == 0 || paint == null)
			return 0;
		float size = (int) textSize;
		for (; size > 0; size -= 0.5) {
			paint.setTextSize(size);
			if ((int) paint.measureText(content) <= maxWidth) {
				return size;
			}
		}
		return size;
	}

}
