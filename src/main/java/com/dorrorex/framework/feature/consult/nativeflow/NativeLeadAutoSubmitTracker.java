/*
 * Holds one pending auto-submit report, armed by begin and cleared by cancel or by the first
 * consume.
 */
package com.dorrorex.framework.feature.consult.nativeflow;

/**
 * begin 之后只报告一次提交结果。
 */
public final class NativeLeadAutoSubmitTracker {
    private boolean active;

    public final void begin() {
        active = true;
    }

    public final void cancel() {
        active = false;
    }

    public final NativeConsultAnalytics.Event consume(boolean isSuccess) {
        // Without a prior begin, or after cancel, nothing is reported.
        if (!active) return null;
        // Cleared before returning, so a second consume returns null until begin is called again.
        active = false;
        if (isSuccess) return NativeConsultAnalytics.Event.LEAD_AUTO_SUBMIT_SUCCESS;
        return NativeConsultAnalytics.Event.LEAD_AUTO_SUBMIT_FAIL;
    }
}
