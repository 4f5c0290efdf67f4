/*
 * Maps whether a consultation can be restored and whether prefill text exists to a start action.
 * The chosen action is then passed to shouldDetachRestorableConsultation.
 */
package com.dorrorex.framework.feature.consult.nativeflow

/**
 * 有预填提问时，即使已有可恢复的草稿，也开启新会话；
 * 没有预填时，才根据是否可恢复决定恢复还是保持空闲。
 */
object NativeConsultStartPolicy {
    fun action(restorable: Boolean, prefill: String): NativeConsultStartAction = when {
        // Blank prefill such as "  " counts as none, so (true, "  ") gives RESTORE.
        restorable && prefill.isNotBlank() -> NativeConsultStartAction.START_NEW
        restorable -> NativeConsultStartAction.RESTORE
        prefill.isNotBlank() -> NativeConsultStartAction.START_NEW
        else -> NativeConsultStartAction.IDLE
    }

    /**
     * 只有在已有可恢复会话、且要开启新会话时，才释放原会话。
     */
    fun shouldDetachRestorableConsultation(
        action: NativeConsultStartAction,
        restorable: Boolean
    ): Boolean = action == NativeConsultStartAction.START_NEW && restorable
}
