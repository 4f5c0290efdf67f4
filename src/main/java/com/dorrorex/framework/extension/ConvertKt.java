/*
 * Converts typographic points to whole pixels at the app's horizontal density, as points × xdpi /
 * 72 plus 0.5, then truncated; 10 points at xdpi 144 gives 20.
 */
package com.dorrorex.framework.extension;

import com.blankj.utilcode.util.Utils;

public final class ConvertKt {
    public static final int getPt(float points) {
        return (int) ((points * Utils.getApp().getResources().getDisplayMetrics().xdpi / 72.0f) + 0.5);
    }

    public static final int getPt(int points) {
        return (int) ((points * Utils.getApp().getResources().getDisplayMetrics().xdpi / 72.0f) + 0.5);
    }
}
