/*
 * Stateless check that gates showing the home consult guide.
 */
package com.dorrorex.framework.feature.consult.nativeflow;

public final class HomeConsultGuideDisplayPolicy {
    public static final HomeConsultGuideDisplayPolicy INSTANCE = new HomeConsultGuideDisplayPolicy();

    private HomeConsultGuideDisplayPolicy() {
    }

    public final boolean canDisplay(
        boolean configured,
        boolean phaseVisible,
        boolean anchorMounted,
        int anchorWidth,
        int anchorHeight
    ) {
        // Sizes must be strictly positive, so an anchor that is mounted but has width 0 still
        // blocks display.
        return configured && phaseVisible && anchorMounted && anchorWidth > 0 && anchorHeight > 0;
    }
}
