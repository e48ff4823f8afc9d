// Stand-in for ShareSDK's framework utilities (m.framework.utils.Utils): only the dp-to-pixel
// conversion the app calls, on the display density.
package m.framework.utils;

import android.content.Context;

public class Utils {
    public static int dipToPx(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
