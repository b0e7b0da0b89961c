/*
 * Stand-in for the SwipeBackLayout library (me.imid.swipebacklayout), which no registry here
 * serves. Written from the app's callers: only the members they call.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

public class Utils {

    private Utils() {
    }

    /**
     * Makes the activity's window see-through, so the page below shows while this one slides away.
     */
    public static void convertActivityToTranslucent(Activity activity) {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
