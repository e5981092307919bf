// Stand-in for the Domob ad SDK's banner view (an ad service): a plain placeholder view that
// fetches and shows no ads.
package cn.domob.android.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A grey banner-sized placeholder marked "广告位", filling the width of the ad container it is
 * added to.
 */
public class DomobAdView extends TextView {

    /**
     * The ids and the size name are those of the ad service; the placeholder does not use them.
     */
    public DomobAdView(Context context, String publisherId, String placementId, String adSize) {
        super(context);
        setText("广告位");
        setTextColor(Color.GRAY);
        setBackgroundColor(Color.LTGRAY);
        setGravity(Gravity.CENTER);
        int height = (int) (50 * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }
}
