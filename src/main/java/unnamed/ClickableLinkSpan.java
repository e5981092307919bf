/*
 * A clickable text span that forwards taps to an optional listener and draws itself in a fixed
 * blue colour with no underline.
 */
package unnamed;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.evtanix.mortgagecalc.R;

public class ClickableLinkSpan extends ClickableSpan {
    public interface OnSpanClickListener {
        void onSpanClicked();
    }

    private OnSpanClickListener listener;

    public ClickableLinkSpan(OnSpanClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // A null listener makes a tap do nothing instead of throwing.
        if (listener != null) {
            listener.onSpanClicked();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false); // no underline
        ds.setColor(ResourceUtil.getColor(R.color.blue_4691EE));
    }
}
