/*
 * Returns one of two fixed layout specs for the home consult guide, chosen by whether it is
 * expanded.
 */
package com.dorrorex.framework.feature.consult.nativeflow;

public final class HomeConsultGuideLayoutPolicy {
    public static final HomeConsultGuideLayoutPolicy INSTANCE = new HomeConsultGuideLayoutPolicy();

    private HomeConsultGuideLayoutPolicy() {
    }

    /**
     * Both specs share the first two values, 270 and 76. The expanded spec ends with true and the
     * collapsed one with false. The collapsed spec carries a negative third value, -129.
     */
    public final HomeConsultGuideLayoutSpec spec(boolean expanded) {
        if (expanded) {
            return new HomeConsultGuideLayoutSpec(
                270,
                76,
                105,
                56,
                65,
                264,
                43,
                true
            );
        }
        return new HomeConsultGuideLayoutSpec(
            270,
            76,
            -129,
            50,
            53,
            68,
            12,
            false
        );
    }
}
