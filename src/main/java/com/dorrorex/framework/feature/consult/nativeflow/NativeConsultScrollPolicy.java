/*
 * Scroll-target rule for the consult message list.
 */
package com.dorrorex.framework.feature.consult.nativeflow;

public final class NativeConsultScrollPolicy {
    public static final NativeConsultScrollPolicy INSTANCE = new NativeConsultScrollPolicy();

    private NativeConsultScrollPolicy() {
    }

    public final int lastAdapterPosition(int itemCount) {
        // Gives -1 for a zero or negative count; otherwise the count itself, so 5 gives 5.
        return itemCount <= 0 ? -1 : itemCount;
    }
}
