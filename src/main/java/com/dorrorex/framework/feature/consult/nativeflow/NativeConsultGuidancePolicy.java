/*
 * Holds the consult guidance texts, delays and option lists, and decides which guidance to show
 * for the current input state. decide returns a decision of message, flag and flag, with the
 * checks in a fixed order.
 */
package com.dorrorex.framework.feature.consult.nativeflow;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class NativeConsultGuidancePolicy {
    public static final NativeConsultGuidancePolicy INSTANCE = new NativeConsultGuidancePolicy();
    /**
     * Delays are in milliseconds: 3 seconds for the initial guide, 5 seconds for the input-focus
     * and passive guides.
     */
    public static final long INITIAL_GUIDE_DELAY_MS = 3_000L;
    public static final long INPUT_FOCUS_GUIDE_DELAY_MS = 5_000L;
    public static final long PASSIVE_GUIDE_DELAY_MS = 5_000L;
    public static final String OPENING_MESSAGE = "您有什么法律问题？我可以免费为您解答";
    public static final String INPUT_HELP_MESSAGE = "可以简单说，我可以为您梳理。";
    public static final String FEE_GUIDE_MESSAGE = "咨询法律问题0费用，请简单输入您的问题。";
    public static final String PASSIVE_GUIDE_MESSAGE = "法律问题咨询0费用";
    private static final List<String> inputSuggestions = CollectionsKt.listOf(new String[]{
        "公司拖欠工资",
        "被无故辞退",
        "准备离婚",
        "借钱不还"
    });
    private static final List<String> caseTypeOptions = CollectionsKt.listOf(new String[]{
        "婚姻家事",
        "债权债务",
        "交通事故",
        "合同纠纷",
        "劳资纠纷",
        "刑事案件",
        "房产纠纷",
        "工伤事故"
    });

    private NativeConsultGuidancePolicy() {
    }

    public final NativeConsultGuidanceDecision decide(
        boolean caseTypeSelected,
        boolean hasDetailedInput,
        boolean withoutInput,
        boolean dismissed
    ) {
        // Dismissal only matters when there is no input.
        if (withoutInput && dismissed) return new NativeConsultGuidanceDecision(null, false, false);
        // The no-input case is checked before case type, so it overrides a selected case type.
        // With caseTypeSelected false, hasDetailedInput false, withoutInput true and dismissed
        // false, the result is INPUT_HELP_MESSAGE, false, true.
        if (withoutInput) {
            String message = hasDetailedInput ? null : INPUT_HELP_MESSAGE;
            return new NativeConsultGuidanceDecision(message, false, true);
        }
        // The only path that sets the second flag needs both a selected case type and detailed
        // input.
        if (caseTypeSelected && hasDetailedInput) {
            return new NativeConsultGuidanceDecision(null, true, false);
        }
        if (!caseTypeSelected) {
            return new NativeConsultGuidanceDecision(PASSIVE_GUIDE_MESSAGE, false, false);
        }
        // A selected case type without detailed input gets no message and neither flag.
        return new NativeConsultGuidanceDecision(null, false, false);
    }

    /**
     * Returns the same fixed list each time, in declaration order.
     */
    public final List<String> getCaseTypeOptions() {
        return caseTypeOptions;
    }

    public final List<String> getInputSuggestions() {
        return inputSuggestions;
    }
}
