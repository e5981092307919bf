package unnamed;

import com.evtanix.mortgagecalc.common.AppApplication;

/**
 * Resource look-ups for code that has no Context of its own; they go through the application's.
 */
public final class ResourceUtil {
    public static int getColor(int colorId) {
        return AppApplication.getContext().getResources().getColor(colorId);
    }
}
