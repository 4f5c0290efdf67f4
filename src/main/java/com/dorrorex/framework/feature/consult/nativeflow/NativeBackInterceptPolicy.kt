/*
 * Decides whether leaving the consultation should be intercepted and builds the prompt text for
 * it. stageFor maps the UI state to one of four stages. shouldIntercept compares that stage with
 * the set the caller has already handled. contentFor pairs that stage with fixed copy and a quote
 * of the user's first message.
 */
package com.dorrorex.framework.feature.consult.nativeflow

object NativeBackInterceptPolicy {

    fun shouldIntercept(
        state: NativeConsultUiState,
        interceptedStages: Set<NativeBackInterceptStage> = emptySet(),
    ): Boolean {
        // Once the lead is completed, no stage is intercepted.
        if (state.leadCompleted) return false
        // Passing the stages already shown lets each stage trigger the prompt at most once; with
        // the default empty set every stage intercepts.
        return stageFor(state) !in interceptedStages
    }

    fun stageFor(state: NativeConsultUiState): NativeBackInterceptStage {
        // Checked first, so a contact-related phase yields CONTACT even when turnIndex is 2 or
        // more.
        if (state.phase in setOf(
                NativeConsultPhase.LOGIN_REQUIRED,
                NativeConsultPhase.PHONE_PROMPT,
                NativeConsultPhase.LEAD_SUBMITTING,
                NativeConsultPhase.LEAD_FAILURE,
            )
        ) {
            return NativeBackInterceptStage.CONTACT
        }
        // For example, turnIndex 2 gives NEAR_COMPLETE even if no user message exists yet.
        if (state.phase == NativeConsultPhase.SUMMARY_CONFIRM || state.turnIndex >= 2) {
            return NativeBackInterceptStage.NEAR_COMPLETE
        }
        return if (state.messages.any { it.role == NativeMessageRole.USER }) {
            NativeBackInterceptStage.STARTED
        } else {
            NativeBackInterceptStage.NOT_STARTED
        }
    }

    fun contentFor(state: NativeConsultUiState): NativeBackInterceptContent {
        val stage = stageFor(state)
        // The first user message is trimmed, whitespace runs become single spaces, and the result
        // is cut to 80 characters. For example, "  my\n\n landlord " becomes "my landlord". A
        // blank or missing message falls back to the default line.
        val question = state.messages.firstOrNull { message ->
            message.role == NativeMessageRole.USER
        }?.text
            ?.trim()
            ?.replace(Regex("\\s+"), " ")
            ?.cap(80)
            ?.takeUnless { it.isEmpty() }
            ?: "还没有开始描述问题"

        // title, description, primary action
        val copy = when (stage) {
            NativeBackInterceptStage.NOT_STARTED -> Triple(
                "问题还没有开始梳理",
                "先说一句也可以，我会继续帮您确认。",
                "继续快速咨询",
            )
            NativeBackInterceptStage.STARTED -> Triple(
                "刚才的问题我已经帮您记住了",
                "再确认一个问题，就可以继续提交给律师。",
                "继续问",
            )
            NativeBackInterceptStage.NEAR_COMPLETE -> Triple(
                "问题快整理好了",
                "再确认1个关键信息，就可以完成整理。",
                "继续完成咨询",
            )
            NativeBackInterceptStage.CONTACT -> Triple(
                "您的问题已经整理完成",
                "只差一个常用手机号，就可以提交给律师。",
                "继续提交咨询",
            )
        }
        return NativeBackInterceptContent(
            stage = stage,
            title = copy.first,
            description = copy.second,
            quotedQuestion = question,
            primaryAction = copy.third,
        )
    }

    /**
     * Cuts by UTF-16 length, so 80 means 80 chars, not 80 visible symbols.
     */
    private fun String.cap(length: Int): String {
        return if (this.length > length) substring(0, length) else this
    }
}
