/*
 * Picks the title and subtitle for an empty consultation records list. Logged-out users get the
 * same login prompt for every filter; otherwise each filter has its own pair.
 */
package com.dorrorex.framework.ui

object ConsultationRecordsEmptyStatePolicy {
    enum class Filter { ALL, ACTIVE, COMPLETED }

    data class State(
        val title: String,
        val subtitle: String,
    )

    fun resolve(loggedIn: Boolean, filter: Filter): State {
        if (!loggedIn) return State("登录后可查看咨询记录", "处理状态会同步展示在这里")
        return when (filter) {
            Filter.ALL -> State("暂无咨询记录", "完成快速咨询后，处理状态会同步展示在这里")
            Filter.ACTIVE -> State("暂无进行中的咨询", "有新的处理进展时会同步展示在这里")
            Filter.COMPLETED -> State("暂无已完成的咨询", "已完成的咨询会展示在这里")
        }
    }
}
