/*
 * Builds LaunchTicketRequest values from an entry source and prefill; acquisitionChannelCode is
 * never set, so it stays null.
 */
package com.dorrorex.framework.feature.runtime

internal object LaunchTicketRequestContract {
    fun create(entrySource: String, prefill: String): LaunchTicketRequest {
        return LaunchTicketRequest(
            entrySource = entrySource,
            // Prefill is capped at 500 characters
            prefill = prefill.take(500)
        )
    }
}
